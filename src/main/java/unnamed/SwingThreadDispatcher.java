/*
 * Runs a member of an Invocable on the Swing event thread when the caller is on another thread and
 * runsOnSwingThread(member) is true, and calls handleEvent directly otherwise. invoke queues with
 * invokeLater and returns at once, while invokeWithCallback and invokeAndGet hand tasks to
 * EdtDispatcher with a last argument of false and true respectively.
 */
package unnamed;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public final class SwingThreadDispatcher extends EventDispatcher {
	public SwingThreadDispatcher() {
		flushDoubleBuffer(true);
	}

	@Override
	public final void invoke(Invocable control, int member, Object... args) {
		if (!SwingUtilities.isEventDispatchThread() && control.runsOnSwingThread(member)) {
			SwingUtilities.invokeLater(new InvokeTask(control, member, args));
		} else {
			control.handleEvent(member, args);
		}
	}

	@Override
	public final void invokeWithCallback(Invocable target, Callback callback, int member, Object... args) {
		if (!SwingUtilities.isEventDispatchThread() && target.runsOnSwingThread(member)) {
			EdtDispatcher.getInstance().execute(
				new InvokeCallbackTask(target, member, args, callback), target.runsDirectly(member), false
			);
		} else {
			Object result = target.handleEvent(member, args);
			if (callback != null) {
				callback.onResult(result);
			}
		}
	}

	@Override
	public final Object invokeAndGet(Invocable target, int member, Object... args) {
		Object[] result;
		if (!SwingUtilities.isEventDispatchThread() && target.runsOnSwingThread(member)) {
			// result[0] is read as soon as execute returns, so this relies on execute with true
			// having run the task by then.
			EdtDispatcher.getInstance().execute(
				new InvokeResultTask(result = new Object[1], target, member, args), target.runsDirectly(member), true
			);
			return result[0];
		}
		return target.handleEvent(member, args);
	}

	@Override
	public final void postEvent(EventMessage msg, Object data) {
		throw new IllegalStateException("Should never be called");
	}

	@Override
	public final boolean isEdtBased() {
		return true;
	}

	public static void init() {
		flushDoubleBuffer(true);
	}

	/**
	 * Off the event thread, true queues FlushDoubleBufferTask and false does nothing; on it, the
	 * double buffer maximum size is set to 0 by 0 and then back to its old value.
	 */
	public static void flushDoubleBuffer(boolean async) {
		if (!SwingUtilities.isEventDispatchThread()) {
			if (async) {
				SwingUtilities.invokeLater(new FlushDoubleBufferTask());
			}
		} else {
			try {
				RepaintManager manager;
				java.awt.Dimension dim = (manager = RepaintManager.currentManager(null)).getDoubleBufferMaximumSize();
				manager.setDoubleBufferMaximumSize(new java.awt.Dimension(0, 0));
				manager.setDoubleBufferMaximumSize(dim);
			} catch (RuntimeException e) {
				// failures of the repaint manager are ignored
			}
		}
	}
}
