/*
 * Implements PrintGraphics drawing on one Graphics2D, sending rectangles, lines, text and images
 * straight to it. clipRect and translate push the previous clip or transform onto stacks, and
 * restoreClip and restoreState pop them. Text is measured through selectMetrics, which retries
 * with an identity transform when the scaled metrics report zero height. Fonts whose family is
 * listed in the clarion.bitmapfontlist system property switch drawString to a path that renders
 * the text into a small image and stretches it to full size. finish walks a static list of
 * BooleanCondition objects and stops at the first whose check returns true.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Draws through a Graphics2D. Every clipRect must be matched by a restoreClip and every translate
 * by a restoreState, because each pop restores whatever the matching push saved.
 */
public final class Graphics2DRenderer extends PrintGraphics {
  /**
   * Shared by all instances; finish casts each element to BooleanCondition, so only such objects
   * may be added.
   */
  private static List updaters = new ArrayList();
  private Graphics2D graphics;
  /**
   * Clip in effect before each clipRect, newest on top; a null entry means there was no clip, and
   * restoreClip puts that back as no clip.
   */
  private Stack clipStack;
  /**
   * Whole transforms saved by translate, popped one level per restoreState, so nested translates
   * unwind in reverse order.
   */
  private Stack transformStack;

  /**
   * Maps a family name to Boolean; it starts with the configured names mapped to true, and setFont
   * adds its decision, true or false, for each other family it sees.
   */
  private Map bitmapFonts;

  /**
   * Set by setFont for the current font; selects the image-based path in drawString.
   */
  private boolean useBitmapFont;

  private Graphics2D scratchGraphics;

  public Graphics2DRenderer(final Graphics2D graphics) {
    this.clipStack = new Stack();
    this.transformStack = new Stack();
    this.useBitmapFont = false;
    this.graphics = graphics;
    final String fontList;
    // The comma-separated font names are stored exactly as given. setFont also matches a family
    // lowercased with spaces removed, so "Courier New" matches an entry "couriernew". A missing or
    // empty property leaves bitmapFonts null, which turns the bitmap path off.
    if ((fontList = System.getProperty("clarion.bitmapfontlist")) != null && fontList.length() > 0) {
      this.bitmapFonts = new HashMap();
      final String[] names;
      final int length = (names = fontList.split(",")).length;
      int i = 0;
      while (i < length) {
        final String name = names[i];
        this.bitmapFonts.put(name, Boolean.TRUE);
        ++i;
      }
    }
  }

  /**
   * Fills first and then strokes, so the border is drawn over the edge of the fill; a null color
   * skips that part. arc is a corner radius and is doubled because the round-rect calls take arc
   * diameters, so arc 5 gives 10 by 10 corners. The stroke set here stays on the Graphics2D after
   * the call.
   */
  @Override
  public final void fillAndStrokeRect(final int x, final int y, final int width, final int height, final Color borderColor, final Color fillColor, final int strokeWidth, final int arc) {
    if (fillColor != null) {
      this.graphics.setColor(fillColor);
      if (arc == 0) {
        this.graphics.fillRect(x, y, width, height);
      }
      else {
        this.graphics.fillRoundRect(x, y, width, height, arc * 2, arc * 2);
      }
    }
    if (borderColor != null) {
      this.graphics.setStroke(new BasicStroke(strokeWidth));
      this.graphics.setColor(borderColor);
      if (arc == 0) {
        this.graphics.drawRect(x, y, width, height);
      }
      else {
        this.graphics.drawRoundRect(x, y, width, height, arc * 2, arc * 2);
      }
    }
  }

  @Override
  public final void clipRect(final int x, final int y, final int width, final int height) {
    this.clipStack.push(this.graphics.getClip());
    this.graphics.setClip(x, y, width, height);
  }

  @Override
  public final void drawLine(final int x1, final int y1, final int x2, final int y2, final int strokeWidth) {
    this.graphics.setStroke(new BasicStroke(strokeWidth));
    this.graphics.drawLine(x1, y1, x2, y2);
  }

  /**
   * Returns metrics for the current font, preferring those under the current transform; if both
   * they and the untransformed ones have zero height, the original zero-height metrics are
   * returned. The transform is put back before returning.
   */
  private FontMetrics selectMetrics() {
    final FontMetrics fontMetrics = this.graphics.getFontMetrics();
    if (fontMetrics.getHeight() > 0) {
      return fontMetrics;
    }
    // retry without the current transform when the scaled metrics are empty
    final AffineTransform transform = this.graphics.getTransform();
    this.graphics.setTransform(new AffineTransform());
    final FontMetrics fallbackMetrics = this.graphics.getFontMetrics();
    this.graphics.setTransform(transform);
    if (fallbackMetrics.getHeight() > 0) {
      return fallbackMetrics;
    }
    return fontMetrics;
  }

