import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import unnamed.*;

/**
 * Stand-in for the session's report commands (the server and its session are not here): builds a report of two
 * pages the way the client's session does, opens each page as a PDF under "xxxxxxx<id>" and previews it at two
 * zooms. Usage after `mvn package`:
 *   xvfb-run -a java -cp 'target/classes:target/lib/*' stubs/ReportDemo.java [output directory] [image file]
 */
public class ReportDemo {
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : ".");
		String image = args.length > 1 ? new File(args[1]).getAbsolutePath() : "/no/such/image.png";
		Font font = new Font("SansSerif", Font.PLAIN, 120); // tenths of a point
		ScaledPage[] pages = new ScaledPage[2];
		for (int i = 0; i < 2; i++) {
			ScaledPage page = pages[i] = new ScaledPage(0, 0, 0, 0, 1.0, 1.0, 0, 9, 0, 0, "Page " + (i + 1));
			PrintObject area = new PrintObject(400, 400, 0, 0, 0, 0);
			area.children.add(new AlignedTextElement(new Object[] { 0, 0, 0, 0, page.name, 0, 0, Color.BLACK, font, true }));
			area.children.add(new AlignedTextElement(new Object[] { 0, 200, 4000, 350, "Centred", 2, 0, Color.BLACK, font, true }));
			area.children.add(new AlignedTextElement(new Object[] { 0, 400, 4000, 550, "Total 12.50", 3, 200, Color.BLACK, font, true }));
			area.children.add(new ParagraphElement(new Object[] { 0, 600, 1500, 1200,
					"Paragraph text that is wrapped to the width of its box", Color.DARK_GRAY, font }));
			area.children.add(new LineElement(new Object[] { 0, 1300, 4000, 1300, 10, Color.BLACK }));
			area.children.add(new BorderedRectElement(new Object[] { 0, 1400, 2000, 2400, 10, Color.BLUE, Color.RED, true }));
			area.children.add(new BorderedRectElement(new Object[] { 2500, 1400, 4000, 2400, 10, Color.BLACK, null, false }));
			area.children.add(new ImageElement(new Object[] { 0, 2600, 1000, 3600, image, null }));
			page.addPage(area);

			PdfPageStream pdf = new PdfPageStream("xxxxxxx" + ObjectCodec.getObjectId(page));
			byte[] bytes = new DataSourceInputStream(pdf).readAllBytes();
			File out = new File(dir, "report-page" + (i + 1) + ".pdf");
			try (FileOutputStream os = new FileOutputStream(out)) {
				os.write(bytes);
			}
			System.out.println(out + ": " + bytes.length + " bytes");

			// the preview renderer is the session's package-private callback
			Constructor<?> c = Class.forName("unnamed.PageImageRenderer").getDeclaredConstructor(int.class, ImageCallback.class);
			c.setAccessible(true);
			for (int zoom : new int[] { 50, 100 }) {
				File png = new File(dir, "preview-page" + (i + 1) + "-" + zoom + ".png");
				ImageCallback save = result -> {
					try {
						ImageIO.write((java.awt.image.RenderedImage) result, "png", png);
						System.out.println(png + ": " + result.getWidth(null) + "x" + result.getHeight(null));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				};
				((Callback) c.newInstance(zoom, save)).onResult(page);
			}
		}
	}
}
