/*
 * Deferred step scheduled by WindowFocusListener: it reports the target window's size, then
 * completes that listener's session task.
 */
package unnamed;

final class FocusRetryTask implements Runnable {
	private WindowFocusListener listener;

	FocusRetryTask(WindowFocusListener source) {
		listener = source;
	}

	@Override
	public final void run() {
		listener.target.reportSize();
		listener.session.complete();
	}
}
