/*
 * Validates and commits a text field control's text. It parses the field text through the
 * control's picture. On overflow it restores the formatted current value and pulls focus back.
 * Otherwise it writes back the reformatted text and, if the text was edited, sends action 9 with
 * the parsed value. It returns whether the text was accepted and clears the highlight on both
 * outcomes.
 */
package unnamed;

import javax.swing.JTextField;

final class TextAcceptor extends BooleanHandler
{
  private TextFieldControl owner;

  TextAcceptor(TextFieldControl owner)
  {
    this.owner = owner;
  }

  public final boolean handle(boolean revert)
  {
    JTextField field;
    // With no field there is nothing to check, and the result counts as accepted.
    if ((field = owner.field) == null) return true;

    // A stored result from an earlier rejection is returned again without reparsing, and focus is
    // pulled back to the field once more.
    if (owner.acceptResult != null) {
      if (revert) owner.getWindow().setRefocus(field);
      field.requestFocusInWindow();
      field.selectAll();
      return owner.acceptResult.booleanValue();
    }

    boolean success = true;
    
    String guiText = field.getText();
    if (owner.hasProperty(31881))
      guiText = guiText.toUpperCase();
    // overflowed is read after parse, so the parse must come before the check and before format.
    String textAfterUpdate = owner.getPicture().parse(guiText);
    if (!owner.getPicture().overflowed)
      guiText = owner.getPicture().format(textAfterUpdate);

    if (owner.getPicture().overflowed)
    {
      success = false;
      // The rejected text is replaced by the formatted current value. On a focus loss the window's
      // refocus target is set and event 26 waits, via acceptResult, for FocusHandler. Otherwise
      // event 26 is posted now, as it also is when the field is disabled or hidden.
      field.setText(owner.getPicture().format(owner.value.toString()).trim());
      if (field.isEnabled() && field.isVisible())
      {
        if (revert) owner.getWindow().setRefocus(field);
        field.requestFocusInWindow();
        field.selectAll();
        if (!revert)
          owner.postEvent(26);
        else
          owner.acceptResult = Boolean.FALSE;
      }
      else
        owner.postEvent(26);
    }
    else
    {
      // Only edited text is written back and dispatched; action 9 in TextFieldControl.handleEvent
      // stores the parsed value and posts event 1.
      if (owner.modified)
      {
        field.setText(guiText.trim());
        EventDispatcher.getFallback().invoke(owner, 9, textAfterUpdate);
      }
      // A field without focus gets its caret moved to the end of the text.
      if (!field.hasFocus())
        field.getCaret().setDot(field.getText().length());
    }
    owner.setHighlighted(false);
    return success;
  }
}
