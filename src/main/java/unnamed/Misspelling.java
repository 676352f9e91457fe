package unnamed;

import java.util.List;

/**
 * A word that a spell check reports: the word, its offset in the checked text and the suggestions
 * that came with it.
 */
interface Misspelling
{
    int getStart();

    String getWord();

    List getSuggestions();
}
