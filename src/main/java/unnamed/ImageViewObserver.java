/*
 * Receives image loading callbacks for one HtmlImageView and writes the results back into its
 * package-visible fields under the view's lock. On error or abort it drops the image, falls back
 * to 38-pixel sizes where no explicit size is set, builds the alt view and requests a new layout.
 * Otherwise it records natural width and height that the attributes do not fix, then relayouts or
 * repaints. Layout requests run on the event dispatch thread under the document read lock, either
 * directly or through PreferenceUpdateTask.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;

final class ImageViewObserver implements ImageObserver
{
    private HtmlImageView view;
    
    ImageViewObserver(final HtmlImageView view) {
        this.view = view;
    }
    
    @Override
    public final boolean imageUpdate(final Image image, final int infoFlags, final int x, final int y, final int width, final int height) {
        // Returning false stops further callbacks for an image the view no longer shows, or once
        // the view is detached.
        if (this.view.image == null || this.view.image != image || this.view.getParent() == null) {
            return false;
        }
        // loading failed or was aborted
        if ((infoFlags & (ERROR | ABORT)) != 0x0) {
            if (this.view.container != null && this.view.bounds != null) {
                this.view.container.repaint(0L, this.view.bounds.x, this.view.bounds.y, this.view.bounds.width, this.view.bounds.height);
            }
            // The image is checked again under the lock, because the view may have reloaded in the
            // meantime.
            synchronized (this.view) {
                if (this.view.image == image) {
                    this.view.image = null;
                    if ((this.view.flags & 0x4) != 0x4) {
                        this.view.imageWidth = 38;
                    }
                    if ((this.view.flags & 0x8) != 0x8) {
                        this.view.imageHeight = 38;
                    }
                }
                // While loading, prepareImage notices the null image and builds the alt view
                // itself.
                if ((this.view.flags & 0x1) == 0x1) {
                    return false;
                }
            }
            this.view.loadAltView();
            if (SwingUtilities.isEventDispatchThread()) {
                final Document document;
                if ((document = this.view.getDocument()) instanceof AbstractDocument) {
                    ((AbstractDocument)document).readLock();
                }
                this.view.preferenceChanged(null, true, true);
                if (document instanceof AbstractDocument) {
                    ((AbstractDocument)document).readUnlock();
                }
            }
            else {
                SwingUtilities.invokeLater(new PreferenceUpdateTask(this.view));
            }
            return false;
        }
        // Bit 1 means the width was newly learned and is not fixed by a WIDTH attribute; bit 2
        // means the same for the height.
        short changed = 0;
        if ((infoFlags & WIDTH) != 0x0 && !this.view.getElement().getAttributes().isDefined(HTML.Attribute.WIDTH)) {
            changed = 1;
        }
        if ((infoFlags & HEIGHT) != 0x0 && !this.view.getElement().getAttributes().isDefined(HTML.Attribute.HEIGHT)) {
            changed |= 0x2;
        }
        synchronized (this.view) {
            if (this.view.image != image) {
                return false;
            }
            // Flags 0x4 and 0x8 mark sizes that prepareImage took from the attributes, which are
            // never overwritten.
            if ((changed & 0x1) == 0x1 && (this.view.flags & 0x4) == 0x0) {
                this.view.imageWidth = width;
            }
            if ((changed & 0x2) == 0x2 && (this.view.flags & 0x8) == 0x0) {
                this.view.imageHeight = height;
            }
            // During loading, sizes are only recorded, and layout is left to prepareImage. It
            // keeps observing.
            if ((this.view.flags & 0x1) == 0x1) {
                return true;
            }
        }
        // A size change needs a new layout; returning true keeps the callbacks coming.
        if (changed != 0) {
            if (SwingUtilities.isEventDispatchThread()) {
                final Document document;
                if ((document = this.view.getDocument()) instanceof AbstractDocument) {
                    ((AbstractDocument)document).readLock();
                }
                this.view.preferenceChanged(null, true, true);
                if (document instanceof AbstractDocument) {
                    ((AbstractDocument)document).readUnlock();
                }
            }
            else {
                SwingUtilities.invokeLater(new PreferenceUpdateTask(this.view));
            }
            return true;
        }
        // Without a size change, a new frame or completion only repaints the last painted area.
        if ((infoFlags & (FRAMEBITS | ALLBITS)) != 0x0) {
            if (this.view.container != null && this.view.bounds != null) {
                this.view.container.repaint(0L, this.view.bounds.x, this.view.bounds.y, this.view.bounds.width, this.view.bounds.height);
            }
        }
        // keep observing until the whole image has arrived
        return (infoFlags & ALLBITS) == 0x0;
    }
}
