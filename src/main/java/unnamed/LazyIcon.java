package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;

final class LazyIcon extends IconLoader {

  boolean loaded = false;

  boolean ready = false;

  ImageIcon icon2;

  final ItemCellRenderer owner;

  public LazyIcon(final ItemCellRenderer parent) {
    super(false);
    this.owner = parent;
  }

  final public boolean isLoaded() {
    synchronized (this) {
      return loaded;
    }
  }

  final public ImageIcon getIcon() {
    synchronized (this) {
      return icon2;
    }
  }

  @Override
  public final void applyIcon(final ImageIcon icon) {
    boolean bool = false;
    synchronized (this) {
      loaded = true;
      this.icon2 = icon;
      bool = ready && this.icon2 != null;
    }
    if (!bool) {
      return;
    }
    Component component;
    if ((component = owner.config.getComponent()) != null) {
      component.repaint();
    }
  }
}
