/*
 * Runnable that asks ControlRegistry to dispatch command 1 to its window.
 */
package unnamed;

final class RepaintTask implements Runnable {
	private ClarionWindow owner;

	RepaintTask(ClarionWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		ControlRegistry.dispatch(owner, 1, new Object[0]);
	}
}
