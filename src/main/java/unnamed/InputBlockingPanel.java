/*
 * Overlay component that dims whatever lies beneath it and swallows the keyboard and mouse events
 * it receives. It listens to its own events and consumes each one, and paints nothing but a
 * translucent grey fill over its full bounds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public final class InputBlockingPanel extends JComponent implements KeyListener, MouseListener {
   /**
    * Alpha 200 out of 255 keeps content underneath faintly visible.
    */
   private static final Color overlayColor = new Color(180, 180, 180, 200);

   public InputBlockingPanel() {
      // Having mouse listeners makes Swing deliver mouse events here instead of to components
      // below; key events arrive only while the panel has focus.
      this.addMouseListener(this);
      this.addKeyListener(this);
   }

   @Override
   public final void keyPressed(KeyEvent event) {
      event.consume();
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      event.consume();
   }

   @Override
   public final void keyTyped(KeyEvent event) {
      event.consume();
   }

   @Override
   public final void mouseClicked(MouseEvent event) {
      event.consume();
   }

   @Override
   public final void mouseEntered(MouseEvent event) {
      event.consume();
   }

   @Override
   public final void mouseExited(MouseEvent event) {
      event.consume();
   }

   @Override
   public final void mousePressed(MouseEvent event) {
      event.consume();
   }

   @Override
   public final void mouseReleased(MouseEvent event) {
      event.consume();
   }

   @Override
   protected final void paintComponent(Graphics graphics) {
      graphics.setColor(overlayColor);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
   }
}
