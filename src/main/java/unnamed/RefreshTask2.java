package unnamed;

/**
 * Runnable that refreshes the given control's state when run.
 */
final class RefreshTask2 implements Runnable {
	private AbstractControl owner;
	
	RefreshTask2(AbstractControl owner) {
		this.owner = owner;
	}
	
	public final void run() {
		AbstractControl.refreshState(owner);
	}
}
