/*
 * Keeps events ordered by Event.compareTo in a TreeSet and indexes them by task, so a task has at
 * most one queued event. poll removes the head from both structures.
 */
package unnamed;

import java.util.HashMap;
import java.util.TreeSet;

final class TimedEventQueue {
	TreeSet events = new TreeSet();
	
  private HashMap indexByKey = new HashMap();
  
  TimedEventQueue() {
  }

	final Event peek() {
		if (events.isEmpty()) {
			return null;
		}

		return (Event) events.first();
	}

	final Event poll() {
		Event evt = (Event) events.pollFirst();

		if (evt != null) {
			indexByKey.remove(evt.getTask());
		}

		return evt;
	}

	final void add(Event evt, long tick) {
		Object key = evt.getTask();

		// If the task is already queued, add does nothing, so a repeating event re-added while
		// another event for that task waits is not queued.
		if (indexByKey.containsKey(key)) {
			return;
		}

    events.add(evt);
		indexByKey.put(evt.getTask(), evt);
	}

}
