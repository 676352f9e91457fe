/*
 * Commits text typed into the combo editor. Actions with command "comboBoxChanged" are skipped
 * because ComboItemListener handles selections. Text equal to the current value, after trimming
 * both, is also skipped, so only real edits reach commitValue.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

final class TextActionListener 
  implements ActionListener
{

  private ComboFieldBase owner;
  
  
  TextActionListener
    (ComboFieldBase c)
  {
    owner = c;
  }
  
  
  @Override
  public final void 
    actionPerformed(ActionEvent e)
  {
    JTextComponent textField;
    textField
      = owner.textField;
    if(textField == null)
    {
      return;
    }
    if(e.getActionCommand()
      .equals("comboBoxChanged"))
    {
      return;
    }
    String text = 
      textField.getText().trim();
    if(owner.value
      .toString().trim()
        .equals(text))
    {
      return;
    }
    owner.commitValue(text);
  }

}
