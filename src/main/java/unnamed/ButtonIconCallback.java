package unnamed;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/** A coupling of an {@link AbstractButton} and an {@link ImageCallback}. */
public final class ButtonIconCallback extends IconLoader {

    /** The underlying button */
    private AbstractButton button;

    /** Creates a new button icon callback around the given button and
     * initializes this button to update on the event dispatch thread. */
    public ButtonIconCallback(final AbstractButton button) {
        // Passing true makes the icon get applied on the event dispatch thread, where Swing
        // components are meant to be changed.
        super(true);
        this.button = button;
    }

    /** Sets the icon to the given button.
     * @param icon The icon to set or null for none */
    @Override
    public final void applyIcon(final ImageIcon icon) {
        // A null icon clears the button's icon.
        this.button.setIcon(icon);
    }

}
