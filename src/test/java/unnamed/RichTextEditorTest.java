/*
 * Drives the type-17 rich-text editor the way the session does. open sets the editor's kind and
 * size and gives it a value. It then has the registry prepare and display the window, sends event
 * 6 on the Swing thread and records the window so that closeAll can send event 7 to each one after
 * the test. Members run through call on the Swing thread, and selections and values go through the
 * same property and refresh paths the session uses. The opened list is static and is shared with
 * other test classes that call open and closeAll.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rich-text control (kind 17) as the session drives it: properties, values and members. */
class RichTextEditorTest
{
    /**
     * Every window opened since the last closeAll; closeAll empties it after closing each one.
     */
    static final List<WindowControl> opened = new ArrayList<>();

    /** Creates the editor (type 17) in a window, sets its kind and value and opens the window, as the session does. */
    static RichTextEditor open(String kind, String text) throws Exception
    {
        WindowControl window = new WindowControl();
        RichTextEditor editor = (RichTextEditor)InvocableFactory.newObject(17);
        // A LinkedHashMap keeps the pairs in the order given, so kind 31877 is applied before the
        // two sizes.
        editor.applyMap(props(31877, new PaddedText(kind), 31748, new IntValue(200), 31749, new IntValue(80)));
        window.attachChild(editor);
        PaddedText value = new PaddedText(200);
        value.setObject(text);
        editor.setValueObject(value);
        ControlRegistry.getInstance().prepare(window);
        window.display();
        // Event 6 runs on the Swing thread, and the call waits for it to finish before the window
        // is recorded.
        SwingUtilities.invokeAndWait(() -> ControlRegistry.getInstance().handleEvent(6, window, null, new WindowHolder()));
        opened.add(window);
        return editor;
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        closeAll();
    }

    static void closeAll() throws Exception
    {
        for (WindowControl window : opened)
        {
            SwingUtilities.invokeAndWait(() -> ControlRegistry.getInstance().handleEvent(7, window));
        }
        opened.clear();
    }

