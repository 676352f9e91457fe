package unnamed;

/**
 * Hosts Main's session: the server's calls run through the Swing-thread dispatcher, and the program ends with the
 * session.
 */
public final class SessionHost {
	/** The dispatcher that runs the server's calls. */
	public static EventDispatcher current() {
		return EventDispatcher.getInstance();
	}

	/** Waits until the session's worker has run the last of its queue (a new worker may take over), then ends. */
	public static void run(TerminalSession session) {
		Thread worker;
		while ((worker = session.processor) != null && worker.isAlive()) {
			try {
				worker.join();
			} catch (InterruptedException e) {
			}
		}
		System.exit(0);
	}
}
