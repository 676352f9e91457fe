/*
 * Runnable that calls target.handleEvent with the stored member and arguments and ignores the
 * result.
 */
package unnamed;

final class InvokeTask implements Runnable {
	private Invocable target;
	private int member;
	private Object[] args;

	InvokeTask(Invocable target, int member, Object[] args) {
		this.target = target;
		this.member = member;
		this.args = args;
	}

	@Override
	public final void run() {
		target.handleEvent(member, args);
	}
}
