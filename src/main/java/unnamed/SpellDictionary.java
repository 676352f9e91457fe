package unnamed;

import java.io.IOException;

/**
 * Word dictionary whose inserted words go straight to {@link WordDictionary#addWord}.
 */
final class SpellDictionary extends WordDictionary
{
    SpellDictionary() throws IOException
    {
    }

    @Override
    public final void insertWord(String input)
    {
        // Every inserted word is passed to addWord as it is.
        super.addWord(input);
    }
}
