/*
 * Turns a user's selection of a toggle button into action 9 on its parent, carrying the button's
 * value text, and undoes a deselection by selecting the button again.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleItemListener implements ItemListener
{
  private ToggleButtonControl owner;

  ToggleItemListener(ToggleButtonControl owner)
  {
    this.owner = owner;
  }

  public final void itemStateChanged(ItemEvent e)
  {
    // Ignores changes made by code, and ignores every change while the control is locked.
    if (owner.forcedSelect) return;
    if (owner.isLocked()) return;
    
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      // The last argument is false when forcedRadioSelect was set, and the flag is reset after
      // that one use.
      EventDispatcher.getFallback().invoke(owner.parent, 9, owner.getValueText(), !owner.forcedRadioSelect);
      owner.forcedRadioSelect = false;
    }
    else
    {
      owner.forcedSelect = true;
      try
      {
        owner.button.setSelected(true);
      }
      finally
      {
        owner.forcedSelect = false;
      }
    }
  }
}
