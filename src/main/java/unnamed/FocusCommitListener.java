/*
 * On focus loss, calls the editor's acceptor with true, unless the window's refocus field is set
 * or no acceptor exists; gaining focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusCommitListener implements FocusListener {
    private RichTextEditor editor;
    
	FocusCommitListener(RichTextEditor editor) {
        this.editor = editor;
    }
    
    public final void focusGained(FocusEvent event) { }
    public final void focusLost(FocusEvent event)
	{
		if (editor.getWindow().refocus != null) return;
		
		if (editor.acceptor != null) editor.acceptor.handle(true);
	}
}
