/*
 * Loads a word dictionary into a single instance built in the static initializer, and uses it to
 * underline misspelled words in text components. The constructor tries a bundled resource
 * dictionary and then a local file, records whether either loaded, and adds words from a custom
 * file if present. install does nothing unless a dictionary loaded. Otherwise it gives the
 * component a fresh highlighter, checks its text at once, and adds a document listener and, unless
 * property 31867 is set, a mouse listener. highlightMisspellings removes old underlines and walks
 * the words through a spell session whose listener adds new ones.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.event.StringWordTokenizer;
import com.swabunga.spell.event.WordTokenizer;

public final class SpellChecker
{
    /**
     * Set by the static initializer; getInstance returns it.
     */
    private static SpellChecker instance;
    public UnderlinePainter      painter;
    WordDictionary            dictionary;
    /**
     * True only when one of the two main dictionaries loaded; install checks it.
     */
    private boolean        loaded;

    public static SpellChecker getInstance()
    {
        return instance;
    }

    public SpellChecker()
    {
        painter = new UnderlinePainter();
        loaded = false;

        try
        {
            dictionary = new SpellDictionary();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // The bundled resource is tried first; the local file is read only if that fails.
        if (loadDictionary("resource:/resources/dict/english.txt"))
        {
            loaded = true;
        } else if (loadDictionary("english.txt"))
        {
            loaded = true;
        }

        // The custom file is resolved against the working directory; a missing or unreadable file
        // is ignored.
        File custom = new File("custom.dict");

        try
        {
            dictionary.load(new FileReader(custom));
        } catch (IOException ioe)
        {
        }
    }

    public final void highlightMisspellings(JTextComponent target)
    {
        DefaultHighlighter highlighter = (DefaultHighlighter)target.getHighlighter();

        // Only highlights drawn by UnderlinePainter are removed, so other highlights on the
        // component stay.
        for (Highlighter.Highlight highlight : highlighter.getHighlights())
        {
            if (highlight.getPainter() instanceof UnderlinePainter)
            {
                highlighter.removeHighlight(highlight);
            }
        }

        SpellSession session = new SpellSession(dictionary);
        Configuration options = session.options;

        // For this session, upper-case words are checked rather than skipped, and words containing
        // digits are skipped.
        options.setBoolean(Configuration.SPELL_IGNOREUPPERCASE, false);
        options.setBoolean(Configuration.SPELL_IGNOREDIGITWORDS, true);

        MisspellHighlighter listener = new MisspellHighlighter(this, highlighter);

        // Misspellings reported by the session reach this listener, which underlines each word
        // from its start offset.
        session.listeners.addElement(listener);

        try
        {
            WordTokenizer input = new StringWordTokenizer(
                    target.getText(0, target.getDocument().getLength()));
            boolean done = false;

            // done becomes true when checkWord says to stop, which ends the walk early.
            while (input.hasMoreWords() && !done)
            {
                String text = input.nextWord();
                // A word the dictionary does not match can still be accepted by any of the
                // session's filters.
                boolean recognized = session.dictionary.matches(text);

                if (!recognized)
                {
                    Enumeration filters = session.filters.elements();

                    while (filters.hasMoreElements())
                    {
                        WordFilter filter = (WordFilter)filters.nextElement();

                        if (filter.matches(text))
                        {
                            recognized = true;
                            break;
                        }
                    }
                }

                // Recognized words are not reported as misspelled, except a lower-case word that
                // opens a sentence: it goes to checkWord with its capitalized form as the only
                // suggestion, so "the" suggests "The".
                if (recognized)
                {
                    // Known word at a sentence start that is not capitalized.
                    if (!options.getBoolean(Configuration.SPELL_IGNORESENTENCECAPITALIZATION) &&
                            input.isNewSentence() && Character.isLowerCase(text.charAt(0)))
                    {
                        StringBuffer fixed = new StringBuffer(text);

                        fixed.setCharAt(0, Character.toUpperCase(text.charAt(0)));

                        Vector suggestions = new Vector();

                        suggestions.addElement(
                            new SpellSuggestion(fixed.toString(), 0));
                        done = session.checkWord(input, new WordContext(text, suggestions, input));
                    }

                    continue;
                }

                // If mixed case is ignored, a word is skipped when its case changes after the
                // first letter. The reference letter is the first one, or the second when a
                // sentence starts with a capital. If that letter is upper case, any later
                // lower-case letter counts as mixed; otherwise any later upper-case letter does.
                // For example, "heLLo" is skipped.
                if (options.getBoolean(Configuration.SPELL_IGNOREMIXEDCASE))
                {
                    boolean firstCapitalized = input.isNewSentence();
                    int len = text.length();
                    boolean doubleCaps = Character.isUpperCase(text.charAt(0));
                    boolean hasMixedCase = false;

                    if (firstCapitalized && doubleCaps && (len > 1))
                    {
                        doubleCaps = Character.isUpperCase(text.charAt(1));
                    }

                    if (doubleCaps)
                    {
                        for (int i = text.length() - 1; i > 0; i--)
                        {
                            if (Character.isLowerCase(text.charAt(i)))
                            {
                                hasMixedCase = true;

                                break;
                            }
                        }
                    } else
                    {
                        for (int i = text.length() - 1; i > 0; i--)
                        {
                            if (Character.isUpperCase(text.charAt(i)))
                            {
                                hasMixedCase = true;

                                break;
                            }
                        }
                    }

                    if (hasMixedCase)
                    {
                        continue;
                    }
                }

                if (options.getBoolean(Configuration.SPELL_IGNOREUPPERCASE))
                {
                    boolean isUpper = true;

                    for (int i = text.length() - 1; i >= 0; i--)
                    {
                        if (Character.isLowerCase(text.charAt(i)))
                        {
                            isUpper = false;

                            break;
                        }
                    }

                    if (isUpper)
                    {
                        continue;
                    }
                }

                // This option is read by its string name; when set, a one-letter word such as "x"
                // is skipped.
                if (options.getBoolean("SPELL_IGNORESINGLELETTERS") &&
                        (text.length() == 1))
                {
                    continue;
                }

                // Set true above, so any word containing a digit, such as "abc1", is skipped.
                if (options.getBoolean(Configuration.SPELL_IGNOREDIGITWORDS))
                {
                    boolean hasDigits = false;

                    for (int i = text.length() - 1; i >= 0; i--)
                    {
                        if (Character.isDigit(text.charAt(i)))
                        {
                            hasDigits = true;

                            break;
                        }
                    }

                    if (hasDigits)
                    {
                        continue;
                    }
                }

                // A word counts as an internet address if the session's URL test matches or it has
                // '@' after its first character, as in "a@b".
                boolean ignoredUrl = options.getBoolean(Configuration.SPELL_IGNOREINTERNETADDRESSES) &&
                    (SpellSession.isUrl(text) || (text.indexOf('@') > 0));

                if (ignoredUrl || session.ignoredWords.contains(text))
                {
                    continue;
                }

                // A word with a stored replacement is swapped in the tokenizer and not reported.
                if (session.replacements.containsKey(text))
                {
                    input.replaceWord((String)session.replacements.get(text));
                    continue;
                }

                // Remaining words are reported, and the session's answer decides whether to stop.
                done = session.checkWord(input, new WordContext(text, input));
            }
        } catch (BadLocationException ble)
        {
            ble.printStackTrace();
        }
    }

    public final void install(JTextComponent control, RichTextEditor pane)
    {
        // Without a loaded main dictionary the component is left unchanged: no highlighter,
        // listeners or check.
        if (!loaded)
        {
            return;
        }

        // Each component gets its own highlighter, so the underlines removed and added belong to
        // it alone.
        DefaultHighlighter highlighter = new DefaultHighlighter();

        control.setHighlighter(highlighter);
        highlightMisspellings(control);
        control.getDocument().addDocumentListener(new SpellCheckDebouncer(
                control));

        // Property 31867 leaves out only the mouse listener; the highlighting and document
        // listener above stay installed.
        if (pane.hasProperty(31867))
        {
            return;
        }

        control.addMouseListener(new SpellCheckController(this, control, pane));
    }

    /**
     * Reads the named source through the resource provider into the dictionary. It returns true on
     * success and false on any IOException, so the constructor can try the next name.
     */
    private boolean loadDictionary(String filename)
    {
        try
        {
            DataSource source = ResourceProvider.getInstance().open(filename);

            dictionary.load(new InputStreamReader(new DataSourceInputStream(
                            source)));

            return true;
        } catch (IOException ioe)
        {
        }

        return false;
    }

    /**
     * Builds the single instance, and loads its dictionaries, when the class is first initialized.
     */
    static
    {
        instance = new SpellChecker();
    }
}
