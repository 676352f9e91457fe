/*
 * Reports the styling at the caret: on each caret move it takes the character attributes at the
 * selection mark and the attributes of the paragraph holding it, and passes both to the editor's
 * style listeners.
 */
package unnamed;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

final class CaretAttributeListener implements CaretListener {

	private RichTextEditor editor;

	CaretAttributeListener(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void caretUpdate(CaretEvent event) {
		int offset = event.getMark();
		JTextPane source = (JTextPane) event.getSource();
		AttributeSet attributes;
		// At the very end of the document there is no character after the mark, so the kit's input
		// attributes, which newly typed text would receive, are used instead.
		if (offset == source.getDocument().getLength()) {
			attributes = ((StyledEditorKit) source.getEditorKit()).getInputAttributes();
		} else {
			StyledDocument doc = source.getStyledDocument();
			attributes = doc.getCharacterElement(offset).getAttributes();
		}
		AttributeSet paragraphAttributes = source.getStyledDocument()
				.getParagraphElement(offset).getAttributes();
		editor.notifyStyleListeners(attributes, paragraphAttributes);

	}
}
