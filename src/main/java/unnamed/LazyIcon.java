/*
 * Receives an icon through applyIcon and records it, along with the loaded flag, under the
 * object's lock. It repaints the owner's component only if ready is set and the icon is non-null.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;

final class LazyIcon extends IconLoader {

  boolean loaded = false;

  /**
   * Only read here, when deciding to repaint; no code in this class sets it.
   */
  boolean ready = false;

  ImageIcon appliedIcon;

  final ItemCellRenderer owner;

  public LazyIcon(final ItemCellRenderer owner) {
    super(false);
    this.owner = owner;
  }

  final public boolean isLoaded() {
    synchronized (this) {
      return loaded;
    }
  }

  final public ImageIcon getIcon() {
    synchronized (this) {
      return appliedIcon;
    }
  }

  @Override
  public final void applyIcon(final ImageIcon icon) {
    boolean repaint = false;
    synchronized (this) {
      loaded = true;
      this.appliedIcon = icon;
      // The decision is made inside the lock, but the repaint runs outside it, so the component is
      // not repainted while the monitor is held.
      repaint = ready && this.appliedIcon != null;
    }
    if (!repaint) {
      return;
    }
    Component component;
    if ((component = owner.config.getComponent()) != null) {
      component.repaint();
    }
  }
}
