/*
 * Starts a drag of the owning control when a gesture is recognized, after owner.beginDrag has seen
 * the event.
 */
package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

public final class DragGestureHandler implements DragGestureListener {
	private AbstractControl owner;

	public DragGestureHandler(AbstractControl control) {
		owner = control;
	}
	// Starts the drag
	@Override
	public final void dragGestureRecognized(DragGestureEvent dragEvent) {
		owner.beginDrag(dragEvent);
		// The drag starts with the no-drop cursor, and CursorDragListener changes it on entry.
		dragEvent.startDrag(
			DragSource.DefaultCopyNoDrop,
			new ControlTransferable(owner),
			new CursorDragListener()
		);
	}
}
