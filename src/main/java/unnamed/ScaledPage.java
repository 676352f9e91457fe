package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A report page made of PrintObjects, with offsets, per-axis scale factors and orientation. It
 * renders them all into one PrintGraphics.
 */
public final class ScaledPage {
	public double scaleXFactor; // Scale factors for printing tasks see PrintGraphics

	public double scaleYFactor;

	public int width;

	public int height;

	public int x;

	public int y; // Offsets for all pages

	public List pages = new ArrayList();

	private int pageCount = 0;

	public int orientation = 0;

	public int fontSize = 9;

	public String name = null; // Name of the report

	public int defaultHeight = 0;

	public int defaultWidth = 0;

	// Lazily created page source for this page
	PageSource pageSource;

	/**
	 * Constructor with ofsets and scale and orientation
	 * 
	 * @param orientation
	 *            the orientation of the page
	 */
	public ScaledPage(final int width, final int height, final int x_off,
			final int y_off, final double x_scale_f, final double y_scale_f,
			final int orientation, final int fontSize, final int defaultHeight,
			final int defaultWidth, final String name) {
		super();

		this.width = width;
		this.height = height;

		this.x = x_off;
		this.y = y_off;

		// Scale factors
		this.scaleXFactor = x_scale_f;
		this.scaleYFactor = y_scale_f;

		this.orientation = orientation;
		this.fontSize = fontSize;

		this.defaultHeight = defaultHeight;
		this.defaultWidth = defaultWidth;

		this.name = name;
	}

	/**
	 * scaleWidth
	 * 
	 * @param iVal
	 * @return scaledValue
	 */
	public final int scaleX(final int iVal, final boolean roundUp) {
		// If there is no scaling to do then return the normal value (always)
		if (scaleXFactor == 1.0) {
			// A factor of exactly 1.0 returns the value unchanged. Otherwise roundUp chooses ceil
			// over truncation toward zero. At 0.5, 7 gives 4 or 3, and -7 gives -3 either way.
			return iVal;
		}

		// scale it
		return (roundUp) ? (int) Math.ceil(iVal * scaleXFactor) : (int) (iVal * scaleXFactor);
	}

	/**
	 * scaleHeight
	 * 
	 * @param iVal
	 * @return scaledValue
	 */
	public final int scaleY(final int iVal, final boolean roundUp) {
		// Same rule as scaleX, using the Y factor.
		if (scaleYFactor == 1.0) {
			return iVal;
		}

		// scale it
		return (roundUp) ? (int) Math.ceil(iVal * scaleYFactor)
				: (int) (iVal * scaleYFactor);
	}

	/**
	 * Associate a page with this page composite
	 * 
	 * @param printObject
	 */
	public final void addPage(final PrintObject printObject) {
		// recalculate max height
		printObject.maxHeight = printObject.initialMaxHeight;

		// maxHeight restarts from initialMaxHeight and grows to the lowest element bottom. padding is
		// never reset, so it only grows. Auto-sized text is measured on an image's graphics at 100%.
		final PrintGraphics measure = new Graphics2DRenderer((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		measure.endGroup(); // the scale a page starts with, as in render
		for (final Iterator it = printObject.children.iterator(); it.hasNext();) {
			final PrintElement element = (PrintElement) it.next();

			final Rectangle struct = element.bounds(this,
					measure);

			// padding
			if ((struct.x + struct.width) > printObject.padding) {
				printObject.padding = struct.x + struct.width;
			}

			// height
			if ((struct.y + struct.height) > printObject.maxHeight) {
				printObject.maxHeight = struct.y + struct.height;
			}
		}

		// Get the bounds of this element
		Rectangle _reqd = new Rectangle(printObject.width, printObject.height,
				printObject.padding, printObject.maxHeight);

		this.pages.add(printObject);

		// pageCount counts visible objects only. Invisible ones are still stored in pages.
		if (printObject.visible) {
			++this.pageCount;
		}
	}

	/**
	 * Send all rendering instructions for this pagecomposite to the renderer
	 * 
	 * @param renderer
	 *            the graphics to render into
	 */
	public final void render(final PrintGraphics renderer) {
		// the null key marks that an invisible page has already been rendered
		final Map map = new IdentityHashMap();

		renderer.endGroup();

		// Objects render in insertion order. Each is shifted by its scaled offset, and
		// restoreState follows each one.
		for (final Iterator it = this.pages.iterator(); it.hasNext();) {
			final PrintObject objPage = (PrintObject) it.next();

			// only the first invisible page is rendered
			if (!objPage.visible) {
				// All visible objects are rendered, but only the first invisible one. The null key
				// marks that it has been seen.
				if (!map.containsKey(null)) {
					map.put(null, null);
				} else {
					continue;
				}
			}

			renderer
					.translate(this.scaleX(objPage.x, false), this.scaleY(objPage.y, false));

			// Render the page
			objPage.render(this, renderer);

			renderer.restoreState();
		}

		renderer.endPage();

	}
}
