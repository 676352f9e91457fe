/*
 * Clears the EventLoop singleton under its class lock, so the next getInstance builds a new one.
 */
package unnamed;

final class EventLoopReset implements Runnable {

	public final void run() {
		synchronized (EventLoop.class) {
			EventLoop.instance = null;
		}
	}
}
