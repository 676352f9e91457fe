/*
 * Repaints the given component once an image reports all bits loaded; returning false tells AWT to
 * stop sending updates, while true keeps them coming.
 */
package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ImageObserver;

final class RepaintImageObserver implements ImageObserver {
    private Component component;

    RepaintImageObserver(Component component) {
        this.component = component;
    }

    @Override
    public final boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
        if (0 != (flags & ImageObserver.ALLBITS)) {
            component.repaint();
            return false;
        }
        return true;
    }
}
