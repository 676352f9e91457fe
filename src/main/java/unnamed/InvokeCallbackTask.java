/*
 * Runnable that calls target.handleEvent and passes its result to the callback, if one is set;
 * toString gives the target class, the member's name from eventNames and the arguments.
 */
package unnamed;

import java.util.Arrays;

final class InvokeCallbackTask implements Runnable {
	private Invocable target;
	private int member;
	private Object[] args;
	private Callback callback;

	InvokeCallbackTask(Invocable target, int member, Object[] args, Callback callback) {
		this.target = target;
		this.member = member;
		this.args = args;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Object result = target.handleEvent(member, args);
		if (callback != null) {
			callback.onResult(result);
		}
	}

	@Override
	public final String toString() {
		return target.getClass() + " " + target.eventNames().getName(member) + " " + Arrays.toString(args);
	}
}
