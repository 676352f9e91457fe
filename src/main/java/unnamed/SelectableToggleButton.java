/*
 * Toggle button that fills its content area only while it is selected, so only a selected button
 * gets a filled background.
 */
package unnamed;

import javax.swing.JToggleButton;

public final class SelectableToggleButton extends JToggleButton
{
  public SelectableToggleButton() { }

  public final boolean isContentAreaFilled()
  {
    return isSelected();
  }
}
