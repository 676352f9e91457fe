/*
 * Lets a control act as a drop target for dragged controls. A drag is accepted as a copy only when
 * the transferable carries a control under CONTROL_FLAVOR and that control's dropPayloadFor(owner)
 * gives text. On drop the owner applies the text and a DragEvent is posted to its window.
 */
package unnamed;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

public final class DropTargetHandler implements DropTargetListener {
	private AbstractControl owner;

	public DropTargetHandler(AbstractControl control) {
		owner = control;
	}

	/**
	 * Returns null when the flavor is absent or retrieval throws, after printing the stack trace.
	 */
	private static AbstractControl getPayload(Transferable data) {
		if (!data.isDataFlavorSupported(ControlTransferable.CONTROL_FLAVOR)) {
			return null;
		}
		try {
			return (AbstractControl) data.getTransferData(ControlTransferable.CONTROL_FLAVOR);
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final void dragEnter(DropTargetDragEvent event) {
		AbstractControl payload;
		if ((payload = getPayload(event.getTransferable())) != null
		&& payload.dropPayloadFor(owner) != null) {
			event.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			event.rejectDrag();
		}
	}

	@Override
	public final void dragExit(DropTargetEvent event) {
	}

	/**
	 * Repeats the dragEnter check on every move, so acceptance follows the current transferable.
	 */
	@Override
	public final void dragOver(DropTargetDragEvent event) {
		AbstractControl payload;
		if ((payload = getPayload(event.getTransferable())) != null
		&& payload.dropPayloadFor(owner) != null) {
			event.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			event.rejectDrag();
		}
	}

	@Override
	public final void dropActionChanged(DropTargetDragEvent event) {
	}

	@Override
	public final void drop(DropTargetDropEvent event) {
		AbstractControl payload;
		String text;
		if ((payload = getPayload(event.getTransferable())) != null) {
			if ((text = payload.dropPayloadFor(owner)) != null) {
				owner.handleDrop(event, text);
				// The drag event is posted only after the drop is applied, and only when text exists.
				owner.getWindow().post(new DragEvent(payload, owner, text));
			}
			// Reached whenever a control payload exists, even if dropPayloadFor gave null text;
			// with no payload the drop is neither accepted nor completed.
			event.acceptDrop(DnDConstants.ACTION_COPY);
			event.dropComplete(true);
		}
	}
}
