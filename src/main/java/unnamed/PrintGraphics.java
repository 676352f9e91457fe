/*
 * The drawing surface that print elements render through, covering text measuring, lines,
 * rectangles, images, a translation stack and clipping. PdfPrintGraphics reads coordinates as
 * tenths of a point. Callers pair translate with restoreState and clipRect with restoreClip, as
 * PrintObject.render does.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public abstract class PrintGraphics
{
  public abstract void setColor(Color c);

  public abstract void clipRect(int x, int y, int w, int h);

  public abstract void setFont(Font f);

  public abstract int stringWidth(String s);

  public abstract void drawString(String s, int x, int y, boolean transparent);

  public abstract void drawImage(Image image, int x, int y, int w, int h);

  public abstract void finish();

  public abstract void restoreClip();

  public abstract int getFontHeight();

  public abstract void drawLine(int x1, int y1, int x2, int y2, int penWidth);

  public abstract void fillAndStrokeRect(int x, int y, int w, int h,
    Color strokeColor, Color fillColor, int penWidth, int curve);

  public abstract void translate(int x, int y);

  public abstract void restoreState();

  public abstract void beginPage();

  public abstract void endPage();
}
