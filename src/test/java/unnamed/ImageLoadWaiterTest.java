package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.ImageObserver;
import org.junit.jupiter.api.Test;

class ImageLoadWaiterTest {
	@Test
	void anAbortedLoadEndsTheWait() {
		ImageLoadWaiter waiter = new ImageLoadWaiter();
		assertFalse(waiter.imageUpdate(null, ImageObserver.ABORT, 0, 0, 1, 1));
		long start = System.currentTimeMillis();
		assertTrue(waiter.waitForLoad());
		assertTrue(System.currentTimeMillis() - start < 1000);
	}
}
