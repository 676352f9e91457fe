package unnamed;

/**
 * Runnable that passes the given panel to a static WindowEditor helper.
 */
final class TreeExpandTask implements Runnable {
	private WindowEditor panel;

	TreeExpandTask(WindowEditor panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		WindowEditor.close(panel);
	}
}
