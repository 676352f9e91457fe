/*
 * Tests the image view in the rich-text editor's HTML content. The first test writes a 20×20 red
 * PNG, opens HTML that holds it and a missing image, paints the pane into an off-screen image and
 * counts the red pixels. The second puts a 30×20 image in the document's image cache and waits for
 * the view's width to follow the loaded image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HTML content in the rich-text control shows its images, and the alt text where one is missing. */
class HtmlImageViewTest
{
    @TempDir
    File dir;

    /**
     * Depth first, parent before children, so the views come out in document order and index 0 is
     * the first img.
     */
    static void collect(View view, List<HtmlImageView> out)
    {
        if (view instanceof HtmlImageView)
        {
            out.add((HtmlImageView)view);
        }
        for (int i = 0; i < view.getViewCount(); i++)
        {
            collect(view.getView(i), out);
        }
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        // Closes the windows the editor helper opened so they do not stay on screen for later
        // tests.
        RichTextEditorTest.closeAll();
    }

    @Test
    void imageIsPaintedAndAMissingOneShowsItsAltText() throws Exception
    {
        BufferedImage red = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 20, 20);
        g.dispose();
        File png = new File(dir, "red.png");
        ImageIO.write(red, "png", png);

        RichTextEditor editor = RichTextEditorTest.open("html", "<html><body><p><img src=\"" + png.getPath()
            + "\" alt=\"Logo\"><img src=\"" + new File(dir, "gone.png").getPath() + "\" alt=\"No picture here\"></p></body></html>");
        JTextPane pane = (JTextPane)editor.textComponent;
        List<HtmlImageView> views = new ArrayList<>();
        BufferedImage shot = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            // Sizing the pane and reading the view tree both run on the Swing thread through
            // invokeAndWait.
            pane.setSize(400, 100);
            collect(pane.getUI().getRootView(pane), views);
        });
        assertEquals(2, views.size());
        // A fixed pause lets the image load before the pane is painted.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D sg = shot.createGraphics();
            pane.paint(sg);
            sg.dispose();
        });
        int redPixels = 0;
        for (int y = 0; y < shot.getHeight(); y++)
        {
            for (int x = 0; x < shot.getWidth(); x++)
            {
                redPixels += shot.getRGB(x, y) == Color.RED.getRGB() ? 1 : 0;
            }
        }
        // Exactly 400 red pixels means the 20×20 image was painted whole and once at its own size.
        assertEquals(20 * 20, redPixels);
        // With no width or height attributes the view takes the image's own width of 20.
        assertEquals(20f, views.get(0).getPreferredSpan(View.X_AXIS));

        HtmlImageView missing = views.get(1);
        // The missing image's tooltip is its alt text.
        assertEquals("No picture here", missing.getToolTipText(0, 0, null));
        // The width must be over 78, 38 for the placeholder plus at least 40 for the alt text.
        assertTrue(missing.getPreferredSpan(View.X_AXIS) > 38 + 40, "placeholder plus alt text");
    }

    /** An image still loading, given a height only, takes its width from the image once that is known. */
    @Test
    void heightOnlyImageTakesItsWidthWhenLoaded() throws Exception
    {
        File png = new File(dir, "wide.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        RichTextEditor editor = RichTextEditorTest.open("html", "");
        JTextPane pane = (JTextPane)editor.textComponent;
        Hashtable cache = new Hashtable();
        cache.put("wide", Toolkit.getDefaultToolkit().createImage(png.getPath()));
        // The test relies on the view looking src up in this imageCache property, so "wide"
        // resolves to a Toolkit image that loads in the background.
        pane.getDocument().putProperty("imageCache", cache);
        // The cache is set before the HTML, so the view finds it when it is built.
        RichTextEditorTest.setValue(editor, "<html><body><p><img src=\"wide\" height=\"20\"></p></body></html>");
        List<HtmlImageView> views = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            pane.setSize(400, 100);
            collect(pane.getUI().getRootView(pane), views);
        });
        float[] width = new float[1];
        // Polls every 50 ms for up to 3 seconds, reading the span on the Swing thread, until it
        // becomes 30.
        for (long end = System.currentTimeMillis() + 3000; width[0] != 30f && System.currentTimeMillis() < end; Thread.sleep(50))
        {
            SwingUtilities.invokeAndWait(() -> width[0] = views.get(0).getPreferredSpan(View.X_AXIS));
        }
        // The image is 30×20 and the height given is 20, so the width comes out as the image's own
        // 30.
        assertEquals(30f, width[0]);
    }
}
