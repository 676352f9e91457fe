package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/** A class that can be used get icons for toolbar buttons
 * asynchronously and in a consistent way. */
public abstract class IconLoader implements ImageCallback {

    /** The image icon loaded or null if none available */
    ImageIcon icon;

    /** Whether to apply the icon on the event dispatch thread */
    private boolean invokeOnEdt;

    /** Creates a new icon loader. If invokeOnEdt is true, this class
     * will ensure the icon is applied on the event dispatch thread. */
    public IconLoader(final boolean invokeOnEdt) {
        super(); this.invokeOnEdt = invokeOnEdt;
    }

    /** Requests a 16x16 image of the given resource; it is applied
     * once it has been loaded. */
    public final void loadIcon(final String icon) {
        // This loader is the callback, so onImageLoaded receives the result, possibly on another
        // thread.
        ControlRegistry.getInstance().loadImage(icon, 16, 16, true, this);
    }

    /** Called to receive the image. */
    @Override
    public final void onImageLoaded(final Image result) {
        // A failed fetch gives a null icon, which applyIcon receives as is.
        this.icon = ((result == null) ? null : new ImageIcon(result));
        // Without the flag, the icon is applied on whatever thread delivers the image.
        if (!this.invokeOnEdt) {
            applyIcon(this.icon);
        } else
        if (SwingUtilities.isEventDispatchThread()) {
            // Already on the event dispatch thread, so applying now avoids a needless queued task.
            applyIcon(this.icon);
        } else {
            // The task reads the icon field when it runs, so if a later image arrives first, that
            // later icon is the one applied.
            SwingUtilities.invokeLater(new IconUpdateTask(this));
        }
    }

    /** Used to apply the icon either on or off the event dispatch thread. */
    public abstract void applyIcon(final ImageIcon icon);

}
