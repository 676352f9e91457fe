/*
 * Runs due events from a process-wide default queue and from a per-thread queue, then reports how
 * long until the next one. getInstance creates the singleton lazily and posts an EventLoopReset to
 * TaskQueue that later clears it. In processEvents, only the caller that finds processing false
 * drains the default queue, and every caller drains its own thread's queue. Events run outside the
 * lock and are chained through setNext. Afterwards, under the lock, they are removed from
 * runningEvents and the repeating ones are re-added to their queues.
 */
package unnamed;

import java.util.HashMap;
import java.util.logging.Logger;

public class EventLoop {
  static EventLoop instance = null;

  private static Logger logger = Logger.getLogger(EventLoop.class.getName());

  private ThreadValueMap queuesByThread = new ThreadValueMap();

  private TimedEventQueue defaultQueue = new TimedEventQueue();

  private HashMap runningEvents = new HashMap();

  private boolean processing = false;

  public static EventLoop getInstance() {
    synchronized (EventLoop.class) {
      if (instance == null) {
        instance = new EventLoop();

        // Once TaskQueue runs the posted reset, instance is null again and the next call builds a
        // new loop.
        TaskQueue.post(new EventLoopReset());
      }

      // Read under the lock that EventLoopReset takes, so a reset cannot null it before the return.
      return instance;
    }
  }

  public final long processEvents() {
    boolean owned = false;
    try {
      TimedEventQueue threadQueue;

      synchronized (this) {
        if (!processing) {
          // This caller owns the default queue until the finally block clears the flag; nested or
          // concurrent calls meanwhile poll only their thread queue.
          owned = true;

          processing = true;
        }

        // Null when no queue is registered for this thread; pollDueEvent and getDelay treat null
        // as an empty queue.
        threadQueue =
          (TimedEventQueue) queuesByThread.get(Thread.currentThread());
      }

      Event head = null;

      while (true) {
        long now = System.currentTimeMillis();

        Event event = null;

        synchronized (this) {
          if (owned) {
            event = pollDueEvent(defaultQueue, now);
          }

          if (event == null) {
            event = pollDueEvent(threadQueue, now);
          }

          if (event != null) {
            // Recorded before the lock is released, so the task is tracked as running for the
            // whole time it executes.
            runningEvents.put(event.getTask(), event);
          }
        }

        if (event == null) {
          break;
        }

        // Chain the events that ran so they can be requeued afterwards
        event.setNext(head);

        head = event;

        try {
          // Runs without holding the loop's lock, so a task may call back into the loop. A
          // RuntimeException is printed and the loop moves on to the next due event.
          event.getTask().run();
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }

      long now = System.currentTimeMillis();

      synchronized (this) {
        for (Event event = head;
             event != null;
             event = event.getNext()) {

          if (runningEvents.remove(event.getTask()) == null) {
            System.err.println("Failed to remove running event from queue:" + event.getTask());
          }

          if (!event.isRepeating())
            continue;

          TimedEventQueue queue = event.getQueue();

          // Each repeating event goes back to its own queue. The add is skipped if that queue already holds
          // the same task.
          queue.add(event, now);
        }

        // The result is the smaller of the two head delays, or -1 when both queues are empty or
        // missing. For example, a default head of 40 and a thread head of 15 give 15; an empty
        // default queue and a thread head of 15 also give 15.
        int defaultDelay = getDelay(defaultQueue, now);

        int threadDelay = getDelay(threadQueue, now);

        if (defaultDelay == -1) {
          return threadDelay;
        }

        if (threadDelay == -1) {
          return defaultDelay;
        } else {
          return threadDelay < defaultDelay ? threadDelay : defaultDelay;
        }
      }
    } finally {
      if (owned) {
        synchronized (this) {
          processing = false;
        }
      }
    }
  }

  private static int getDelay(TimedEventQueue queue, long tick) {
    if (queue == null) {
      return -1;
    }

    if (queue.events.isEmpty()) {
      return -1;
    }

    // The head has the smallest delay by Event.compareTo, so it is the nearest event in this
    // queue.
    return queue.peek().getDelay();
  }

  private static Event pollDueEvent(TimedEventQueue queue, long tick) {
    if (queue == null) {
      return null;
    }

    if (queue.events.isEmpty()) {
      return null;
    }

    Event event = queue.peek();

    long delay = event.getDelay();

    // Due means the head's stored delay is zero or below. Otherwise nothing is taken at all,
    // because later entries have equal or larger delays.
    if (delay > 0) {
      return null;
    }

    return queue.poll();
  }
}
