/*
 * Runnable that hands its owner to AbstractControl.refreshState each time it runs.
 */
package unnamed;

final class RefreshTask implements Runnable {
	private AbstractControl owner;
	
	RefreshTask(AbstractControl owner) {
		this.owner = owner;
	}
	
	public final void run() {
		AbstractControl.refreshState(owner);
	}
}
