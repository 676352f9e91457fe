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

	public List areas = new ArrayList();

	private int visibleAreaCount = 0;

	public int orientation = 0;

	public int fontSize = 9;

	public String name = null; // Name of the report

	public int defaultHeight = 0;

	public int defaultWidth = 0;

	// Lazily created page source for this page
	PageSource pageSource;

	/**
	 * Constructor with offsets and scale and orientation
	 * 
	 * @param orientation
	 *            the orientation of the page
	 */
	public ScaledPage(final int width, final int height, final int x,
			final int y, final double scaleXFactor, final double scaleYFactor,
			final int orientation, final int fontSize, final int defaultHeight,
			final int defaultWidth, final String name) {
		super();

		this.width = width;
		this.height = height;

		this.x = x;
		this.y = y;

		// Scale factors
		this.scaleXFactor = scaleXFactor;
		this.scaleYFactor = scaleYFactor;

		this.orientation = orientation;
		this.fontSize = fontSize;

		this.defaultHeight = defaultHeight;
		this.defaultWidth = defaultWidth;

		this.name = name;
	}

	/**
	 * scaleX
	 * 
	 * @param value
	 * @return scaledValue
	 */
	public final int scaleX(final int value, final boolean roundUp) {
		// If there is no scaling to do then return the normal value (always)
		if (scaleXFactor == 1.0) {
			// A factor of exactly 1.0 returns the value unchanged. Otherwise roundUp chooses ceil
			// over truncation toward zero. At 0.5, 7 gives 4 or 3, and -7 gives -3 either way.
			return value;
		}

		// scale it
		return (roundUp) ? (int) Math.ceil(value * scaleXFactor) : (int) (value * scaleXFactor);
	}

	/**
	 * scaleY
	 * 
	 * @param value
	 * @return scaledValue
	 */
	public final int scaleY(final int value, final boolean roundUp) {
		// Same rule as scaleX, using the Y factor.
		if (scaleYFactor == 1.0) {
			return value;
		}

		// scale it
		return (roundUp) ? (int) Math.ceil(value * scaleYFactor)
				: (int) (value * scaleYFactor);
	}

	/**
	 * Associate an area with this page
	 * 
	 * @param printObject
	 */
	public final void addArea(final PrintObject printObject) {
		// recalculate the height
		printObject.height = printObject.initialHeight;

		// height restarts from initialHeight and grows to the lowest element bottom. width is
		// never reset, so it only grows. Auto-sized text is measured on an image's graphics at 100%.
		final PrintGraphics measure = new Graphics2DRenderer((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
		measure.beginPage(); // the scale a page starts with, as in render
		for (final Iterator it = printObject.children.iterator(); it.hasNext();) {
			final PrintElement element = (PrintElement) it.next();

			final Rectangle bounds = element.bounds(this,
					measure);

			// width
			if ((bounds.x + bounds.width) > printObject.width) {
				printObject.width = bounds.x + bounds.width;
			}

			// height
			if ((bounds.y + bounds.height) > printObject.height) {
				printObject.height = bounds.y + bounds.height;
			}
		}

		this.areas.add(printObject);

		// visibleAreaCount counts visible objects only. Invisible ones are still stored in areas.
		if (printObject.visible) {
			++this.visibleAreaCount;
		}
	}

	/**
	 * Send all rendering instructions for this page to the renderer
	 * 
	 * @param renderer
	 *            the graphics to render into
	 */
	public final void render(final PrintGraphics renderer) {
		// the null key marks that an invisible area has already been rendered
		final Map map = new IdentityHashMap();

		renderer.beginPage();

		// Objects render in insertion order. Each is shifted by its scaled offset, and
		// restoreState follows each one.
		for (final Iterator it = this.areas.iterator(); it.hasNext();) {
			final PrintObject area = (PrintObject) it.next();

			// only the first invisible area is rendered
			if (!area.visible) {
				// All visible objects are rendered, but only the first invisible one. The null key
				// marks that it has been seen.
				if (!map.containsKey(null)) {
					map.put(null, null);
				} else {
					continue;
				}
			}

			renderer
					.translate(this.scaleX(area.pageX, false), this.scaleY(area.pageY, false));

			// Render the area
			area.render(this, renderer);

			renderer.restoreState();
		}

		renderer.endPage();

	}
}
