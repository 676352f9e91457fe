/*
 * Opens a color chooser when the owner's button is pressed and posts the chosen color to the
 * editor as a packed integer. actionPerformed only schedules run with invokeLater, so the modal
 * dialog opens after the current event finishes. The dialog starts at the caret's foreground
 * color, and focus returns to the text component whether or not a color was picked.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

public final class ColorChooserAction extends AttributeUpdater implements ActionListener, Runnable
{
    private EditorAction      attribute;
    private RichTextEditor controller;

    public ColorChooserAction(RichTextEditor pane, Button owner, EditorAction type)
    {
        controller = pane;
        attribute = type;
        owner.getButton().addActionListener(this);

    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SwingUtilities.invokeLater(this);
    }

    @Override
    public final void run()
    {
        Color color;

        color = JColorChooser.showDialog(null, "Select Color",
            StyleConstants.getForeground(controller.getCaretAttributes()));

        // A null color means the dialog was cancelled, so nothing is posted.
        if (color != null)
        {
            int red, green, blue;

            red = color.getRed();
            green = color.getGreen();
            blue = color.getBlue();
            // Red goes in the low byte, green in the next and blue in the third; for example red
            // 0x10, green 0x20 and blue 0x30 give 0x302010.
            controller.postAction(attribute.toString(),
                new IntValue(red + (green << 8) + (blue << 16)));
        }

        controller.textComponent.requestFocusInWindow();
    }

    /**
     * Nothing is synced here because the dialog reads the caret color each time it opens.
     */
    @Override
    public final void onAttributesChanged(AttributeSet charAttrs, AttributeSet paragraphAttrs)
    {
    }
}
