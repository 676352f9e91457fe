/*
 * Tests how the queue groups key events: a Ctrl+B followed quickly by typed keys and Enter comes
 * out of getNextEvent as one BatchKeyEvent, while slow typing or a cursor key lets the events out
 * one by one. Before each test an invocation event holds the queue's own dispatch thread, so only
 * the test thread takes events, and after each test the latch releases it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.AWTEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Posts key events to the queue and takes them the way a modal loop does, while the queue's own
 * dispatch thread is parked in an event.
 */
class BarcodeEventQueueTest {
	private final BarcodeEventQueue queue = new BarcodeEventQueue();
	private final JTextField field = new JTextField();
	private final CountDownLatch release = new CountDownLatch(1);

	@BeforeEach
	void parkDispatchThread() throws InterruptedException {
		CountDownLatch parked = new CountDownLatch(1);
		queue.postEvent(new InvocationEvent(field, () -> {
			parked.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}));
		// Waits until the dispatch thread is inside the invocation event, because until then it
		// could take the key events before getNextEvent does.
		parked.await();
	}

	@AfterEach
	void releaseDispatchThread() {
		release.countDown();
	}

	private KeyEvent post(int id, int code, char ch, int mods) {
		// A KEY_TYPED event must have the undefined key code 0, or the KeyEvent constructor
		// throws, so the code is kept only for pressed and released events.
		KeyEvent e = new KeyEvent(field, id, System.currentTimeMillis(), mods, id == KeyEvent.KEY_TYPED ? 0 : code, ch);
		queue.postEvent(e);
		return e;
	}

	private KeyEvent ctrlB() {
		// (char) 2 is the control character that Ctrl+B produces.
		return post(KeyEvent.KEY_PRESSED, KeyEvent.VK_B, (char) 2, KeyEvent.CTRL_DOWN_MASK);
	}

	private void type(int code, char ch) {
		post(KeyEvent.KEY_PRESSED, code, ch, 0);
		post(KeyEvent.KEY_TYPED, 0, ch, 0);
		post(KeyEvent.KEY_RELEASED, code, ch, 0);
	}

	private AWTEvent next() {
		// Fails after five seconds instead of hanging if the queue holds every event back.
		return assertTimeoutPreemptively(Duration.ofSeconds(5), () -> queue.getNextEvent());
	}

	@Test
	void fastScanBecomesOneBatchEvent() {
		KeyEvent start = ctrlB();
		post(KeyEvent.KEY_TYPED, 0, (char) 2, KeyEvent.CTRL_DOWN_MASK);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_B, (char) 2, KeyEvent.CTRL_DOWN_MASK);
		type(KeyEvent.VK_1, '1');
		type(KeyEvent.VK_2, '2');
		type(KeyEvent.VK_3, '3');
		type(KeyEvent.VK_ENTER, '\n');
		BatchKeyEvent batch = assertInstanceOf(BatchKeyEvent.class, next());
		// Not taken by the window: the keys come out again as typing.
		batch.deliver();
		// The next event is the same Ctrl+B press object, so the replay starts with the first key
		// that was posted.
		assertSame(start, next());
	}

	@Test
	void slowTypingIsReplayedAsTyping() {
		KeyEvent start = ctrlB();
		// The press is taken before any other key is posted, so getNextEvent must give it out
		// alone once no batch follows.
		assertSame(start, next());
		KeyEvent typed = post(KeyEvent.KEY_TYPED, 0, '1', 0);
		assertSame(typed, next());
	}

	@Test
	void cursorKeyBreaksTheScan() {
		KeyEvent start = ctrlB();
		// A left-arrow press between Ctrl+B and Enter ends the scan, so the Ctrl+B press comes out
		// as itself and no batch is made.
		post(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
		post(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n', 0);
		assertSame(start, next());
	}
}
