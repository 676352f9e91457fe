/*
 * Thread whose run only calls setVisible(true) on the panel's dialog.
 */
package unnamed;

final class TreeShowThread extends Thread {
	private WindowEditor panel;

	TreeShowThread(WindowEditor panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.dialog.setVisible(true);
	}
}
