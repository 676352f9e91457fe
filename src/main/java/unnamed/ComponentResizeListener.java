package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Keeps the owner's component stretched on moves and resizes; show and hide are ignored.
 */
final class ComponentResizeListener implements ComponentListener {
	private AbstractControl owner;
	
	ComponentResizeListener(AbstractControl owner) {
		this.owner = owner;
	}
	
	public final void componentHidden(ComponentEvent e) {
		// Nothing here.
	}
	
	public final void componentMoved(ComponentEvent e) {
		updateBounds(e);
	}
	
	public final void componentResized(ComponentEvent e) {
		updateBounds(e);
	}
	
	public final void componentShown(ComponentEvent e) {
		// Nothing here.
	}
	
	private void updateBounds(ComponentEvent e) {
		// Let the contained component fill the event component 
		// from its own position to the lower right corner.
		int width = e.getComponent().getWidth();
		int height = e.getComponent().getHeight();
		int x = owner.getComponent().getX();
		int y = owner.getComponent().getY();
		// Example: a 300x200 event component with the owned component at (20,10) gives size
		// 280x190.
		owner.getComponent().setSize(width - x, height - y);
		owner.onResized();
	}
}
