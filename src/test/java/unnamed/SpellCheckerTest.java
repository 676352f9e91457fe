/*
 * Tests spell checking in a JTextPane. highlightMisspellings marks misspelt words as highlights,
 * and SpellCheckController builds the popup whose suggestion, Add and Ignore items act on the word
 * at a text offset. The check helper sets the text, installs a fresh DefaultHighlighter, runs the
 * checker and returns each highlighted span as a string. Setup moves custom.dict out of the
 * working directory and teardown deletes what the test wrote and puts the saved bytes back.
 * Teardown also clears the jazzy.config property that one test points at the Options class.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.RichTextEditorTest.call;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The spell check of a rich-text pane: underlines, the popup's suggestions, Add and Ignore. */
class SpellCheckerTest
{
    // SpellChecker reads and AddToDictionaryAction appends custom.dict in the working directory.
    private static final Path CUSTOM = Path.of("custom.dict");
    /**
     * Bytes of custom.dict from before the test, or null when the file did not exist;
     * restoreCustomDict writes them back.
     */
    private byte[] savedCustom;

    private final SpellChecker checker = SpellChecker.getInstance();
    private final JTextPane pane = new JTextPane();
    /**
     * The controller wraps the same pane that check fills, so a createPopup offset refers to the
     * text of the last check call.
     */
    private final SpellCheckController controller = new SpellCheckController(checker, pane, null);

    @BeforeEach
    void keepCustomDict() throws Exception
    {
        // The file is read before it is deleted, so each test starts with no custom.dict and the
        // Add test can compare the whole file with a single line.
        savedCustom = Files.exists(CUSTOM) ? Files.readAllBytes(CUSTOM) : null;
        Files.deleteIfExists(CUSTOM);
    }

    @AfterEach
    void restoreCustomDict() throws Exception
    {
        // Closes the editors that RichTextEditorTest.open created, such as the one in the
        // typed-misspelling test.
        RichTextEditorTest.closeAll();
        // Without this, later tests would keep the Options rules instead of the default spell
        // options.
        System.clearProperty("jazzy.config");
        // What the test wrote is deleted first; when nothing was saved the file then stays absent.
        Files.deleteIfExists(CUSTOM);
        if (savedCustom != null)
        {
            Files.write(CUSTOM, savedCustom);
        }
    }

    /** The words underlined after a check of text, as install and the debouncer run it. */
    private List<String> check(String text) throws Exception
    {
        pane.setText(text);
        // A new highlighter drops the highlights of earlier checks, so the result lists only this
        // text's words.
        pane.setHighlighter(new DefaultHighlighter());
        checker.highlightMisspellings(pane);
        return underlined();
    }

    private List<String> underlined() throws Exception
    {
        List<String> words = new ArrayList<>();
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
        {
            // Each highlight is read back as the text it spans: in "A zorblat here." a highlight
            // from 2 to 9 gives "zorblat".
            words.add(pane.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
        }
        return words;
    }

    private JMenuItem item(JPopupMenu menu, String label)
    {
        for (Object c : menu.getComponents())
        {
            if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(label))
            {
                return (JMenuItem)c;
            }
        }
        // Null when no item has the label, so a missing entry makes the calling test fail where it
        // uses the result.
        return null;
    }

    @Test
    void typedMisspellingIsUnderlinedAfterAPauseAndASuggestionReplacesIt() throws Exception
    {
        // A real editor installs the checker with its pause-driven recheck, unlike the bare pane
        // the other tests check directly.
        RichTextEditor editor = RichTextEditorTest.open("html", "");
        JTextPane typed = (JTextPane)editor.textComponent;
        SwingUtilities.invokeAndWait(() -> typed.replaceSelection("We recieve the letter."));
        long start = System.currentTimeMillis();
        // Polls every 50 ms, for up to 5 s, until a highlight appears.
        while (typed.getHighlighter().getHighlights().length == 0 && System.currentTimeMillis() - start < 5000)
        {
            Thread.sleep(50);
        }
        // At least 900 ms passing before the first highlight shows the check waited for a pause
        // rather than running on the keystroke.
        assertTrue(System.currentTimeMillis() - start >= 900, "checked again after a pause");
        Highlighter.Highlight h = typed.getHighlighter().getHighlights()[0];
        assertEquals("recieve", typed.getText(h.getStartOffset(), h.getEndOffset() - h.getStartOffset()));
        SpellCheckController popup = null;
        // The controller is found among the pane's mouse listeners; the loop keeps the last one
        // that matches.
        for (Object l : typed.getMouseListeners())
        {
            popup = l instanceof SpellCheckController ? (SpellCheckController)l : popup;
        }
        // An offset two characters into "recieve" selects that word for the popup.
        JPopupMenu menu = popup.createPopup(h.getStartOffset() + 2);
        assertNotNull(item(menu, "Add"));
        assertNotNull(item(menu, "Ignore"));
        item(menu, "receive").doClick();
        assertEquals("We receive the letter.", call(editor, 101, "plain").toString().trim());
        // Replacing the word through the popup also removes its underline.
        assertEquals(0, typed.getHighlighter().getHighlights().length);
    }

