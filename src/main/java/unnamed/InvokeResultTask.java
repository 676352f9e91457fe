/*
 * Runnable that stores target.handleEvent's result in results[0], the one-slot array shared with
 * the caller so it can read the value after the run; toString matches InvokeCallbackTask's.
 */
package unnamed;

import java.util.Arrays;

final class InvokeResultTask implements Runnable {
	private Object[] results;
	private Invocable target;
	private int member;
	private Object[] args;

	InvokeResultTask(Object[] results, Invocable target, int member, Object[] args) {
		this.results = results;
		this.target = target;
		this.member = member;
		this.args = args;
	}

	@Override
	public final void run() {
		results[0] = target.handleEvent(member, args);
	}

	@Override
	public final String toString() {
		return target.getClass() + " " + target.eventNames().getName(member) + " " + Arrays.toString(args);
	}
}