    /**
     * Takes key, value pairs: an odd count makes the last key read past the array and throw
     * ArrayIndexOutOfBoundsException.
     */
    static Map props(Object... kv)
    {
        Map map = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2)
        {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Runs a member on the Swing thread, as the dispatcher does, after the queued Swing work. */
    static Object call(RichTextEditor editor, int member, Object... args) throws Exception
    {
        // A one-slot array carries the result out of the lambda, which cannot assign a local
        // variable.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> result[0] = editor.handleEvent(member, args));
        return result[0];
    }

    static String plain(RichTextEditor editor) throws Exception
    {
        // Member 101 with "plain" returns the text without markup; trim drops any padding around
        // it.
        return call(editor, 101, "plain").toString().trim();
    }

    /** Sets the selection through 31887/31888 (1-based) and reads it back. */
    static void select(RichTextEditor editor, int start, int end) throws Exception
    {
        // start and end are 0-based here and sent 1-based; for example, select(editor, 6, 11)
        // sends 7 and 12.
        editor.applyMap(props(31887, new IntValue(start + 1), 31888, new IntValue(end + 1)));
        // An empty task queued after the change waits until the Swing thread has applied the
        // selection.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(start + 1, editor.getProperty(Integer.valueOf(31887)).intValue());
        // A collapsed selection reads back an end of 0: select(editor, 12, 12) expects 13 and 0.
        assertEquals(start == end ? 0 : end + 1, editor.getProperty(Integer.valueOf(31888)).intValue());
    }

    /** A new value reaches the component when the program thread runs the window's queued refresh. */
    static void setValue(RichTextEditor editor, String text) throws Exception
    {
        editor.value.setObject(text);
        // runPendingTasks runs the window's queued refresh on this thread, and the empty Swing
        // task then waits for the Swing work queued so far.
        editor.getWindow().runPendingTasks();
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void htmlControlTextStylesInsertReplaceAndSelection() throws Exception
    {
        RichTextEditor editor = open("html", "<html><body><p>Hello world</p></body></html>");
        assertEquals(17, editor.getType());
        assertInstanceOf(JTextPane.class, editor.textComponent);
        assertEquals("Hello world", plain(editor));

        // Offsets 6 to 11 cover "world" in "Hello world".
        select(editor, 6, 11);
        call(editor, 100, "BOLD", 1);
        call(editor, 100, "italic", 1);
        // 0xFF0000 is expected to read back as blue, so the colour integer carries blue in its
        // high byte.
        call(editor, 100, "COLOR", 0xFF0000);
        call(editor, 100, "FONT", "Serif");
        // Offset 8 falls inside the styled word and offset 2 inside "Hello", which must stay
        // plain.
        AttributeSet a = ((JTextPane)editor.textComponent).getStyledDocument().getCharacterElement(8).getAttributes();
        assertTrue(StyleConstants.isBold(a) && StyleConstants.isItalic(a));
        assertEquals(new Color(0, 0, 255), StyleConstants.getForeground(a));
        assertEquals("Serif", StyleConstants.getFontFamily(a));
        assertFalse(StyleConstants.isBold(((JTextPane)editor.textComponent).getStyledDocument().getCharacterElement(2).getAttributes()));
        String html = editor.getProperty(Integer.valueOf(31930)).toString();
        // Either nesting order of the bold and italic tags is accepted.
        assertTrue(html.contains("<b><i><font") || html.contains("<i><b>"), html);

        // Member 104 wraps the current selection, still "world", in an a tag with that href, and
        // 103 reads the href back from a selection inside it.
        call(editor, 104, "a", "href", "http://example.com/");
        select(editor, 7, 9);
        assertEquals("http://example.com/", call(editor, 103, "a", "href"));

        select(editor, 12, 12);
        // Inserted at a collapsed selection after the text, so the new paragraph follows the
        // first.
        call(editor, 106, "<p>Second line</p>", "p", "body");
        assertTrue(plain(editor).endsWith("Second line"), plain(editor));

        // Two search and replacement pairs: "HELLO" still replaces "Hello", so matching ignores
        // case, and "line" becomes "row".
        call(editor, 105, "HELLO", "Goodbye", "line", "row");
        assertEquals("Goodbye world\nSecond row", plain(editor));

        // Markup characters in a plain value are shown as literal text.
        setValue(editor, "plain <text> & more");
        assertEquals("plain <text> & more", plain(editor));
    }

    @Test
    void spacesNextToTagsAreKeptInTheFormattedText() throws Exception
    {
        RichTextEditor editor = open("html", "<html><body><p>Hello <b>world</b> again</p></body></html>");
        String html = call(editor, 101, "format").toString();
        // The spaces on both sides of the b element must survive formatting, and setting the
        // formatted text back gives the same plain text.
        assertTrue(html.contains("<p>Hello <b>world</b> again</p>"), html);
        setValue(editor, html);
        assertEquals("Hello world again", plain(editor));
    }

    @Test
    void replaceAllPassesOverAnEmptySearchString() throws Exception
    {
        RichTextEditor editor = open("html", "<html><body><p>Hello world</p></body></html>");
        // Runs under a 10-second limit so that a search that never advances on the empty string
        // fails the test instead of hanging it; the empty pair is passed over and the second pair
        // still applies.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> editor.handleEvent(105, "", "", "world", "there"));
        assertEquals("Hello there", plain(editor));
    }

    @Test
    void autoKindKeepsItsTextAreaForPlainValuesAndATypeBeforeAttachWaits() throws Exception
    {
        RichTextEditor auto = open("auto", "first");
        Object area = auto.textComponent;
        setValue(auto, "second");
        // A plain value keeps the same text component; only an HTML value swaps it for a
        // JTextPane.
        assertSame(area, auto.textComponent);
        assertEquals("second", plain(auto));
        setValue(auto, "<html><body>third</body></html>");
        assertInstanceOf(JTextPane.class, auto.textComponent);
        assertEquals("third", plain(auto));

        RichTextEditor unattached = (RichTextEditor)InvocableFactory.newObject(17);
        unattached.applyMap(props(31877, new PaddedText("html")));
        // Event 2 that sets the kind before the editor is in any window must not throw.
        assertDoesNotThrow(() -> unattached.handleEvent(2, 31877, new PaddedText("html")));
    }

    @Test
    void rtfAndPlainControls() throws Exception
    {
        RichTextEditor rtf = open("rtf", "{\\rtf1\\ansi Some {\\b bold} text\\par}");
        assertEquals("Some bold text", plain(rtf));
        // Offsets 0 to 4 cover "Some", so offset 1 must come back underlined.
        select(rtf, 0, 4);
        call(rtf, 100, "UNDERLINE", 1);
        assertTrue(StyleConstants.isUnderline(((JTextPane)rtf.textComponent).getStyledDocument().getCharacterElement(1).getAttributes()));
        assertTrue(call(rtf, 101, "format").toString().startsWith("{\\rtf"));

        RichTextEditor text = open("plain", "first");
        assertEquals("first", plain(text));
        setValue(text, "second value");
        // For the plain kind, 31930 returns the text exactly as it was set.
        assertEquals("second value", text.getProperty(Integer.valueOf(31930)).toString());
        select(text, 7, 12);
        // Offsets 7 to 12 cover "value" in "second value".
        assertEquals("value", text.textComponent.getSelectedText());
    }
}
