/*
 * Selects all editor text when the field gains focus, so typing replaces it. Nothing happens on
 * focus loss, or after the owner has cleared its field on detach.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class TextFocusListener 
  implements FocusListener
{

  private ComboFieldBase owner;
  
  
  TextFocusListener
    (ComboFieldBase c)
  {
    owner = c;
  }
  
  
  @Override
  public final void 
    focusGained(FocusEvent e)
  {
    JTextComponent field = 
      owner.textField;
    if(field != null)
    {
      field.selectAll();
    }
    
  }
  
  
  @Override
  public final void focusLost(FocusEvent e)
  {
  }

}
