/*
 * Replaces a misspelled range with a chosen suggestion, then re-runs the spell check on the
 * owner's text component.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * Inserts the chosen suggestion with the attributes of the original text, removes the
 * replaced range and checks the text again.
 */
final class InsertAndTrimAction implements java.awt.event.ActionListener {
	private int position;
	private int insertAt;
	private SpellSuggestion suggestion;
	private int removeFrom;
	private SpellCheckController owner;
	
	/**
	 * The removed range is [removeFrom, insertAt), and the suggestion is inserted at insertAt,
	 * just after it.
	 */
	InsertAndTrimAction(SpellCheckController owner, int position, int insertAt, SpellSuggestion suggestion,int removeFrom) {
		this.owner = owner;
		this.position = position;
		this.insertAt = insertAt;
		this.suggestion = suggestion;
		this.removeFrom = removeFrom;
	}
	
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent e) {
		try {
			AttributeSet attrs = null;
			Document doc = owner.textComponent.getDocument();
			
			if (doc instanceof StyledDocument) {
				// The attributes come from the character at position, so the suggestion keeps the
				// styling of the word it replaces; in a plain document attrs stays null.
				attrs = ((StyledDocument)doc).getCharacterElement(position).getAttributes();
			}
			
			// Inserting before removing keeps removeFrom valid: with "teh" at 4 to 7 and insertAt
			// 7, inserting "the" at 7 then removing 3 characters from 4 leaves just "the".
			owner.textComponent.getDocument().insertString
				(insertAt,suggestion.replacement,attrs);
			owner.textComponent.getDocument().remove
				(removeFrom,insertAt - removeFrom);
		}
		catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		// This runs even when the insert or remove failed, so the highlights always match the
		// current text.
		owner.checker.highlightMisspellings(owner.textComponent);
	}
}
