/*
 * Groups the editor's undoable edits. Insignificant edits are ignored. A significant edit joins
 * the open CompoundEdit when its presentation name matches the previous edit's and the editor's
 * timeout still reports time remaining. Otherwise the open group is ended and a new one is added
 * to the UndoManager, which is created on first use. Every accepted edit restarts a 3000 ms
 * timeout and records its name for the next comparison.
 */
package unnamed;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

final class UndoTracker implements UndoableEditListener {
    private RichTextEditor editor;
    
    UndoTracker(RichTextEditor editor) {
        this.editor = editor;
    }
    
    public final void undoableEditHappened(UndoableEditEvent event)
    {
        if (!event.getEdit().isSignificant()) return;
	boolean newEdit = true;
	if (editor.compoundEdit != null &&
		event.getEdit().getPresentationName().equals(editor.lastEditName) &&
		editor.timeout != null && editor.timeout.updateRemaining(
		System.currentTimeMillis()) > 0) newEdit = false;

	if (newEdit)
	{
		if (editor.compoundEdit != null) editor.compoundEdit.end();
		editor.compoundEdit = new CompoundEdit();
		if (editor.undoManager == null) editor.undoManager = new UndoManager();
		editor.undoManager.addEdit(editor.compoundEdit);
	}
	editor.compoundEdit.addEdit(event.getEdit());
	editor.lastEditName = event.getEdit().getPresentationName();
	editor.timeout = new Timeout(3000L);

    }
}
