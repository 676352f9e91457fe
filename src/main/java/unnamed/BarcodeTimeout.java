package unnamed;

/**
 * A kind of inverse of TimerTask.
 *
 */
final class BarcodeTimeout extends Thread
{
	/**
	 * Create a thread that is already running and which will post an event after
	 * the delay expires.
	 *
	 * @param queue the queue on which to post the abort event
	 */
	public BarcodeTimeout( BarcodeEventQueue queue )
	{
		super("HammerOfDoom");
		this.queue = queue;
		// Daemon, so a pending timeout never keeps the JVM alive.
		setDaemon(true);
		// Started here; callers must not call start again.
		start(  );
	}

	/**
	 * Schedule an abort for the new timeout. If this isn't done,
	 * the thread won't do anything.
	 *
	 * @param timeout the new timeout descriptor, or <code>null</code>.
	 */
	public final synchronized void schedule( Timeout timeout )
	{
		// A cancelled timeout cannot be rearmed; the queue creates a new one instead.
		if (stopped) {
			return;
		}

		long now = System.currentTimeMillis(  );

		// wake the thread if there was no timeout yet or the new one ends sooner.
		if (timeout != null) {
			// Wakes the thread when no timeout is set yet or the new one ends sooner; the thread
			// rechecks after waking.
			if (pendingTimer == null) {
				notifyAll(  );
			}
			else if (pendingTimer.updateRemaining(now) > timeout.updateRemaining(now)) {
				notifyAll(  );
			}
		}

		this.pendingTimer = timeout;
		if (this.pendingTimer != null) {
			this.pendingTimer.lock = this;
		}
	}

	public final synchronized void cancel(  )
	{
		stopped = true;
		notifyAll(  );
	}

	@Override
	public final void run(  )
	{
		for (;;) {
			synchronized (this) {
				if (stopped) {
					// game over.
					return;
				}
				if (pendingTimer == null) {
					// wait till something happens.
					try {
						wait(  );
					}
					catch (InterruptedException e) {
						// An interrupt ends the thread without posting an abort.
						e.printStackTrace(  );
						return;
					}
				}
				else if (pendingTimer.waitRemaining(  )) {
					// Cleared so each timeout fires once; the thread then ends.
					pendingTimer = null;
					break;
				}
			}
		}

		// Posted outside the lock.
		queue.postEvent(queue.abortEvent);
	}

	// ******************************************************************
	// *** GUTS ****************************************************
	// *****************************************************************
    private BarcodeEventQueue queue;
	private Timeout pendingTimer;
	private boolean stopped;
}
