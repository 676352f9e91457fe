package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * The misspelling reported for the current word of a TextSource.
 */
final class WordContext implements Misspelling
{
    private final String word;
    private final List   suggestions;
    private final int    start;

    WordContext(String word, TextSource input)
    {
        this(word, new Vector(), input);
    }

    WordContext(String word, List suggestions, TextSource input)
    {
        this.word = word;
        this.suggestions = suggestions;
        start = input.size();
    }

    @Override
    public int getStart()
    {
        return start;
    }

    @Override
    public String getWord()
    {
        return word;
    }

    @Override
    public List getSuggestions()
    {
        return suggestions;
    }
}
