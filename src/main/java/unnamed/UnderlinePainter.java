/*
 * Draws two adjacent 1-pixel lines under each highlighted span. paint does nothing; all drawing
 * happens in paintLayer, which a layered highlighter calls for each view the highlight crosses.
 */
package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Paints a double underline below the highlighted range.
 */
public final class UnderlinePainter extends javax.swing.text.LayeredHighlighter.LayerPainter {
	
	private Color underlineColor = Color.RED;
	
	@Override
	public final void paint(java.awt.Graphics g, int offs0, int offs1, 
			   java.awt.Shape bnds, javax.swing.text.JTextComponent c) {
	}
		
	@Override
	public final java.awt.Shape paintLayer(java.awt.Graphics g, int offs0, int offs1,
		      java.awt.Shape bounds, javax.swing.text.JTextComponent c, javax.swing.text.View view) {
		
		g.setColor(underlineColor == null ? c.getSelectionColor() : underlineColor);
		
		Rectangle alloc = null;
		Shape shape = null;
		// A highlight covering the whole view uses its bounds directly; a partial one gets the
		// rectangle of offs0 to offs1 from modelToView.
		if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
		    if (bounds instanceof Rectangle) {
			alloc = (Rectangle)bounds;
		    } else {
			alloc = bounds.getBounds();
		    }
		}
	      else {
		  try {
		      shape = view.modelToView(offs0,Position.Bias.Forward,offs1,Position.Bias.Backward,bounds);
		      alloc = (shape instanceof Rectangle) ? (Rectangle)shape : shape.getBounds();
		  }
		    catch (BadLocationException e) {
		      // Offsets the view cannot map give a null painted region.
		      return null;
		    }
	      }		
		FontMetrics fontMetrics = c.getFontMetrics(c.getFont());
        // The lines sit just below the baseline: with alloc.y 10, height 16 and descent 4, y is
        // 23, and the lines are drawn at 23 and 24.
        int y = alloc.y + alloc.height - fontMetrics.getDescent() + 1; 
		
		g.drawLine(alloc.x,y + 1,alloc.x + alloc.width,y + 1);
        g.drawLine(alloc.x,y,alloc.x + alloc.width,y);
		// The allocation is returned as the region that was painted.
		return alloc;
	}
}
