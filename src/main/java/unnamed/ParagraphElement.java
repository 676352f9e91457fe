/*
 * Draws multi-line text in a box. The first render wraps the text with LineWrapper at the box's
 * scaled width and keeps the lines. Every render then draws them one font height apart, starting
 * at the top-left corner. getState and the Object[] constructor round-trip position, text, color
 * and font. The wrapped lines are not part of the state and are rebuilt after a restore.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParagraphElement extends BoundsElement
{
  private String text;
  private Color color;
  private Font font;
  private List lines;

  @Override
  public final void render(ScaledPage page, PrintGraphics g)
  {
    g.setColor(color);
    g.setFont(font);
    int fontHeight = g.getFontHeight();
    int ly = page.scaleY(y1, false);
    int x = page.scaleX(x1, false);

    // the text is wrapped once and the lines are reused on later renders
    if (this.lines == null)
    {
      this.lines = new ArrayList();
      g.setFont(font);
      LineWrapper lw = new LineWrapper(
        this.text, g, page.scaleX(x2 - x1, true));
      for (;;)
      {
        String line = lw.nextLine();
        if (line == null)
          break;
        this.lines.add(line);
      }
    }

    for (Iterator it = this.lines.iterator(); it.hasNext();)
    {
      g.drawString((String)it.next(), x, ly, false);
      // Each line moves down by the font height, so n lines take n font heights.
      ly += fontHeight;
    }
  }

  @Override
  public final Rectangle bounds(ScaledPage page, PrintGraphics renderer)
  {
    return super.bounds(page, renderer);
  }

  @Override
  public final Object[] getState()
  {
    return new Object[]{x1, y1, x2, y2, text, color, font};
  }

  public ParagraphElement(final Object state[])
  {
    super(state);
    text = (String)state[4];
    color = (Color)state[5];
    font = (Font)state[6];
    lines = null;
  }
}
