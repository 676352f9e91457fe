package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.event.WordTokenizer;

/**
 * The state of one spell-check pass: options, listeners, dictionary, filters, ignored words and
 * replacements.
 */
final class SpellSession
{
    final Configuration  options = DefaultSettings.getInstance();
    final Vector         listeners = new Vector();
    final WordDictionary dictionary;
    final Vector         filters = new Vector();
    final Vector         ignoredWords = new Vector();
    final Hashtable      replacements = new Hashtable();

    SpellSession(WordDictionary dictionary)
    {
        this.dictionary = dictionary;
    }

    /**
     * Reports the word to every listener. Returns true to end the pass; no listener here can ask
     * for that.
     */
    boolean checkWord(WordTokenizer input, WordContext context)
    {
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
        {
            ((MisspellingListener)e.nextElement()).onMisspelling(context);
        }

        return false;
    }

    /** Words starting with http://, https://, ftp://, www. or ftp. */
    static boolean isUrl(String word)
    {
        return com.swabunga.spell.event.SpellChecker.isINETWord(word);
    }
}
