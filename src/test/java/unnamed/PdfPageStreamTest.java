package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** A report page built the way the session builds it, opened as a PDF under "object:<id>" (registry member 12). */
class PdfPageStreamTest {
	static final Font FONT = new Font("SansSerif", Font.PLAIN, 120); // tenths of a point

	/** Auto-sized, right and decimal text, a wrapped paragraph, a line, a rounded filled box, a plain box and an image. */
	static ScaledPage report(String title, String image) {
		ScaledPage page = new ScaledPage(0, 0, 0, 0, 1.0, 1.0, 0, 9, 0, 0, title);
		PrintObject area = new PrintObject(400, 400, 0, 0, 0, 0);
		area.children.add(new AlignedTextElement(new Object[] { 155, 0, 155, 0, title, 0, 0, Color.BLACK, FONT, true }));
		area.children.add(new AlignedTextElement(new Object[] { 0, 200, 4000, 350, "Right", 1, 0, Color.BLACK, FONT, true }));
		area.children.add(new AlignedTextElement(new Object[] { 0, 400, 4000, 550, "Total 12.50", 3, 100, Color.BLACK, FONT, true }));
		area.children.add(new ParagraphElement(new Object[] { 0, 600, 1500, 1200,
				"Paragraph text that is wrapped to the width of its box", Color.DARK_GRAY, FONT }));
		area.children.add(new LineElement(new Object[] { 0, 1300, 4000, 1300, 10, Color.BLACK }));
		area.children.add(new BorderedRectElement(new Object[] { 0, 1400, 2000, 2400, 10, Color.BLUE, Color.RED, true }));
		area.children.add(new BorderedRectElement(new Object[] { 2500, 1400, 4000, 2400, 10, Color.BLACK, null, false }));
		area.children.add(new ImageElement(new Object[] { 0, 2600, 1000, 3600, image, null }));
		page.addArea(area);
		return page;
	}

	static String greenImage() throws Exception {
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				img.setRGB(x, y, 0x00C000);
		File f = File.createTempFile("report", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f.getAbsolutePath();
	}

	static byte[] pdf(ScaledPage page) throws Exception {
		DataSource stream = EventDispatcher.getFallback().openFile("object:" + ObjectCodec.getObjectId(page));
		byte[] bytes = new byte[(int) stream.getSize()];
		assertEquals(bytes.length, new DataSourceInputStream(stream).readNBytes(bytes, 0, bytes.length));
		return bytes;
	}

	@Test
	void twoReportPagesBecomePdfsWithTheirText() throws Exception {
		String image = greenImage();
		ScaledPage[] pages = { report("First page", image), report("Second page", image) };
		for (int i = 0; i < 2; i++) {
			byte[] bytes = pdf(pages[i]);
			PdfReader reader = new PdfReader(bytes);
			assertEquals(1, reader.getNumberOfPages());
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			for (String s : new String[] { pages[i].name, "Right", "Total 12.50", "Paragraph", "box" })
				assertTrue(text.contains(s), s + " in " + text);
			assertTrue(text.contains("Paragraph text that is\nwrapped to the width of its\nbox"), "wrapped");
			// the auto-sized title sits 15.5 pt right of its area, not cut to whole points
			assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains(" 55.5 "));
			// the bytes are kept on the page's source and served again
			assertArrayEquals(bytes, pdf(pages[i]));
			if (i == 0)
				Files.write(new File(System.getProperty("java.io.tmpdir"), "report-page1.pdf").toPath(), bytes);
		}
	}

	@Test
	void aMissingImageFileIsLeftOut() throws Exception {
		ScaledPage page = report("No image", "/nonexistent/picture.png");
		PdfReader reader = new PdfReader(pdf(page));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("No image"));
		assertFalse(new String(reader.getPageContent(1), "ISO-8859-1").contains(" Do"));
		assertTrue(new String(new PdfReader(pdf(report("Image", greenImage()))).getPageContent(1), "ISO-8859-1").contains(" Do"));
	}

	/** A page with nothing drawn on it is still a PDF of one (blank) page. */
	@Test
	void aBlankPageBecomesAPdf() throws Exception {
		ScaledPage page = new ScaledPage(0, 0, 0, 0, 1.0, 1.0, 0, 9, 0, 0, "Blank");
		page.addArea(new PrintObject(400, 400, 0, 0, 0, 0));
		assertEquals(1, new PdfReader(pdf(page)).getNumberOfPages());
	}

	/** The listener that does nothing takes a position or size change (x, y, width, height) without failing. */
	@Test
	void theNoOpListenerTakesPositionAndSize() {
		for (int property = 31746; property <= 31749; property++) {
			int p = property;
			assertDoesNotThrow(() -> new NoOpEventHandler().onChange(p, new IntValue(10)), "property " + p);
		}
	}
}
