package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Container that renders its children inside a translated and clipped area.
 */
public final class PrintObject
{
  public int x;
  public int y;
  public int width;
  public int height;
  public int padding;
  public int maxHeight;
  /**
   * Keeps the constructor's maxHeight, because the public maxHeight can change afterwards.
   */
  int initialMaxHeight;

  boolean visible = true;
  public List children = new ArrayList();

  public PrintObject()
  {
    new IdentityHashMap();
  }

  public PrintObject(int width, int height, int padding, int maxHeight, int x, int y)
  {
    new IdentityHashMap();
    this.width = width;
    this.height = height;
    this.padding = padding;
    this.maxHeight = maxHeight;
    this.initialMaxHeight = maxHeight;
    this.x = x;
    this.y = y;
  }

  public final void render(ScaledPage page, PrintGraphics g)
  {
    // Children draw relative to this translation. The state pushed here is popped by restoreState
    // at the end, so the two calls must stay paired.
    g.translate(page.scaleX(this.width, false), page.scaleY(this.height, false));
    g.clipRect(0, 0, page.scaleX(this.padding, true), page.scaleY(maxHeight, true));

    for (Iterator it = this.children.iterator(); it.hasNext();)
    {
      ((PrintElement)it.next()).render(page, g);
    }

    g.beginGroup();
    g.restoreState();
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder("PrintObject[");
    sb.append("X:").append(this.width);
    sb.append(" Y:").append(this.height);
    sb.append(" W:").append(this.padding);
    sb.append(" H:").append(this.maxHeight);
    sb.append(" PX:").append(this.x);
    sb.append(" PY:").append(this.y);
    sb.append("]");
    return sb.toString();
  }
}
