/*
 * Focus listener for a text field control. On focus gain it selects the whole text, unless the
 * focus came from a mouse press. On focus loss it runs the control's acceptor with revert set,
 * unless the window has a refocus target.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

final class FocusHandler implements FocusListener
{
  private TextFieldControl owner;

  FocusHandler(TextFieldControl owner)
  {
    this.owner = owner;
  }

  public final void focusGained(FocusEvent event)
  {
    JTextField field;
    if ((field = owner.field) != null) {
      if (owner.gainViaMousePress)
        owner.gainViaMousePress = false;
      else
        field.selectAll();
    }

    // Event 26 that TextAcceptor held back when it rejected text during a focus loss is posted
    // here, once focus has come back to the field.
    if (owner.acceptResult != null) {
      owner.acceptResult = null;
      owner.postEvent(26);
    }
  }

  public final void focusLost(FocusEvent event)
  {
    // TextAcceptor sets this target before it pulls focus back to a rejected field.
    if (owner.getWindow().refocus != null) {
      return;
    }
    TextAcceptor accept;
    if ((accept = owner.accept) != null)
      accept.handle(true);
  }
}
