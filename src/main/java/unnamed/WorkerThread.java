package unnamed;

/** Runs a job, such as the BackgroundJob's report, on its own named thread. */
public final class WorkerThread extends Thread {
	public WorkerThread(Runnable job, String name) {
		super(job, name);
	}
}
