/*
 * Remembers the last caret dot and mark of a text component so the selected range can be replaced
 * later. The listeners added in the constructor update dot, mark and focused. Until dot is set it
 * stays -1, and replaceSelection does nothing while it is negative.
 */
package unnamed;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

public final class SelectionTracker
{
    JTextComponent component;
    int            dot = -1;
    int            mark = -1;
    boolean        focused;

    public SelectionTracker(JTextComponent component)
    {
        // With a null component no listeners are added and component stays null, so
        // replaceSelection returns at once.
        if (component == null)
        {
            return;
        }

        this.component = component;

        component.addFocusListener(new FocusTracker(this));

        component.addCaretListener(new CaretSelectionListener(this));
    }

    /**
     * Replaces the currently selected text with the specified string and
     * places the caret after it.
     *
     * @param replace Replacement for the current selection
     */
    public final void replaceSelection(String replace)
    {
        if (component == null)
        {
            return;
        }
        if (dot < 0)
        {
            return;
        }

        int start = Math.min(mark, dot);
        int end = Math.max(mark, dot);

        try
        {
            Document doc = component.getDocument();
            AttributeSet attrs = null;

            if (doc instanceof StyledDocument)
            {
                StyledDocument sdoc = (StyledDocument)doc;

                // At the end of the document there is no character to copy attributes from, so the
                // pane's input attributes are used; this cast expects a styled document to belong
                // to a JTextPane.
                if (start == doc.getLength())
                {
                    attrs = ((JTextPane)component).getInputAttributes();
                } else
                {
                    attrs = sdoc.getCharacterElement(start).getAttributes();
                }
            }

            // If the document has shrunk below the saved end, spaces are appended until it reaches
            // it, so remove stays in range; for example length 5 and end 8 adds three spaces.
            while (doc.getLength() < end)
            {
                doc.insertString(doc.getLength(), " ", attrs);
            }

            doc.remove(start, end - start);
            doc.insertString(start, replace, attrs);

            int newDot = start + replace.length();

            // Collapses the selection after the inserted text: start 3 with "abc" puts the caret
            // at 6.
            component.select(newDot, newDot);
        } catch (BadLocationException ble)
        {
        }
    }
}
