/*
 * Turns each misspelling reported by a spell session into an underline highlight spanning the
 * word, drawn with the checker's shared painter; a bad offset is printed and skipped.
 */
package unnamed;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

final class MisspellHighlighter implements MisspellingListener
{
    private DefaultHighlighter highlighter;
    private SpellChecker       checker;

    MisspellHighlighter(SpellChecker spellChecker,
        DefaultHighlighter highlighter)
    {
        checker = spellChecker;
        this.highlighter = highlighter;
    }

    @Override
    public final void onMisspelling(Misspelling misspelling)
    {
        int offset = misspelling.getStart();

        try
        {
            // The end is start plus the word length, so a 4-letter word at offset 10 covers 10 to
            // 14.
            highlighter.addHighlight(offset,
                offset + misspelling.getWord().length(), checker.painter);
        } catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }
}
