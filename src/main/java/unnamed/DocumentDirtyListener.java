/*
 * Marks the editor as modified on every document change: inserts, removals and attribute changes
 * all set its shared modified flag, and this listener never clears it.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentDirtyListener implements DocumentListener {
    private RichTextEditor editor;
    
	DocumentDirtyListener(RichTextEditor editor) {
        this.editor = editor;
    }
    
	public final void changedUpdate(DocumentEvent event) {
        editor.modified = true;
	}
	
	public final void insertUpdate(DocumentEvent event) {
	 editor.modified = true;
	}
	
	public final void removeUpdate(DocumentEvent event) {
	 editor.modified = true;
	}
}
