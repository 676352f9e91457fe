/*
 * Key listener that shapes typed characters for a text field control. It drops a keystroke once
 * the text has reached the picture width with nothing selected. It then either upper-cases the
 * character or title-cases it, based on the character just before the selection start.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyFilter implements KeyListener
{
  private boolean upperCase;
  private boolean titleCase;
  private TextFieldControl owner;

  KeyFilter(TextFieldControl owner, boolean upperCase, boolean titleCase)
  {
    this.owner = owner;
    this.upperCase = upperCase;
    this.titleCase = titleCase;
  }

  public final void keyPressed(KeyEvent event) { }
  public final void keyReleased(KeyEvent event) { }
  
  // dont want text to go past picture max
  public final void keyTyped(KeyEvent event)
  {
    char charTyped;
    // A selection will be replaced by the typed character, so typing is still allowed at full
    // width, and a null key char passes through; e.g. width 5, text "ABCDE" and a bare caret
    // consume the key.
    if (!event.isConsumed() && event.getKeyChar() != '\000' && owner.getPicture().getWidth() <= owner.field.getText().length()
        && owner.field.getSelectionStart() == owner.field.getSelectionEnd()) // not selecting
    {
      event.consume(); return;
    }
    
    if (upperCase && !event.isConsumed())
      event.setKeyChar(Character.toUpperCase(event.getKeyChar()));
    // With Shift held the character stays as typed, after any upper-casing above. Otherwise a
    // character at the start of the text or after whitespace becomes upper case and any other
    // becomes lower case, e.g. 'j' typed after "mary " gives 'J'.
    if (titleCase && !event.isConsumed() && !event.isShiftDown())
    {
      charTyped = event.getKeyChar();
      char charBefore = ' ';
      int selectionStart;
      if ((selectionStart = owner.field.getSelectionStart()) > 0) {
        charBefore = owner.field.getText().charAt(selectionStart - 1);
      }
      if (Character.isWhitespace(charBefore))
        event.setKeyChar(Character.toUpperCase(charTyped));
      else
        event.setKeyChar(Character.toLowerCase(charTyped));
    }
  }
}
