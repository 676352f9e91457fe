/*
 * A positioned box on a page that holds PrintElements. render moves the origin to the box's scaled
 * x and y and clips to its scaled size. It then renders each child in list order relative to that
 * origin. Last it undoes the clip and then the translation, the reverse of the order in which they
 * were set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PrintObject
{
  public int pageX;
  public int pageY;
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Keeps the constructor's height, because the public height can change afterwards.
   */
  int initialHeight;

  boolean visible = true;
  /**
   * render casts every entry to PrintElement, so any other type fails with ClassCastException.
   */
  public List children = new ArrayList();

  public PrintObject()
  {
  }

  public PrintObject(int x, int y, int width, int height, int pageX, int pageY)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.initialHeight = height;
    this.pageX = pageX;
    this.pageY = pageY;
  }

  public final void render(ScaledPage page, PrintGraphics g)
  {
    g.translate(page.scaleX(this.x, false), page.scaleY(this.y, false));
    // The clip starts at 0,0 because the translate has just moved the origin to the box corner.
    g.clipRect(0, 0, page.scaleX(this.width, true), page.scaleY(height, true));

    for (Iterator it = this.children.iterator(); it.hasNext();)
    {
      ((PrintElement)it.next()).render(page, g);
    }

    g.restoreClip();
    g.restoreState();
  }

  @Override
  public final String toString()
  {
    // Example output: PrintObject[X:10 Y:20 W:100 H:50 PX:0 PY:1].
    StringBuilder sb = new StringBuilder("PrintObject[");
    sb.append("X:").append(this.x);
    sb.append(" Y:").append(this.y);
    sb.append(" W:").append(this.width);
    sb.append(" H:").append(this.height);
    sb.append(" PX:").append(this.pageX);
    sb.append(" PY:").append(this.pageY);
    sb.append("]");
    return sb.toString();
  }
}
