package unnamed;

import java.util.Timer;

/**
 * Class which hosts a single shared daemon timer.
 */
public class SharedTimer {
	/** Shared single instance object */
	private static SharedTimer instance;
	/** Timer to delegate in other calls */
	private Timer timer;

	/** Retrieves instance of object, constructing it if need. */
	public static SharedTimer getInstance() {
		if (instance == null) {
			synchronized (SharedTimer.class) {
				if (instance == null) {
					instance = new SharedTimer();
				}
			}
		}
		return instance;
	}

	/** Constructs shared timer */
	private SharedTimer() {
	}

	/**
	 * Retrieves timer used by current instance, creating it on first use.
	 * 
	 * @return Timer to use
	 */
	public final Timer getTimer() {
		synchronized (this) {
			if (timer == null) {
				timer = new Timer(true);
			}
			return timer;
		}
	}
}
