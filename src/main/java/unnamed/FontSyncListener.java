/*
 * Keeps a font-family or font-size combo and the rich text editor in step in both directions.
 * Changes to the combo's value are posted to the editor as an action named by the attribute,
 * always from the event thread. Attribute changes at the caret write the family or size into the
 * combo's editable text. The updating flag makes run return early while that text is being set, so
 * the change is not posted back.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

public final class FontSyncListener extends AttributeUpdater implements ObservableValueListener, Runnable
{
    private PlaceholderWidget fontCombo;
    private EditorAction      attribute;
    private RichTextEditor controller;
    private boolean           updating;

    public FontSyncListener(RichTextEditor pane, PlaceholderWidget fontCombo,
        EditorAction type)
    {
        controller = pane;
        this.fontCombo = fontCombo;
        attribute = type;

        this.fontCombo.value.addListener(this, false);
    }

    @Override
    public final void onChanged(ObservableValue subject)
    {
        run();
    }

    @Override
    public final void run()
    {
        if (updating)
        {
            return;
        }

        // Off the event thread the call is re-queued there and returns; the updating check runs
        // again at that time.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(this);
            return;
        }

        controller.postAction(attribute.toString(),
            fontCombo.value);
    }

    @Override
    public final void onAttributesChanged(AttributeSet charAttrs, AttributeSet paragraphAttrs)
    {
        String text = null;

        // Only FONT and FONT_SIZE map to a text; any other attribute leaves text null and the
        // method returns.
        if (attribute == EditorAction.FONT)
        {
            text = StyleConstants.getFontFamily(charAttrs);
        } else if (attribute == EditorAction.FONT_SIZE)
        {
            // The size is written as the integer StyleConstants returns, so 12 becomes "12".
            text = String.valueOf(StyleConstants.getFontSize(charAttrs));
        }

        if (text == null)
        {
            return;
        }
        if (fontCombo.combo == null)
        {
            return;
        }

        JTextComponent editor = (JTextComponent)fontCombo.combo.getEditor().getEditorComponent();

        // An equal text is skipped, so the editor is not set, and fires no change events, when
        // nothing differs.
        if (editor.getText().equals(text))
        {
            return;
        }

        updating = true;

        try
        {
            editor.setText(text);
        } finally
        {
            // Reset in finally so an exception from setText does not leave later combo changes
            // ignored.
            updating = false;
        }
    }
}
