/*
 * Switches the drag cursor between copy-drop and no-drop: copy-drop while the drop action has a
 * copy or move bit, no-drop otherwise and after leaving a target.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public final class CursorDragListener implements DragSourceListener {

	public CursorDragListener() {
	}

	@Override
	public final void dragEnter(DragSourceDragEvent dsde) {
		// E.g. ACTION_MOVE (2) masked with ACTION_COPY_OR_MOVE (3) is nonzero, while ACTION_NONE
		// (0) gives no-drop.
		if ((dsde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		} else {
			dsde.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
		}
	}

	@Override
	public final void dragOver(DragSourceDragEvent dsde) {
	}

	@Override
	public final void dropActionChanged(DragSourceDragEvent dsde) {
	}

	@Override
	public final void dragExit(DragSourceEvent dse) {
		dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}

	@Override
	public final void dragDropEnd(DragSourceDropEvent dsde) {
	}
}
