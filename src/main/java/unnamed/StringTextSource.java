package unnamed;

import com.swabunga.spell.event.StringWordTokenizer;

/**
 * Reads a string word by word for the spell checker.
 */
final class StringTextSource extends StringWordTokenizer implements TextSource
{
    StringTextSource(String text)
    {
        super(text);
    }

    /** Offset of the current word. */
    @Override
    public int size()
    {
        return getCurrentWordPosition();
    }

    /** Whether the current word starts a sentence. */
    @Override
    public boolean isEmpty()
    {
        return isNewSentence();
    }

    /** Whether another word follows. */
    @Override
    public boolean isFixed()
    {
        return hasMoreWords();
    }

    /** Moves to the next word and returns it. */
    @Override
    public String getText()
    {
        return nextWord();
    }

    /** Replaces the current word. */
    @Override
    public void setText(String value)
    {
        replaceWord(value);
    }
}
