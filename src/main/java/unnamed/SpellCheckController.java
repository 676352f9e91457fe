/*
 * Shows a right-click popup for an underlined word in the text component. A popup trigger's point
 * is mapped to a model offset, and createPopup looks for an UnderlinePainter highlight that covers
 * it. getSuggestions turns the word into a menu item per suggestion, each replacing the
 * highlighted range through InsertAndTrimAction. Add and Ignore items then act on the word itself.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.Word;

/**
 * The popup of an underlined word: its suggestions, "Add" (to custom.dict) and "Ignore".
 */
final class SpellCheckController extends MouseAdapter
{
    final SpellChecker   checker;
    final JTextComponent textComponent;

    SpellCheckController(SpellChecker checker, JTextComponent textComponent,
        RichTextEditor editor)
    {
        this.checker = checker;
        this.textComponent = textComponent;
    }

    /**
     * Both press and release are checked because platforms differ on which of the two reports
     * isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    private void showPopup(MouseEvent e)
    {
        // The click point becomes a character offset, and a null menu means no underline covers
        // it.
        JPopupMenu menu = createPopup(textComponent.viewToModel2D(e.getPoint()));

        if (menu != null)
        {
            menu.show(textComponent, e.getX(), e.getY());
        }
    }

    /** The popup for the underlined word at pos, or null if no underline is there. */
    JPopupMenu createPopup(int pos)
    {
        for (Highlighter.Highlight h : textComponent.getHighlighter().getHighlights())
        {
            int start = h.getStartOffset();
            int end = h.getEndOffset();

            // Because only pos > end is skipped, a click at the end offset, just after the last
            // character, still picks this word.
            if (!(h.getPainter() instanceof UnderlinePainter) || (pos < start) || (pos > end))
            {
                continue;
            }

            String word;

            try
            {
                word = textComponent.getText(start, end - start);
            } catch (BadLocationException ex)
            {
                // An unreadable range gives no popup at all, and later highlights are not tried.
                return null;
            }

            JPopupMenu menu = new JPopupMenu();

            for (Iterator i = getSuggestions(word).iterator(); i.hasNext();)
            {
                SpellSuggestion suggestion = (SpellSuggestion)i.next();
                JMenuItem item = new JMenuItem(suggestion.replacement);

                item.addActionListener(new InsertAndTrimAction(this, start, end, suggestion, start));
                menu.add(item);
            }

            // A separator is added only after suggestions, so a word with none opens directly with
            // Add.
            if (menu.getComponentCount() > 0)
            {
                menu.addSeparator();
            }

            JMenuItem add = new JMenuItem("Add");

            add.addActionListener(new AddToDictionaryAction(this, word));
            menu.add(add);

            JMenuItem ignore = new JMenuItem("Ignore");

            ignore.addActionListener(new IgnoreWordAction(this, word));
            menu.add(ignore);

            return menu;
        }

        return null;
    }

    /**
     * A known word is underlined only for a missing sentence capital, so its capitalised form is
     * offered. Otherwise the dictionary's suggestions are offered, capitalised when the word is.
     */
    Vector getSuggestions(String word)
    {
        Vector suggestions = new Vector();

        // The capitalised form is offered with cost 0 as the only suggestion.
        if (checker.dictionary.matches(word))
        {
            suggestions.addElement(new SpellSuggestion(capitalize(word), 0));

            return suggestions;
        }

        // The case of the first letter decides, so for "Teh" a suggestion "the" would be offered
        // as "The".
        boolean capital = Character.isUpperCase(word.charAt(0));
        // The threshold comes from the shared settings and is passed to the dictionary to limit
        // its suggestions.
        int threshold = DefaultSettings.getInstance().getInteger(Configuration.SPELL_THRESHOLD);

        for (Iterator i = checker.dictionary.getSuggestions(word, threshold).iterator(); i.hasNext();)
        {
            Word found = (Word)i.next();
            String text = capital ? capitalize(found.getWord()) : found.getWord();

            suggestions.addElement(new SpellSuggestion(text, found.getCost()));
        }

        return suggestions;
    }

    private static String capitalize(String word)
    {
        // The word must be non-empty, because charAt(0) throws on an empty string.
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }
}
