/*
 * Loads an ImageBlock's picture, measures its source size, picks the size to draw it at and paints
 * the possibly scaled copy as a Swing icon. The constructor passes itself as callback to loadImage
 * with the name in 31744. When that name is empty, it converts a 31892 value and calls
 * onImageLoaded(Image) directly. That method measures and scales the image, then calls the
 * abstract onImageLoaded() so a subclass can react. getWidth and getHeight give the source size;
 * getIconWidth and getIconHeight give the display size.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * An icon that scales its image either to the size of the block's label
 * or to the width and height given by properties 31919 and 31920, and
 * notifies sub-classes when the image is ready via {@link #onImageLoaded()}.
 */
public abstract class ScaledImageIcon implements ImageSource, ImageCallback, Icon {

    private Image image;
    private Image scaled;
    
    private int iconWidth;
    private int iconHeight;
    private int sourceWidth;
    private int sourceHeight;
    
    private ImageBlock block;
    private ImageObserver observer;

    public ScaledImageIcon(ImageBlock block) {
        this.block = block;
        String iconName = block.getProperty(31744).toString();
        if (iconName.length() > 0) {
            ControlRegistry.getInstance().loadImage(iconName, 0, 0, false, this);
        }
        else {
            NumericValue imageValue;
            if (null != (imageValue = block.findProperty(31892, true))) {
                onImageLoaded(ControlRegistry.getInstance().toImage(imageValue));
            }
        }
    }

    @Override
    public final void onImageLoaded(Image image) {
        this.image = image;
        if (this.image != null) {
            ImageLoadWaiter waiter = new ImageLoadWaiter();
            sourceWidth = this.image.getWidth(waiter);
            // AWT returns -1 while the size is still unknown, so the code waits on the waiter and
            // reads the size again.
            if (sourceWidth == -1) {
                waiter.waitForLoad();
                sourceWidth = this.image.getWidth(waiter);
            }
            sourceHeight = this.image.getHeight(waiter);
            if (sourceHeight == -1) {
                waiter.waitForLoad();
                sourceHeight = this.image.getHeight(waiter);
            }
        }
        // Without scaling, the display size equals the source size and the original image is
        // drawn; with a null image the earlier source size, zero at first, remains.
        iconWidth = sourceWidth;
        iconHeight = sourceHeight;
        scaled = this.image;

        NumericValue width = block.findProperty(31919, false);
        NumericValue height = block.findProperty(31920, false);
        
        // With no 31255 and either 31919 or 31920 missing, the label's current size is used: a
        // 100x40 label gives a 100x40 icon. The icon size is set even when a side is zero, but the
        // image is scaled only when both sides are positive.
        if (!block.hasProperty(31255) && (width == null || height == null)) {
            JLabel label = block.label;
            if (label != null) {
                Dimension size = label.getSize();
                iconWidth = size.width;
                iconHeight = size.height;
                if (scaled != null && iconWidth > 0 && iconHeight > 0) {
                    scaled = scaled.getScaledInstance(iconWidth, iconHeight, Image.SCALE_AREA_AVERAGING);
                }
            }
        }
        else if (width != null && height != null) {
            int iw = ((ClarionWindow) block.getContainer()).unscaleX(width.intValue());
            int ih = ((ClarionWindow) block.getContainer()).unscaleY(height.intValue());
            if (iw > 0 && ih > 0) {
                iconWidth = iw; iconHeight = ih;
                if (scaled != null) {
                    scaled = scaled.getScaledInstance(iw, ih, Image.SCALE_AREA_AVERAGING);
                }
            }
        }
        onImageLoaded();
    }

    public abstract void onImageLoaded();

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Created once, for the first component painted on, so later asynchronous drawing repaints
        // that component.
        if (observer == null) observer = new RepaintImageObserver(c);
        if (scaled != null) g.drawImage(scaled, x, y, observer);
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }
    
    @Override
    public final int getWidth() {
        return sourceWidth;
    }
    
    @Override
    public final int getHeight() {
        return sourceHeight;
    }
    
    @Override
    public final Image getImage() {
        return image;
    }
}
