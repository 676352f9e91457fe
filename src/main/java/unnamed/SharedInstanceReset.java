/*
 * Clears the SharedInstance singleton under its class lock, letting the next getInstance create a
 * new one.
 */
package unnamed;

final class SharedInstanceReset implements Runnable {

	public final void run() {
		synchronized (SharedInstance.class) {
			SharedInstance.instance = null;
		}
	}
}
