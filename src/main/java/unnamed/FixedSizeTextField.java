/*
 * Text field that keeps its own copy of a preferred size once one is set and returns a fresh copy
 * on each call, so a caller changing a Dimension can't alter it; until then it uses JTextField's
 * size.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTextField;

final class FixedSizeTextField extends JTextField
{
  private Dimension preferredSize;

  FixedSizeTextField()
  {
    preferredSize = null;
  }

  public final Dimension getPreferredSize()
  {
    if (preferredSize != null)
      return new Dimension(preferredSize);
    return super.getPreferredSize();
  }
  
  public final void setPreferredSize(Dimension preferredSize)
  {
    this.preferredSize = new Dimension(preferredSize);
    super.setPreferredSize(preferredSize);
  }
}
