package unnamed;

import java.awt.Image;

/**
 * Provides access to the raw image data used in an icon.
 * This data may not be available until the icon is fully
 * loaded.
 */
public interface ImageSource {
    /**
     * Sizes of the image from getImage, not of any scaled icon.
     */
    int getWidth();
    int getHeight();
    Image getImage();
}
