/*
 * Runnable wrapper whose run simply calls the static ControlRegistry.cleanup.
 */
package unnamed;

final class CleanupTask implements Runnable {
	@Override
	public final void run() {
		ControlRegistry.cleanup();
	}
}
