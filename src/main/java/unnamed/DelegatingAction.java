/*
 * Forwards to the action stored under a key in the button component's action map. It is enabled
 * only when the button has a component, a window and a root pane, and that root pane has no
 * default button. Property listeners, stored values and setEnabled are ignored. getValue therefore
 * always returns null, and enablement is computed again on every call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JRootPane;

public final class DelegatingAction
  implements Action
{

  private String actionKey;
  
  
  private Button button;
  
  
  
  public DelegatingAction
    (Button button, String key)
  {
    this.button = button;
    this.actionKey = key;
  }
  
  
  @Override
  public final void 
    addPropertyChangeListener
    (PropertyChangeListener l)
  {
  }
  
  
  @Override
  public final Object getValue
    (String key)
  {
    return null;
  }
  
  
  @Override
  public final boolean isEnabled()
  {
    if(button.component == null)
    {
      return false;
    }
    ClarionWindow window
      = button.getWindow();
    if(window == null)
    {
      return false;
    }
    JRootPane rootPane = 
      window.rootPane;
    if(rootPane == null)
    {
      return false;
    }
    if(rootPane
      .getDefaultButton() != null)
    {
      return false;
    }
    return true;
  }
  
  
  @Override
  public final void putValue
    (String key, Object value)
  {
  }
  
  
  @Override
  public final void 
    removePropertyChangeListener
    (PropertyChangeListener lsnr)
  {
  }
  
  
  @Override
  public final void setEnabled
    (boolean status)
  {
  }
  
  
  @Override
  public final void 
    actionPerformed(ActionEvent e)
  {
    if
      (
        button.component == null
        || !isEnabled()
      )
    {
      return;
    }
    // The key must be bound in the action map; otherwise get returns null and this call throws.
    button.component.getActionMap()
      .get(actionKey)
      .actionPerformed(e);
  }

}
