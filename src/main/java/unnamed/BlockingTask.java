/*
 * Holds a one-time Boolean result that other threads wait for, and lets other threads pass
 * Runnables to run on the waiting thread. await returns at once if a result exists; otherwise it
 * goes through awaitWithWatchdog, which runs each task that offer puts in pendingTask until
 * setResult stores a result. setResult keeps only the first value, wakes all waiters, tells the
 * listener and then runs onComplete. All result and pendingTask access is guarded by the instance
 * monitor.
 */
package unnamed;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * A task whose result other threads can wait for
 * 
 *
 */
public class BlockingTask implements Handoff, EventMessage {

	private static Logger logger = Logger.getLogger(BlockingTask.class.getName());

	/**
	 * Null until setResult stores the first value; it is never reset afterwards.
	 */
	private Boolean result;

	private EventDispatcher listener;

	int counter;

	/**
	 * This is the identifier of this event
	 */
	public int type;

	/**
	 * Id of the source control, 0 if none
	 */
	public int fieldIndex;

	public boolean warning;

	private int priority;

	/**
	 * Extra data to include in the event
	 */
	Object[] extraData;

	/**
	 * Run once by setResult, outside the lock, on the thread that sets the result.
	 */
	private Runnable onComplete = null;

	/**
	 * Holds at most one task: offer sets it and awaitWithWatchdog clears it after running it.
	 */
	private Runnable pendingTask = null;

	/**
	 * This is the control that caused this event to be generated.
	 */
	private AbstractControl source;

	/**
	 * Filled only when fine logging is on, since capturing a stack is costly; describe(true)
	 * prints part of it.
	 */
	private StackTraceElement[] creationStack;

	public boolean completed = false;

	public BlockingTask(int type, AbstractControl source, boolean warning) {
		this.type = type;

		if (source != null) {
			this.fieldIndex = source.getId();
		}

		this.warning = warning;

		this.source = source;

		if (ControlRegistry.logger.isLoggable(Level.FINE)) {
			creationStack = Thread.currentThread().getStackTrace();
		}
	}

	/**
	 * Empty constructor for restoring saved state
	 */
	public BlockingTask() {
	}

	@Override
	public String toString() {
		return describe(false);
	}

	/**
	 * Gives, for example, "Event[Event:<name> field:7 W:false C:null]"; "Field:" appears only when
	 * there is no source but fieldIndex is nonzero.
	 */
	public final String describe(boolean showStack) {
		StringBuilder buf = new StringBuilder();

		buf.append("Event[Event:");

		String name;
		if ((name = ControlRegistry.nameOf(this.type)) != null) {
			buf.append(name);
		} else {
			buf.append(this.type);
		}

		if (this.source != null) {
			buf.append(" field:");
			buf.append(fieldIndex);
		} else if (fieldIndex != 0) {
			buf.append(" Field:");
			buf.append(fieldIndex);
		}

		buf.append(" W:").append(warning);
		buf.append(" C:").append(result);

		buf.append("]");

		if (showStack && creationStack != null) {
			int max = 5;

			if (max > creationStack.length) {
				max = creationStack.length;
			}

			// Skips frame 0 (getStackTrace) and frame 1 (the constructor), printing at most frames
			// 2 to 4.
			for (int k = 2; k < max; k++) {
				buf.append("\n   ").append(creationStack[k].toString());
			}
		}
		return buf.toString();
	}

	public final Boolean getResult() {
		synchronized (this) {
			return result;
		}
	}

	/**
	 * Returns the result, without registering the callback, if one already exists; null means the
	 * callback was stored, replacing any earlier one.
	 */
	public final Boolean setOnComplete(Runnable onComplete) {
		synchronized (this) {
			if (result != null) {
				return result;
			}

			this.onComplete = onComplete;
			return null;
		}
	}

	/**
	 * Fast path: no waiting and no handoff once a result exists.
	 */
	public final boolean await() {
		synchronized (this) {
			if (result != null) {
				return result;
			}
		}

		// On the event dispatch thread, hand this task to the dispatcher
		if (SwingUtilities.isEventDispatchThread()) {
			EdtDispatcher.getInstance().handOff(this);
		}

		return awaitWithWatchdog();
	}

