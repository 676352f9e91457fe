package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A server call queued while the Swing thread waits in a handoff runs on that waiting thread. */
class EdtDispatcherTest {
	@Test
	void handoffRegisteredDuringAnOfferIsKept() throws Exception {
		EdtDispatcher dispatcher = EdtDispatcher.getInstance();
		CountDownLatch edtBusy = new CountDownLatch(1);
		CountDownLatch edtParked = new CountDownLatch(1);
		// The Swing thread is held, so only the waiting thread of the second handoff can run the task.
		SwingUtilities.invokeLater(() -> {
			edtParked.countDown();
			try {
				edtBusy.await();
			} catch (InterruptedException e) {
			}
		});
		edtParked.await();
		Handoff waiting = new Handoff() {
			public boolean offer(Runnable task) {
				task.run();
				return true;
			}

			public void release() {
			}
		};
		// The first handoff is already over: while it declines, the waiting one registers.
		dispatcher.handOff(new Handoff() {
			public boolean offer(Runnable task) {
				dispatcher.handOff(waiting);
				return false;
			}

			public void release() {
			}
		});
		boolean[] ran = new boolean[1];
		try {
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> dispatcher.execute(() -> ran[0] = true, false, true));
		} finally {
			edtBusy.countDown();
			dispatcher.adjustBusy(1);
			dispatcher.adjustBusy(-1);
		}
		assertTrue(ran[0]);
	}

	/** A second offer that waits for the slot while the task completes is declined, not left unrun. */
	@Test
	void offerWaitingWhenTheResultComesIsDeclined() throws Exception {
		BlockingTask task = new BlockingTask();
		boolean[] taken = { true };
		Thread second = new Thread(() -> taken[0] = task.offer(() -> {
		}));
		second.setDaemon(true);
		// The task's lock is held around await, so the second offer goes on only once the awaiting thread has left.
		Thread awaiting = new Thread(() -> {
			synchronized (task) {
				task.await();
			}
		});
		awaiting.start();
		task.offer(() -> {
			second.start();
			synchronized (task) {
				while (second.getState() != Thread.State.WAITING) {
					try {
						task.wait(10);
					} catch (InterruptedException e) {
					}
				}
			}
			task.setResult(true);
		});
		awaiting.join();
		second.join(5000);
		assertFalse(second.isAlive());
		assertFalse(taken[0]);
	}

	@Test
	void prioritizedTaskIsDoneOnlyOnceCompleted() {
		PrioritizedTask task = new PrioritizedTask();
		assertFalse(task.isCompleted());
		task.complete();
		assertTrue(task.isCompleted());
	}
}
