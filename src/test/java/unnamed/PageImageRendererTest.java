package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The report previewed as A4 images at a zoom in percent. */
class PageImageRendererTest {
	static BufferedImage preview(ScaledPage page, int zoom) {
		Image[] result = new Image[1];
		new PageImageRenderer(zoom, image -> result[0] = image).onResult(page);
		return (BufferedImage) result[0];
	}

	/** Colour at a point given in points, from the page's top left. */
	static int rgb(BufferedImage image, double x, double y, int zoom) {
		return image.getRGB((int) (x * zoom / 100), (int) (y * zoom / 100)) & 0xFFFFFF;
	}

	@Test
	void theReportIsPreviewedAtTwoZooms() throws Exception {
		ScaledPage page = PdfPageStreamTest.report("Preview", PdfPageStreamTest.greenImage());
		for (int zoom : new int[] { 100, 200 }) {
			BufferedImage image = preview(page, zoom);
			assertEquals(595 * zoom / 100, image.getWidth());
			assertEquals(841 * zoom / 100, image.getHeight());
			if (image.getType() != BufferedImage.TYPE_3BYTE_BGR)
				continue; // grey on a small heap
			// the rounded box (40..240 x 180..280 pt) is filled red, its outline is blue
			assertEquals(0xFF0000, rgb(image, 140, 230, zoom));
			// its corners have a 10 pt radius, as in the PDF: 1.5 pt in from the corner is still paper
			assertEquals(0xFFFFFF, rgb(image, 41.5, 181.5, zoom));
			// the image is drawn in its box (40..140 x 300..400)
			assertEquals(0x00C000, rgb(image, 90, 350, zoom) & 0xF0F0F0);
		}
	}
}
