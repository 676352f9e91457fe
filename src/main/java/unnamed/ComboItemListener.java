/*
 * Turns a combo selection into a committed value. A SELECTED event that this class did not cause
 * itself reads the model's column from the selected row and passes it to commitValue.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ComboItemListener implements ItemListener
{

  private ComboFieldBase owner;
  
  
  ComboItemListener
    (ComboFieldBase c)
  {
    owner = c;
  }
  
  @Override
  public final void 
    itemStateChanged(ItemEvent e)
  {
    // Deselection is ignored; only the newly selected item commits.
    if(e.getStateChange() == ItemEvent.DESELECTED)
    {
      return;
    }
    if(owner.forcedUpdate)
    {
      return;
    }
    NumericValue selected = null;
    int index = owner.combo
      .getSelectedIndex();
    if(index >= 0)
    {
      ChoiceComboModel model = owner.comboModel;
      // Table rows are read 1-based, so combo index 0 is row 1. With no selection, null is
      // committed.
      Object[] row = 
        model.table.getRow
        (index + 1);
      selected = (NumericValue) row[
        model.column];
    }
    owner.commitValue(selected);
  }
  
}
