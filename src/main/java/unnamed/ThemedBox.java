/*
 * A horizontal Box that paints its own fill and a one-pixel outline, using colours read from the
 * given RepaintPanel through ControlRegistry; applyColors reads them and falls back to black for
 * the outline.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

public final class ThemedBox extends Box implements Decorated {
   private RepaintPanel panel;
   private Color background;
   private Color border;
   
   public ThemedBox(RepaintPanel panel) {
	   super(BoxLayout.X_AXIS);
	   this.panel = panel;
	   this.applyColors();
	   panel.addListener(new NoOpValueListener());
   }
   
   public final void applyColors() {
	  this.background = ControlRegistry.getColor(this.panel, 31841);
	  // Only a box with a background colour is opaque; otherwise the parent shows through.
	  this.setOpaque(this.background != null);
	  this.border = ControlRegistry.getColor(this.panel, 31994);
	  if(this.border == null) {
		 this.border = Color.black;
	  }
   }
   
   protected final void paintComponent(Graphics graphics) {
	   if(this.background != null) {
		   graphics.setColor(this.background);
	       graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
	   }
	   
	   if(this.border != null) {
		   graphics.setColor(this.border);
		   // Subtracting one from the width and height keeps the outline inside the bounds.
		   graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
	   }
   }
}
