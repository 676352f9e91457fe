/*
 * Keeps a misspelled word, a list of suggestions and the word's start position, and hands them
 * back unchanged through the Misspelling getters.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import com.swabunga.spell.event.WordTokenizer;

/**
 * The misspelling reported for the current word of a word tokenizer.
 */
final class WordContext implements Misspelling
{
    private final String word;
    private final List   suggestions;
    private final int    start;

    WordContext(String word, WordTokenizer input)
    {
        // Starts with an empty Vector that suggestions can be added to later.
        this(word, new Vector(), input);
    }

    WordContext(String word, List suggestions, WordTokenizer input)
    {
        this.word = word;
        this.suggestions = suggestions;
        // The position is read once, when the object is built, so the tokenizer must already stand
        // on this word; moving the tokenizer afterwards does not change the stored start.
        start = input.getCurrentWordPosition();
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
