/*
 * Holds one scheduled task for a TimedEventQueue: its delay, priority, sequence number, repeat
 * flag and owning queue, plus a next link that EventLoop uses to chain the events it has just run.
 * Events order by delay, then by sequence, and are equal only to themselves.
 */
package unnamed;

final class Event implements Comparable {
	private Runnable task;

	private int delay;

	private int priority;

	private int sequence;

	private Event next;

	private boolean repeating;

	private TimedEventQueue queue;

	public final int compareTo(Object obj) {
		Event other = (Event) obj;
		
		if (other == this) {
			return 0;
		}
		
		if (delay != other.delay) {
			return delay < other.delay ? -1 : 1;
		}

		// compareTo ignores priority. Two distinct events with the same delay and sequence compare
		// as 0, so a TreeSet keeps only the first of them.
		return sequence < other.sequence ? -1 : (sequence > other.sequence ? 1 : 0);
	}

	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		return false;
	}

	Runnable getTask() {
		return task;
	}

	int getDelay() {
		return delay;
	}

	int getPriority() {
		return priority;
	}

	int getSequence() {
		return sequence;
	}

	void setNext(Event event) {
		next = event;
	}

	Event getNext() {
		return next;
	}

	boolean isRepeating() {
		return repeating;
	}

	TimedEventQueue getQueue() {
		return queue;
	}

}
