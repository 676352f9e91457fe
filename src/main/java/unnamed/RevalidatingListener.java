/*
 * Re-lays out the owner panel when a watched component moves or resizes. It marks the owner
 * invalid and then validates its parent. A move first updates the owner's bounds from the moved
 * component; hide and show events are ignored.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class RevalidatingListener implements ComponentListener {

  private ResizablePanel owner;

  RevalidatingListener(final ResizablePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void componentHidden(final ComponentEvent e) {
  }

  @Override
  public final void componentMoved(final ComponentEvent e) {
    owner.updateBounds(e.getComponent());
    owner.invalidate();
    // invalidate only marks the owner, and the parent's validate performs the layout pass.
    owner.getParent().validate();
  }

  @Override
  public final void componentResized(final ComponentEvent e) {
    owner.invalidate();
    owner.getParent().validate();
  }

  @Override
  public final void componentShown(final ComponentEvent e) {
  }
}
