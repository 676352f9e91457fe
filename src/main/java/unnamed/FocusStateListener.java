/*
 * Mirrors keyboard focus into the button's focused flag and redraws it through Button.updateVisual
 * on each gain and loss.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusStateListener implements FocusListener
{

  private Button button;
  
  
  FocusStateListener
    (Button l)
  {
    button = l;
  }


  @Override
  public final void focusGained
    (FocusEvent e)
  {
    button.focused = true;
    Button.updateVisual(button);
  }

  
  @Override
  public final void focusLost
    (FocusEvent e)
  {
    button.focused = false;
    Button.updateVisual(button);
  }
  
}
