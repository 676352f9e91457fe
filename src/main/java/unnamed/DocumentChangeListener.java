/*
 * Marks a text field control as modified whenever its document changes, and when built with
 * acceptOnChange it also posts event 2; the three document callbacks behave the same way.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener
{
  private boolean acceptOnChange;
  private TextFieldControl owner;

  DocumentChangeListener(TextFieldControl owner, boolean acceptOnChange)
  {
    this.owner = owner;
    this.acceptOnChange = acceptOnChange;
  }

  public final void changedUpdate(DocumentEvent e) // attributechange
  {
    // Each callback returns at once while suppressUpdates is set, because TextFieldControl sets
    // that flag around its own setText calls and those rewrites must not count as edits.
    if (owner.suppressUpdates) return;
    
    owner.setHighlighted(true);
    if (acceptOnChange) owner.postEvent(2);
  }

  public final void insertUpdate(DocumentEvent e)
  {
    if (owner.suppressUpdates) return;
    
    owner.setHighlighted(true);
    if (acceptOnChange) owner.postEvent(2);
  }

  public final void removeUpdate(DocumentEvent e)
  {
    if (owner.suppressUpdates) return;
    
    owner.setHighlighted(true);
    if (acceptOnChange) owner.postEvent(2);
  }
}
