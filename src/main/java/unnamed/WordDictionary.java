package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import com.swabunga.spell.engine.SpellDictionaryHashMap;

/**
 * A word list held in memory. load reads one word a line and hands each word to insertWord.
 */
abstract class WordDictionary extends SpellDictionaryHashMap
{
    WordDictionary() throws IOException
    {
    }

    void load(Reader in) throws IOException
    {
        BufferedReader reader = new BufferedReader(in);

        try
        {
            for (String line; (line = reader.readLine()) != null;)
            {
                if (line.length() > 0)
                {
                    insertWord(line);
                }
            }
        } finally
        {
            reader.close();
        }
    }

    public abstract void insertWord(String word);

    boolean matches(String word)
    {
        return isCorrect(word);
    }
}
