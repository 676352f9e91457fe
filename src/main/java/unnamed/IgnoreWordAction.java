/*
 * Ignores a word for the session by adding it to the in-memory dictionary only, without writing
 * custom.dict, then re-highlights misspellings in the owner's text component.
 */
package unnamed;

final class IgnoreWordAction implements java.awt.event.ActionListener {
	private String word;
	private SpellCheckController owner;
	
	IgnoreWordAction(SpellCheckController owner,String word) {
		this.owner = owner;
		this.word = word;
	}
	
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent ev) {
        owner.checker.dictionary.addWord(this.word);
        owner.checker.highlightMisspellings(owner.textComponent);
	}
}
