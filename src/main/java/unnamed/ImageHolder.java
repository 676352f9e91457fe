package unnamed;

import java.awt.image.BufferedImage;

/**
 * Keeps a BufferedImage in a public field that callers can replace.
 */
public class ImageHolder {
    public BufferedImage image;

    public ImageHolder(BufferedImage image) {
        this.image = image;
    }
}
