/*
 * JPanel whose children may overlap. Each added child goes in at index 0, which places the newest
 * child on top.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

public final class NoOptimizePanel extends JPanel {

  @Override
  public final boolean isOptimizedDrawingEnabled() {
    return false;
  }

  @Override
  protected final void addImpl(final Component comp, final Object params, final int index) {
    super.addImpl(comp, params, 0);
  }
}
