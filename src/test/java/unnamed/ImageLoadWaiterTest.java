/*
 * Tests the image load waiter and the callback chain that turns a stream into an image. An ABORT
 * flag must end waitForLoad at once, and a PNG stream given to StreamLoadCallback must reach the
 * image consumer on the Swing event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ImageLoadWaiterTest {
	@Test
	void anAbortedLoadEndsTheWait() {
		ImageLoadWaiter waiter = new ImageLoadWaiter();
		// Returning false tells the image producer that no more updates are wanted; after ABORT,
		// waitForLoad must return true in under a second instead of blocking.
		assertFalse(waiter.imageUpdate(null, ImageObserver.ABORT, 0, 0, 1, 1));
		long start = System.currentTimeMillis();
		assertTrue(waiter.waitForLoad());
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	/** A page stream that the session delivers on its own thread is decoded and handed over on the Swing thread. */
	@Test
	void aStreamFromTheSessionIsDeliveredOnTheSwingThread() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		CompletableFuture<Boolean> onSwing = new CompletableFuture<>();
		ImageLoadCallback load = new ImageLoadCallback(ControlRegistry.getInstance(), 1, 100, false, null,
				image -> onSwing.complete(image != null && SwingUtilities.isEventDispatchThread()), "page");
		// The fallback session is set only for this call and cleared in finally, so later tests
		// find none.
		EventDispatcher.setFallback(new TerminalSession());
		try {
			new StreamLoadCallback(load, null).onResult(new ByteArrayInputStream(png.toByteArray()));
		} finally {
			EventDispatcher.setFallback(null);
		}
		// The consumer completes the future with true only for a non-null image on the event
		// thread; the 5-second wait covers the move to that thread.
		assertTrue(onSwing.get(5, TimeUnit.SECONDS));
	}
}
