/*
 * Links a style or alignment button to the rich text editor in both directions. The constructor
 * listens to the button's own value; failing that, a toggle button listens to its parent's value,
 * and any other button listens for clicks. Each of these calls run, which posts the attribute as a
 * boolean of the button's selected state and returns focus to the text. onAttributesChanged works
 * the other way, setting the button's selection from the caret's attributes while the updating
 * flag and the owner's lock count hold off the echo.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

public final class StyleToggleListener extends AttributeUpdater implements ObservableValueListener, ActionListener, Runnable
{
    private RichTextEditor controller;
    private MnemonicButtonBase owner;
    private EditorAction      attribute;
    private boolean           updating;

    public StyleToggleListener(RichTextEditor pane, MnemonicButtonBase owner, EditorAction type)
    {
        controller = pane;
        this.owner = owner;
        attribute = type;

        // Only one source is wired, preferring the button's own value and then, for toggle
        // buttons, a value held by the parent.
        if (owner.value != null)
        {
            owner.value.addListener(this, true);
        } else if ((owner instanceof ToggleButtonControl) && (owner.parent.value != null))
        {
            owner.parent.value.addListener(this, true);
        } else
        {
            owner.getButton().addActionListener(this);
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        run();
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

        // Off the event thread the call is re-queued there and returns.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(this);
            return;
        }

        // A toggle button posts only while selected, so turning one off sends nothing.
        if ((owner instanceof ToggleButtonControl) && (!owner.getButton().isSelected()))
        {
            return;
        }

        controller.postAction(attribute.toString(),
            new BooleanValue(owner.getButton().isSelected()));
        controller.textComponent.requestFocus();
    }

    @Override
    public final void onAttributesChanged(AttributeSet charAttrs, AttributeSet paragraphAttrs)
    {
        // Button owners are skipped, so their selection is never set from the caret's attributes.
        if (owner instanceof Button)
        {
            return;
        }

        Boolean state = null;

        // Character styles come from the first set, alignment from the second.
        if (attribute == EditorAction.BOLD)
        {
            state = StyleConstants.isBold(charAttrs);
        } else if (attribute == EditorAction.UNDERLINE)
        {
            state = StyleConstants.isUnderline(charAttrs);
        } else if (attribute == EditorAction.ITALIC)
        {
            state = StyleConstants.isItalic(charAttrs);
        } else if (attribute == EditorAction.STRIKEOUT)
        {
            state = StyleConstants.isStrikeThrough(charAttrs);
        } else if (attribute == EditorAction.CENTER)
        {
            state = (StyleConstants.getAlignment(paragraphAttrs) == StyleConstants.ALIGN_CENTER);
        } else if (attribute == EditorAction.LEFT)
        {
            state = (StyleConstants.getAlignment(paragraphAttrs) == StyleConstants.ALIGN_LEFT);
        } else if (attribute == EditorAction.RIGHT)
        {
            state = (StyleConstants.getAlignment(paragraphAttrs) == StyleConstants.ALIGN_RIGHT);
        } else if (attribute == EditorAction.SUBSCRIPT)
        {
            state = StyleConstants.isSubscript(charAttrs);
        } else if (attribute == EditorAction.SUPERSCRIPT)
        {
            state = StyleConstants.isSuperscript(charAttrs);
        }

        // Attributes without a matching check leave state null and change nothing.
        if (state == null)
        {
            return;
        }
        // The XOR is true only when the button differs from the attribute; equal states return
        // without touching the button.
        if (!(owner.getButton().isSelected() ^ state))
        {
            return;
        }

        // updating makes run return at once while setSelected fires its events, and the owner's
        // lock count is raised by one; both are undone in finally even if setSelected throws.
        updating = true;
        owner.adjustLockCount(1);

        try
        {
            owner.getButton().setSelected(state);
        } finally
        {
            updating = false;
            owner.adjustLockCount(-1);
        }
    }
}
