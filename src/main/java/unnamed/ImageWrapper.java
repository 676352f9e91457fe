package unnamed;

import java.awt.image.BufferedImage;

/**
 * Adds nothing to ImageHolder; it only hands the image to its constructor.
 */
public final class ImageWrapper extends ImageHolder {
    public ImageWrapper(BufferedImage image) {
        super(image);
    }
}
