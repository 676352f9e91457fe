/*
 * Static holder that collects Runnables in a list; post appends under the list's lock, and the
 * static initializer creates the list before any call to post can run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TaskQueue {
	private static List pending;

	public static void post(Runnable task) {
		synchronized (pending) {
			pending.add(task);
		}
	}

	static {
		Logger.getLogger(TaskQueue.class.getName());

		pending = new ArrayList();
		
	}

}