	/**
	 * Blocks the caller until the waiting thread has run the task; returns false if a result
	 * exists first, and keeps waiting after an interrupt.
	 */
	@Override
	public final boolean offer(Runnable run) {
		synchronized (this) {
			if (result != null) {
				return false;
			}

			// Wait until the previous task has been taken
			while (pendingTask != null) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// The result may have come while this waited: the awaiting thread has then left.
			if (result != null) {
				return false;
			}

			pendingTask = run;
			notifyAll();
		}

		//
		// Now we wait for the task to be absorbed
		//
		synchronized (this) {
			// Checks identity, so the loop ends when awaitWithWatchdog clears the slot, which
			// happens only after run() returns.
			while (pendingTask == run) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Loops running offered tasks until a result exists, and forces a true result if waiting lasts
	 * too long.
	 */
	private boolean awaitWithWatchdog() {
		long start = System.currentTimeMillis();
		Timeout warnLimit = new Timeout(null, 5 * 1000, start);
		Timeout giveUpLimit = new Timeout(null, 20 * 1000, start);

		while (true) {
			Runnable run;
			synchronized (this) {
				run = pendingTask;
			}

			// Runs the task outside the lock, so offer and setResult on other threads are not
			// blocked while it runs.
			if (run != null) {
				try {
					run.run();
				} catch (Exception e) {
					e.printStackTrace();
				}

				synchronized (this) {
					// Clears the slot only if it still holds this task, then wakes the offering
					// thread.
					if (run == pendingTask) {
						pendingTask = null;
						notifyAll();
						continue;
					}
				}
			}

			synchronized (this) {
				// Check for any updates before we block
				if (pendingTask != null) {
					continue;
				}

				if (result == null) {
					long now = System.currentTimeMillis();
					// After 20 s the watchdog forces a true result, logs and flushes a message,
					// and starts a "crash" worker thread.
					if (giveUpLimit.updateRemaining(now) == 0) {
						setResult(true);
						BackgroundJob.getInstance().logMessage("Task is taking a long time");
						BackgroundJob.getInstance().flush();
						new WorkerThread(BackgroundJob.getInstance(), "crash").start();
						return true;
					} else if (warnLimit.updateRemaining(now) == 0) {
						logger.warning("Task is taking a long time");
						ControlRegistry registry = ControlRegistry.getInstance();
						ControlRegistry.logger.info(registry.threadWindows.toString());
						for (Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
							System.out.println(each.getKey());
							for (StackTraceElement eachElement : each.getValue()) {
								System.out.println(" " + eachElement.toString());
							}
						}
					}

					try {
						// Wakes on notifyAll from offer or setResult, or after 5 s to recheck the
						// limits; interrupts are ignored.
						wait(5000);
					} catch (InterruptedException e) {
					}
					continue;
				} else {
					return result;
				}
			}
		}
	}

	@Override
	public final void release() {
		setResult(true);
	}

	/**
	 * Only the first call counts, and later calls return at once; listener calls and onComplete
	 * run outside the lock.
	 */
	public void setResult(boolean resultValue) {
		Runnable saveOnComplete;
		synchronized (this) {
			if (result != null) {
				return;
			}
			result = resultValue;
			saveOnComplete = onComplete;
			notifyAll();
		}

		// Tell the dispatcher about the result
		if (listener != null) {
			listener.postEvent(this, resultValue);
			listener.notifyListeners(this);
		}

		if (saveOnComplete != null) {
			saveOnComplete.run();
		}
	}

	@Override
	public final int getPriority() {
		return priority;
	}

	/**
	 * The element order is type, fieldIndex, source, warning and counter, plus extraData when
	 * present, giving 5 or 6 elements that restoreState reads back in the same order.
	 */
	@Override
	public Object[] saveState() {
		if (extraData == null) {
			return new Object[] { type, fieldIndex, source, warning, counter };
		} else {
			return new Object[] { type, fieldIndex, source, warning, counter, extraData };
		}
	}

	@Override
	public void restoreState(Object[] saved) {
		int index = 0;
		// Must match the order used by saveState
		type = (Integer) saved[index++];
		fieldIndex = (Integer) saved[index++];
		source = (AbstractControl) saved[index++];
		warning = (Boolean) saved[index++];
		counter = (Integer) saved[index++];

		// A sixth element can only be the extraData array.
		if (saved.length > index) {
			this.extraData = (Object[]) saved[index++];
		}
	}

	@Override
	public int getKind() {
		return 1;
	}

	/**
	 * A null value throws NullPointerException when it is unboxed.
	 */
	@Override
	public final void setValue(Object value) {
		setResult((Boolean) value);
	}

	@Override
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public final void setPriorityAndListener(int priority, EventDispatcher dispatcher) {
		this.priority = priority;
		this.listener = dispatcher;
	}

	@Override
	public final boolean isCompleted() {
		return completed;
	}
}
