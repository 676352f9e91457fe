/*
 * Draws one line of text inside a box, placed left, right, centered or on its last decimal point,
 * and clipped to the scaled box. When the width or height is zero, bounds fills it in from the
 * font before handing off to BoundsElement. It changes x2 and y2 in place, so later calls skip the
 * measuring. getState and the Object[] constructor round-trip every field, and alignment is stored
 * as one less than its constant.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * Single-line text placed in its box by Alignment, with indent given in unscaled units.
 */
public class AlignedTextElement extends BoundsElement
{
  private String text;
  private int alignment;
  private int indent;
  private Color color;
  private Font font;
  private boolean transparent;

  @Override
  public final void render(ScaledPage page, PrintGraphics g)
  {
    final int x1 = page.scaleX(this.x1, false);
    final int y1 = page.scaleY(this.y1, false);
    final int x2 = page.scaleX(this.x2, true);
    final int y2 = page.scaleY(this.y2, true);
    final int indent = page.scaleX(this.indent, false);
    g.setFont(this.font);
    g.setColor(this.color);
    int alignIndent = 0;
    int wiggleRoom = 0;
    if (alignment == Alignment.ALIGN_LEFT)
      alignIndent = indent;
    if (alignment == Alignment.ALIGN_RIGHT)
    {
      // The text ends at the right edge minus indent. wiggleRoom widens the clip 10 scaled units
      // past the right edge for this case and for decimal alignment.
      alignIndent = x2 - x1 - g.stringWidth(this.text) - indent;
      wiggleRoom = 10;
    }
    if (alignment == Alignment.ALIGN_CENTER)
      alignIndent = (x2 - x1 - g.stringWidth(this.text)) / 2 + indent;
    if (alignment == Alignment.ALIGN_DECIMAL)
    {
      // Only the text up to and including the last '.' is measured, so decimal points line up at
      // the right edge minus indent. With no '.', the whole text is measured and it aligns like
      // ALIGN_RIGHT.
      int decimalPoint = this.text.lastIndexOf('.');
      String part = this.text;
      if (decimalPoint >= 0)
        part = this.text.substring(0, decimalPoint + 1);
      alignIndent = x2 - x1 - g.stringWidth(part) - indent;
      wiggleRoom = 10;
    }
    g.clipRect(x1, y1, x2 - x1 + 1 + wiggleRoom, y2 - y1 + 1);
    g.drawString(this.text, x1 + alignIndent, y1, transparent);
    g.restoreClip();
  }

  @Override
  public final Rectangle bounds(ScaledPage page, PrintGraphics renderer)
  {
    if (x2 - x1 == 0 || y2 - y1 == 0)
    {
      renderer.setFont(font);
      renderer.setColor(this.color);

      if (y2 - y1 == 0)
      {
        int fh = renderer.getFontHeight();
        // Turns the scaled font height back into unscaled units, rounding up. Example: a height of
        // 100 at factor 3 gives 34.
        y2 = y1 +
          (page.scaleYFactor == 1 ? fh
            : (int)Math.ceil(fh / page.scaleYFactor));
      }

      if (x2 - x1 == 0)
      {
        final int w = renderer.stringWidth(text);
        final int tw = (page.scaleXFactor == 1 ? w
          : (int)Math.ceil(w / page.scaleXFactor));
        // A negative measured width is clamped, so x2 never ends up left of x1.
        x2 = x1 + (tw > 0 ? tw : 0);
      }
    }
    return super.bounds(page, renderer);
  }

  @Override
  public final Object[] getState()
  {
    return new Object[]{x1, y1, x2, y2, text, alignment - 1, indent, color, font, transparent};
  }

  public AlignedTextElement(Object state[])
  {
    super(state);
    this.text = (String)state[4];
    // Finds the Alignment constant whose value minus one equals the stored number, which undoes
    // the shift made in getState.
    int alignOrdinal = ((Integer)state[5]);
    final int aligns[] = Alignment.values();
    for (int i = 0; i < aligns.length; i++)
    {
      int a = aligns[i];
      if ((a - 1) == alignOrdinal)
      {
        this.alignment = a;
        break;
      }
    }
    this.indent = ((Integer)state[6]);
    this.color = (Color)state[7];
    this.font = (Font)state[8];
    this.transparent = ((Boolean)state[9]);
  }
}