  /**
   * y is the top of the text box, not the baseline: both paths add the ascent. When transparent is
   * false, a white box of the text's size is painted behind it.
   */
  @Override
  public final void drawString(final String text, final int x, final int y, final boolean transparent) {
    if (this.useBitmapFont) {
      // render the text into an image at reduced scale, then draw it stretched to the full size
      final FontMetrics metrics = this.selectMetrics();
      // Full-size box that the stretched image must fill, measured under the current transform.
      final int textWidth = metrics.stringWidth(text);
      final int textHeight = metrics.getHeight();
      if (this.scratchGraphics == null) {
        // Created once, and only used to measure the scaled font; with an alpha channel, unpainted
        // pixels stay transparent.
        this.scratchGraphics = (Graphics2D)new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR).getGraphics();
      }
      final AffineTransform transform;
      (transform = new AffineTransform()).scale(0.4166666666666667, 0.4166666666666667);
      final Font scaledFont = this.graphics.getFont().deriveFont(transform);
      this.scratchGraphics.setFont(scaledFont);
      this.scratchGraphics.setTransform(transform);
      FontMetrics fontMetrics;
      // Same zero-height fallback as selectMetrics, applied to the scratch graphics; the scale
      // transform is put back for the next call.
      if ((fontMetrics = this.scratchGraphics.getFontMetrics()).getHeight() == 0) {
        this.scratchGraphics.setTransform(new AffineTransform());
        fontMetrics = this.scratchGraphics.getFontMetrics();
        this.scratchGraphics.setTransform(transform);
      }
      final int scaledWidth = fontMetrics.stringWidth(text);
      final int scaledHeight = fontMetrics.getHeight();
      // An empty string or a font with no height would give a zero-sized image, which
      // BufferedImage rejects, so nothing is drawn.
      if (scaledWidth != 0 && scaledHeight != 0) {
        final BufferedImage bufferedImage;
        final Graphics2D imageGraphics = (Graphics2D)(bufferedImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_4BYTE_ABGR)).getGraphics();
        imageGraphics.setFont(scaledFont);
        // The opaque background is painted into the image, so it is stretched together with the
        // text.
        if (!transparent) {
          imageGraphics.setColor(Color.WHITE);
          imageGraphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        }
        imageGraphics.setColor(this.graphics.getColor());
        imageGraphics.drawString(text, 0, fontMetrics.getAscent());
        // Stretches the small image to the full-size box; for example, text measured at 50 by 10
        // in the image and 120 by 24 at full size is drawn scaled up to 120 by 24.
        this.drawImage(bufferedImage, x, y, textWidth, textHeight);
        return;
      }
      return;
    }
    final FontMetrics metrics = this.selectMetrics();
    // The white box starts at the same top-left corner as the text, and the previous color is
    // restored so later drawing is unaffected.
    if (!transparent) {
      final int textWidth = metrics.stringWidth(text);
      final int textHeight = metrics.getHeight();
      final Color previousColor = this.graphics.getColor();
      this.graphics.setColor(Color.WHITE);
      this.graphics.fillRect(x, y, textWidth, textHeight);
      this.graphics.setColor(previousColor);
    }
    // Baseline is the top y plus the ascent; for example, y 100 with ascent 12 draws at 112.
    this.graphics.drawString(text, x, y + metrics.getAscent());
  }

  @Override
  public final int getFontHeight() {
    return this.selectMetrics().getHeight();
  }

  @Override
  public final void restoreClip() {
    // Throws EmptyStackException if there was no matching clipRect.
    this.graphics.setClip((Shape)this.clipStack.pop());
  }

  @Override
  public final void restoreState() {
    this.graphics.setTransform((AffineTransform)this.transformStack.pop());
  }

  @Override
  public final void setColor(final Color color) {
    this.graphics.setColor(color);
  }

  @Override
  public final void setFont(final Font font) {
    this.graphics.setFont(font);
    this.useBitmapFont = false;
    if (this.bitmapFonts != null && font != null) {
      final String family = font.getFamily();
      final Boolean cached;
      if ((cached = (Boolean)this.bitmapFonts.get(family)) != null) {
        this.useBitmapFont = cached;
        return;
      }
      if (Boolean.TRUE.equals(this.bitmapFonts.get(family.toLowerCase().replace(" ", "")))) {
        this.useBitmapFont = true;
      }
      this.bitmapFonts.put(family, this.useBitmapFont);
    }
  }

  @Override
  public final int stringWidth(final String text) {
    return this.selectMetrics().stringWidth(text);
  }

  @Override
  public final void translate(final int dx, final int dy) {
    this.transformStack.push(this.graphics.getTransform());
    this.graphics.translate(dx, dy);
  }

  @Override
  public final void endPage() {
    // endPage and beginPage must be called in pairs to get back to the original scale, give or take
    // rounding.
    this.graphics.scale(10.0, 10.0);
  }

  @Override
  public final void beginPage() {
    this.graphics.scale(0.1, 0.1);
  }

  @Override
  public final void drawImage(final Image image, final int x, final int y, final int width, final int height) {
    if (!this.graphics.drawImage(image, x, y, width, height, null, null)) {
      final ImageLoadWaiter imageLoadWaiter;
      if (!this.graphics.drawImage(image, x, y, width, height, null, imageLoadWaiter = new ImageLoadWaiter())) {
        imageLoadWaiter.waitForLoad();
        this.graphics.drawImage(image, x, y, width, height, null, null);
      }
    }
  }

  @Override
  public final void finish() {
    for (final BooleanCondition booleanCondition : (List<BooleanCondition>)Graphics2DRenderer.updaters) {
      if (booleanCondition.check()) {
        break;
      }
    }
  }
}
