/*
 * Adds a word to the spell checker's in-memory dictionary, appends it as one line to custom.dict
 * in the working directory, then re-highlights the owner's text component.
 */
package unnamed;

import java.io.FileWriter;
import java.io.IOException;

final class AddToDictionaryAction implements java.awt.event.ActionListener {
	private String word;
	private SpellCheckController owner;
	
	AddToDictionaryAction(SpellCheckController owner,String word) {
		this.owner = owner;
		this.word = word;
	}
	
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent ev) {
        owner.checker.dictionary.addWord(this.word);
        try {
            // The writer opens custom.dict in append mode so earlier words stay; an IOException
            // skips the re-highlight, but the word is already in the dictionary.
            FileWriter fw = new FileWriter("custom.dict",true);
            fw.write(this.word);
            fw.write(System.getProperty("line.separator"));
            fw.close();
            owner.checker.highlightMisspellings(owner.textComponent);
        }
        catch (IOException ex) {
        	
        }
	}
}
