/*
 * Handles activation of a button. If another control holds the window's focus, that control's
 * handler can refuse the switch by returning false. Otherwise focus moves to the button's target
 * and event 257 is posted. Keyboard focus is then requested if the component lacks it, and event 1
 * is always posted unless the switch was refused.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivateListener 
  implements ActionListener
{

  private Button button;
  
  
  ActivateListener
    (Button l)
  {
    button = l;
  }
  
  
  @Override
  public final void 
    actionPerformed(ActionEvent e)
  {
    AbstractControl current 
      = button.getWindow().currentFocus;
    if(current != null 
      && current != AbstractControl.resolveTarget(button)) 
    {
      BooleanHandler handler =
        current.getHandler();
      if(handler != null
        && !handler.handle(false)) 
      {
        return;
      }
      button.getWindow().
        setCurrentFocus
        (AbstractControl.resolveTarget(button));
      button.postEvent
        (257);
    }
    if(!button.component.hasFocus())
    {
      button.getWindow()
        .setRefocus(button.component);
      button.component
        .requestFocusInWindow ();
    }
    button.postEvent
      (1);
  }
  
  
}
