/*
 * Tracks whether the mouse is over the button. It sets the hovered flag on enter and clears it on
 * exit, then redraws through Button.updateVisual. Clicks, presses and releases do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class HoverListener implements MouseListener
{

  private Button button;
  
  
  HoverListener
    (Button l)
  {
    button = l;
  }

  
  @Override
  public final void 
    mouseClicked(MouseEvent e)
  {
  }

  
  @Override
  public final void 
    mouseEntered(MouseEvent e)
  {
    button.hovered = true;
    Button.updateVisual(button);
  }

  
  @Override
  public final void 
    mouseExited(MouseEvent e)
  {
    button.hovered = false;
    Button.updateVisual(button);
  }

  
  @Override
  public final void 
    mousePressed(MouseEvent e)
  {
  }

  
  @Override
  public final void 
    mouseReleased(MouseEvent e)
  {
  }

}
