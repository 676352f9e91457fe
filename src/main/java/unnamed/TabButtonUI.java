/*
 * Draws toggle buttons as tabs: an outline with rounded top corners, filled with a vertical
 * gradient when selected, plus the label and its mnemonic underline. getPreferredSize and update
 * are computed here and every other ButtonUI call goes to a MetalToggleButtonUI delegate. Swing
 * paints a component through its UI's update, and this update draws everything without calling
 * paint, so the delegate's paint runs only when paint is called directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.accessibility.Accessible;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

import sun.swing.SwingUtilities2;

public final class TabButtonUI extends ButtonUI {
   private ButtonUI delegate = new MetalToggleButtonUI();
   /**
    * One path reused for every paint and reset at the start of update.
    */
   private Path2D outlinePath = new Path2D.Float();
   private Color focusColor;
   private Color pressedColor;
   private Color gradientColor;

   public TabButtonUI() {
      // Registry colours fall back to red and green when toColor returns null.
      this.focusColor = ControlRegistry.toColor(0x80000010);
      if (this.focusColor == null) {
         this.focusColor = Color.RED;
      }

      this.pressedColor = ControlRegistry.toColor(0x80000014);
      if (this.pressedColor == null) {
         this.pressedColor = Color.GREEN;
      }

      // Top colour of the selected-tab gradient, which fades into the button background.
      this.gradientColor = new Color(130, 130, 255);
   }

   @Override
   public final boolean contains(JComponent component, int x, int y) {
      return this.delegate.contains(component, x, y);
   }

   @Override
   public final Accessible getAccessibleChild(JComponent component, int i) {
      return this.delegate.getAccessibleChild(component, i);
   }

   @Override
   public final int getAccessibleChildrenCount(JComponent component) {
      return this.delegate.getAccessibleChildrenCount(component);
   }

   @Override
   public final int getBaseline(JComponent component, int width, int height) {
      return this.delegate.getBaseline(component, width, height);
   }

   @Override
   public final Component.BaselineResizeBehavior getBaselineResizeBehavior(JComponent component) {
      return this.delegate.getBaselineResizeBehavior(component);
   }

   @Override
   public final Dimension getMaximumSize(JComponent component) {
      return this.delegate.getMaximumSize(component);
   }

   @Override
   public final Dimension getMinimumSize(JComponent component) {
      return this.delegate.getMinimumSize(component);
   }

   @Override
   public final Dimension getPreferredSize(JComponent component) {
      AbstractButton button = (AbstractButton)component;
      FontMetrics fontMetrics = component.getFontMetrics(component.getFont());
      // Leaves 8 pixels each side of the text and 8 in height: 40-pixel text with a 15-pixel font
      // gives 56 by 23.
      return new Dimension(fontMetrics.stringWidth(button.getText()) + 16, fontMetrics.getHeight() + 8);
   }

   @Override
   public final void installUI(JComponent component) {
      this.delegate.installUI(component);
   }

   @Override
   public final void paint(Graphics graphics, JComponent component) {
      this.delegate.paint(graphics, component);
   }

   @Override
   public final void uninstallUI(JComponent component) {
      this.delegate.uninstallUI(component);
   }

   @Override
   public final void update(Graphics graphics, JComponent component) {
      Graphics2D g2 = (Graphics2D)graphics;
      AbstractButton button = (AbstractButton)component;
      boolean selected = button.isSelected();
      // One pixel off the width keeps the right edge of the stroked outline inside the component.
      int w = component.getWidth() - 1;
      int h = component.getHeight();
      // The antialiasing hint is saved so the finally block can restore it for later painting on
      // the same Graphics.
      Object aaState = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

      try {
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         this.outlinePath.reset();
         // Traces a top edge inset 10 pixels, quadratic corners of radius 10 at the top, straight
         // sides and a square bottom edge at full height.
         this.outlinePath.moveTo(10.0D, 0.0D);
         this.outlinePath.lineTo(w - 10, 0.0D);
         this.outlinePath.quadTo(w, 0.0D, w, 10.0D);
         this.outlinePath.lineTo(w, h);
         this.outlinePath.lineTo(0.0D, h);
         this.outlinePath.lineTo(0.0D, 10.0D);
         this.outlinePath.quadTo(0.0D, 0.0D, 10.0D, 0.0D);
         this.outlinePath.closePath();
         if (selected) {
            g2.setPaint(new LinearGradientPaint(new Point(0, 0), new Point(0, h), new float[]{0.0F, 1.0F}, new Color[]{this.gradientColor, component.getBackground()}));
         } else {
            g2.setColor(component.getBackground());
         }

         g2.fill(this.outlinePath);
         g2.setPaint(null);
         g2.setColor(component.isEnabled() ? Color.BLACK : Color.GRAY);
         g2.draw(this.outlinePath);
      } finally {
         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaState);
      }

      FontMetrics fontMetrics = g2.getFontMetrics();
      String text = button.getText();
      g2.setFont(component.getFont());
      int index = button.getDisplayedMnemonicIndex();
      // Draws the label at x 8 with its baseline 2 pixels below the ascent, underlining the
      // mnemonic character when its index is not -1.
      SwingUtilities2.drawStringUnderlineCharAt((JComponent)component.getParent(), g2, text, index, 8, fontMetrics.getAscent() + 2);
   }
}
