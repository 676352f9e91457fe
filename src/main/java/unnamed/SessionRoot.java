package unnamed;

/**
 * The session's first object, which the client names to the server when the session starts. Members: 1 opens a
 * window (window [, previous]) the way Main opens its dialog, with the client's dialog units, frames and control
 * values; 2 ends the session.
 */
final class SessionRoot extends AbstractItem {
	private final TerminalSession session;

	SessionRoot(TerminalSession session) {
		this.session = session;
	}

	@Override
	public Object handleEvent(int member, Object... args) {
		switch (member) {
		case 1:
			ClarionWindow window = (ClarionWindow) args[0];
			ControlRegistry registry = ControlRegistry.getInstance();
			if (window instanceof DesktopPaneElement) {
				registry.desktopPane = (DesktopPaneElement) window;
			}
			// the window joins this thread's windows, as Main's dialog does (the dump lists them)
			ThreadState windows = registry.threadWindows.stateFor(Thread.currentThread());
			synchronized (registry.threadWindows) {
				windows.queue.add(window);
				windows.handle = window;
				registry.threadWindows.notifyAll();
			}
			registry.prepare(window);
			WindowHolder state = new WindowHolder();
			window.captureState(state);
			window.display();
			ControlRegistry.dispatch(registry, 6, window, args.length > 1 ? args[1] : null, state);
			break;
		case 2:
			session.end(false);
			break;
		}
		return null;
	}

	@Override
	public IdNameMap eventNames() {
		return new IdNameMap().put(1, "OPEN_WINDOW").put(2, "END");
	}

	/** Runs on the session's worker, which is the program thread of the server's windows, as Main's thread is of its dialog. */
	@Override
	public boolean runsOnSwingThread(int member) {
		return false;
	}

	@Override
	public int getType() {
		return 0;
	}
}
