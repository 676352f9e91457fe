/*
 * A drawable page item that renders itself, reports its bounds and exports a state array that
 * element constructors read back.
 */
package unnamed;

import java.awt.Rectangle;

public interface PrintElement
{
  public abstract Object[] getState();
  public abstract void render(ScaledPage page, PrintGraphics renderer);
  public abstract Rectangle bounds(ScaledPage page, PrintGraphics renderer);
}
