/*
 * Implements PrintGraphics by writing into the iText content byte and document held by a
 * PdfFontManager. Callers use tenths of a point with y growing down from the page top. Each method
 * divides by 10, adds the translate offset and subtracts y from the page height. translate pushes
 * the old offset and restoreState pops it, so the two must be paired. setFont only records the AWT
 * font; the PDF font is built on the next draw or measure. Clipping and the page and finish hooks
 * do nothing here.
 */
package unnamed;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class PdfPrintGraphics extends PrintGraphics
{
  private PdfFontManager fontManager;
  private DefaultFontMapper fontMapper;
  // font families that are loaded from bundled font files instead of the AWT mapping
  private static Map barcodeFontFiles;
  /**
   * Current translation in tenths of a point; stateStack holds the earlier values as Points.
   */
  private int offsetX;
  private int offsetY = 0;
  private Stack stateStack = new Stack();
  private Color color;
  private Font font;
  private java.awt.Font awtFont;

  static
  {
    barcodeFontFiles = new HashMap();
    barcodeFontFiles.put("3 of 9 Barcode", "3of9.ttf");
    barcodeFontFiles.put("Code 128", "code128.ttf");
  }

  public PdfPrintGraphics(PdfFontManager fontManager)
  {
    this.fontManager = fontManager;
    fontMapper = new DefaultFontMapper();
  }

  // coordinates are in tenths of a point, y measured down from the top of the page
  private void drawRectPath(int x, int y, int w, int h, int curve)
  {
    // The negative height makes the rectangle run downward from the flipped top edge. Example:
    // page height 842, y 100 and h 50 give a top at 832 and a height of -5, covering 827 to 832.
    if (curve == 0)
    {
      fontManager.contentByte.rectangle(
        (x + offsetX) / 10f,
        fontManager.pdfDocument.getPageSize().getHeight()
        - (y + offsetY) / 10f,
        w / 10f,
        h / -10f);
    }
    else
    {
      fontManager.contentByte.roundRectangle(
        (x + offsetX) / 10f,
        fontManager.pdfDocument.getPageSize().getHeight()
        - (y + offsetY) / 10f,
        w / 10f,
        h / -10f,
        curve / 10f);
    }
  }

  @Override
  public void fillAndStrokeRect(int x, int y, int w, int h, Color strokeColor,
    Color fillColor, int penWidth, int curve)
  {
    // Fill comes first so the outline is drawn over it. fill and stroke each consume the path, so
    // the path is built again for the stroke. A null color skips that pass.
    if (fillColor != null)
    {
      fontManager.contentByte.setColorFill(fillColor);
      drawRectPath(x, y, w, h, curve);
      fontManager.contentByte.fill();
    }

    if (strokeColor != null)
    {
      fontManager.contentByte.setColorStroke(strokeColor);
      fontManager.contentByte.setLineWidth(penWidth / 10f);
      drawRectPath(x, y, w, h, curve);
      fontManager.contentByte.stroke();
    }
  }

  @Override
  public void clipRect(int x, int y, int w, int h)
  {
  }

  @Override
  public void endPage()
  {

  }

  @Override
  public void drawLine(int x1, int y1, int x2, int y2, int penWidth)
  {
    // Strokes with the color last passed to setColor.
    fontManager.contentByte.setColorStroke(color);
    fontManager.contentByte.setLineWidth(penWidth / 10f);
    fontManager.contentByte.moveTo(
      (offsetX + x1) / 10f,
      fontManager.pdfDocument.getPageSize().getHeight()
      - (y1 + offsetY) / 10f);
    fontManager.contentByte.lineTo(
      (offsetX + x2) / 10f,
      fontManager.pdfDocument.getPageSize().getHeight()
      - (y2 + offsetY) / 10f);
    fontManager.contentByte.stroke();
  }

  @Override
  public void drawString(String s, int x, int y, boolean transparent)
  {
    // Blank strings return before any font is built or any text block is opened.
    if (s.trim().equals("")) return;

    ensureFont();
    fontManager.contentByte.beginText();
    if (color != null)
      fontManager.contentByte.setColorFill(color);
    else
      fontManager.contentByte.setColorFill(Color.BLACK);

    fontManager.contentByte.setFontAndSize(font.getBaseFont(), font.getSize());
    // PDF places text by its baseline, so subtracting the font size puts the baseline one size
    // below y. Example: page height 842, y 100 and size 12 give a baseline at 820.
    fontManager.contentByte.setTextMatrix((x + offsetX) / 10f,
      fontManager.pdfDocument.getPageSize().getHeight()
      - (y + offsetY) / 10f - font.getSize());
    fontManager.contentByte.showText(s);
    fontManager.contentByte.endText();
  }

  @Override
  public int getFontHeight()
  {
    ensureFont();
    // Converts back to tenths: a 12-point font gives 120.
    return (int)(font.getSize() * 10);
  }

  @Override
  public void restoreClip()
  {
  }

  @Override
  public void restoreState()
  {
    // Throws EmptyStackException if called more times than translate.
    Point p = (Point)(stateStack.pop());
    offsetX = p.x;
    offsetY = p.y;
  }

  @Override
  public void setColor(Color c)
  {
    color = c;
  }

  @Override
  public void setFont(final java.awt.Font f)
  {
    // Compares by identity, so a different but equal Font object still forces a rebuild.
    if (awtFont != f)
    {
      awtFont = f;
      this.font = null;
    }
  }

  private void ensureFont()
  {
    if (this.font != null) return;

    String file = (String)barcodeFontFiles.get(awtFont.getFamily());
    if (file != null)
    {
      BaseFont bf = fontManager.loadFont(awtFont.getFamily(), file);
      if (bf != null)
      {
        // AWT sizes are read as tenths of a point, so size 120 becomes 12 points.
        this.font = new Font(bf, awtFont.getSize() / 10f);
        return;
      }
    }

    // Families not in the table, or whose file did not load, go through DefaultFontMapper.
    this.font = new Font(fontMapper.awtToPdf(awtFont),
      awtFont.getSize() / 10f);
  }

  @Override
  public void beginPage()
  {
  }

  @Override
  public int stringWidth(String s)
  {
    ensureFont();
    // BaseFont widths are in thousandths of the font size, so width * size / 1000 gives points and
    // a further factor of 10 gives tenths. Example: 2000 units at 12 points gives 240.
    return (int)(font.getBaseFont().getWidth(s) * font.getSize() / 100);
  }

  @Override
  public void translate(int x, int y)
  {
    // The saved Point is the offset that restoreState puts back.
    stateStack.push(new Point(this.offsetX, this.offsetY));
    this.offsetX += x;
    this.offsetY += y;
  }

  @Override
  public void drawImage(java.awt.Image image, int x, int y, int w, int h)
  {
    try
    {
      // Each AWT image is converted once and then reused from the fontManager cache.
      com.lowagie.text.Image pdfImage = (com.lowagie.text.Image)fontManager.imageCache.get(image);
      if (pdfImage == null)
      {
        pdfImage = com.lowagie.text.Image.getInstance(image, null);
        fontManager.imageCache.put(image, pdfImage);
      }

      // PDF places images by their bottom-left corner, so h is added before flipping y.
      fontManager.contentByte.addImage(pdfImage,
        w / 10f, 0, 0, h / 10f,
        (offsetX + x) / 10f,
        fontManager.pdfDocument.getPageSize().getHeight()
        - (y + offsetY + h) / 10f);
    }
    catch (BadElementException e)
    {
      // If conversion or placement fails, the trace is printed and the image is skipped.
      e.printStackTrace();
    }
    catch (DocumentException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void finish()
  {
  }

}