    @Test
    void capitalisedMisspellingGetsCapitalisedSuggestions()
    {
        List<String> offered = new ArrayList<>();
        for (Object s : controller.getSuggestions("Recieve"))
        {
            // getSuggestions returns plain Objects; each is cast to SpellSuggestion to read its
            // replacement text.
            offered.add(((SpellSuggestion)s).replacement);
        }
        // Only the capitalised form is offered, following the capital of the misspelt word.
        assertTrue(offered.contains("Receive"), offered.toString());
        assertFalse(offered.contains("receive"));
    }

    @Test
    void addWritesCustomDictAndTheWordIsAccepted() throws Exception
    {
        assertEquals(List.of("zorblat"), check("A zorblat here."));
        // Offset 3 lies inside "zorblat", which spans offsets 2 to 8.
        item(controller.createPopup(3), "Add").doClick();
        // Add appends the word followed by the platform line separator.
        assertEquals("zorblat" + System.lineSeparator(), Files.readString(CUSTOM));
        assertEquals(0, pane.getHighlighter().getHighlights().length);
        // A new text with the same word is checked with nothing underlined, so the word added to
        // custom.dict is now accepted.
        assertEquals(List.of(), check("Two zorblat words."));
    }

    @Test
    void ignoreSkipsTheWordWithoutWritingCustomDict() throws Exception
    {
        assertEquals(List.of("quuxly"), check("A quuxly here."));
        item(controller.createPopup(3), "Ignore").doClick();
        assertEquals(0, pane.getHighlighter().getHighlights().length);
        // Ignore clears the underline without creating custom.dict.
        assertFalse(Files.exists(CUSTOM));
    }

    /** Options given through jazzy.config, as DefaultSettings.getInstance reads them. */
    public static class Options extends DefaultSettings
    {
        /**
         * With jazzy.config naming this class, SPELL_IGNOREMIXEDCASE and SPELL_IGNORESINGLELETTERS
         * read true, SPELL_IGNOREINTERNETADDRESS and SPELL_IGNORESENTENCECAPTILIZATION read false,
         * and any other key keeps the DefaultSettings answer.
         */
        @Override
        public boolean getBoolean(String key)
        {
            return key.equals("SPELL_IGNOREMIXEDCASE") || key.equals("SPELL_IGNORESINGLELETTERS")
                || (!key.equals("SPELL_IGNOREINTERNETADDRESS")
                    && !key.equals("SPELL_IGNORESENTENCECAPTILIZATION") && super.getBoolean(key));
        }
    }

    @Test
    void spellOptionsChangeWhatIsReported() throws Exception
    {
        // Under the defaults this text yields fooBarx, NASAX and q, while "the", abc123 and the
        // address pass.
        String text = "the fooBarx NASAX abc123 q www.exampel.com is here.";
        // Defaults: upper case is checked, digit words, addresses and sentence capitals are not.
        assertEquals(List.of("fooBarx", "NASAX", "q"), check(text));

        // Set before the next check, so that check runs with the Options rules.
        System.setProperty("jazzy.config", Options.class.getName());
        List<String> words = check(text);
        // Mixed-case fooBarx and the single letter q are now skipped, while the lower-case
        // sentence start "the" and the address are reported.
        assertEquals(List.of("the", "NASAX", "www.exampel.com"), words);
        // The known word at the sentence start is offered capitalised.
        JPopupMenu menu = controller.createPopup(1);
        assertNotNull(item(menu, "The"));
    }
}
