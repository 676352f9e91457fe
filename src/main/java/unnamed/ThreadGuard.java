package unnamed;

/**
 * Checks that the caller runs on the Swing thread.
 */
final class ThreadGuard {
	static void check() {
		if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Not on the Swing thread");
		}
	}
}
