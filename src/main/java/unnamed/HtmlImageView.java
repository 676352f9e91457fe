/*
 * Swing text View that lays out and paints an HTML image element. It resolves SRC through the
 * document's imageCache property or ControlRegistry, and sizes itself from WIDTH and HEIGHT
 * attributes or from the loaded image. When there is no image, it falls back to an alt-text view
 * beside a 38-pixel placeholder icon. Its state sits in the flags bitfield and is refreshed
 * lazily: setParent and changedUpdate set bits, and ensureUpToDate, called from the getters,
 * paint, span and size methods, reloads the image or recomputes insets, border and alignment.
 * ImageViewObserver updates the shared image, size, flags and bounds fields as loading proceeds,
 * synchronizing on this view.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.util.Dictionary;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public final class HtmlImageView extends View
{
    /**
     * View attributes from the style sheet; read through getAttributes so that any pending refresh
     * runs first.
     */
    private AttributeSet attributes;
    /**
     * Package-visible so ImageViewObserver can clear it when loading fails; null means no image,
     * and the placeholder size is used.
     */
    Image image;
    /**
     * Drawn size in pixels, excluding insets; taken from WIDTH and HEIGHT, from the image itself,
     * or 38 as a fallback, and updated by the observer.
     */
    int imageWidth;
    int imageHeight;
    // state bits: 0x1 loading, 0x2 inside a link, 0x4/0x8 explicit width/height,
    // 0x10 attributes need refreshing, 0x20 image needs reloading
    int flags;
    /**
     * Host component, looked up in setParent and used for highlights and the observer's repaints.
     */
    Container container;
    /**
     * Area of the last paint, kept so the observer can repaint just that region.
     */
    Rectangle bounds;
    private Color foreground;
    /**
     * Border width and the total space on each side: HSPACE or VSPACE plus the border, so the
     * border is drawn inside the inset.
     */
    private short borderSize;
    private short leftInset;
    private short rightInset;
    private short topInset;
    private short bottomInset;
    /**
     * Passed to every image size query and to prepareImage, so loading progress reaches
     * ImageViewObserver.
     */
    private ImageObserver imageObserver;
    /**
     * Built from ALT text when needed; read and written under this view's lock.
     */
    private View altView;
    /**
     * Returned by getAlignment for the vertical axis.
     */
    private float alignment;
    
    /**
     * 0x30 marks both the image and the attributes as stale, so the first ensureUpToDate loads
     * everything.
     */
    public HtmlImageView(final Element element) {
        super(element);
        this.bounds = new Rectangle();
        this.imageObserver = new ImageViewObserver(this);
        this.flags |= 0x30;
    }
    
    private String getAltText() {
        return (String)this.getElement().getAttributes().getAttribute(HTML.Attribute.ALT);
    }
    
    /**
     * May be null when the look and feel defines no such icon; callers check for this.
     */
    private static Icon getMissingImageIcon() {
        return (Icon)UIManager.getLookAndFeelDefaults().get("html.missingImage");
    }
    
    private Image getImage() {
        this.ensureUpToDate();
        return this.image;
    }
    
    private boolean hasErrorFlag() {
        return (this.flags & 0x40) != 0x0;
    }
    
    @Override
    public final AttributeSet getAttributes() {
        this.ensureUpToDate();
        return this.attributes;
    }
    
    @Override
    public final String getToolTipText(final float x, final float y, final Shape shape) {
        return this.getAltText();
    }
    
    /**
     * Derives border, insets, foreground, alignment and link state from the element. BORDER
     * defaults to 2 when the link bit was set by the previous run and to 0 otherwise; for example,
     * no BORDER inside a link with HSPACE 4 gives border 2 and left and right insets of 6. The
     * link bit is recomputed at the end, so a change to the anchor shows on the next refresh.
     */
    private void updateAttributes() {
        this.attributes = ((HTMLDocument)this.getDocument()).getStyleSheet().getViewAttributes(this);
        this.borderSize = (short)this.getIntAttribute(HTML.Attribute.BORDER, ((this.flags & 0x2) == 0x2) ? 2 : 0);
        this.leftInset = this.rightInset = (short)(this.getIntAttribute(HTML.Attribute.HSPACE, 0) + this.borderSize);
        this.topInset = this.bottomInset = (short)(this.getIntAttribute(HTML.Attribute.VSPACE, 0) + this.borderSize);
        this.foreground = ((StyledDocument)this.getDocument()).getForeground(this.getAttributes());
        final AttributeSet attributes;
        final Object attribute = (attributes = this.getElement().getAttributes()).getAttribute(HTML.Attribute.ALIGN);
        // Defaults to 1.0; ALIGN top gives 0.0 and middle gives 0.5, and any other value keeps
        // 1.0.
        this.alignment = 1.0f;
        if (attribute != null) {
            final String alignValue;
            if ("top".equals(alignValue = attribute.toString())) {
                this.alignment = 0.0f;
            }
            else if ("middle".equals(alignValue)) {
                this.alignment = 0.5f;
            }
        }
        final AttributeSet anchor;
        // The link bit is set only when the element sits inside an A tag that defines HREF.
        if ((anchor = (AttributeSet)attributes.getAttribute(HTML.Tag.A)) != null && anchor.isDefined(HTML.Attribute.HREF)) {
            synchronized (this) {
                this.flags |= 0x2;
                return;
            }
        }
        synchronized (this) {
            this.flags &= ~0x2;
        }
    }
    
    @Override
    public final void setParent(final View view) {
        final View parent = this.getParent();
        super.setParent(view);
        this.container = ((view != null) ? this.getContainer() : null);
        if (parent != view) {
            synchronized (this) {
                this.flags |= 0x10;
            }
        }
    }
    
    @Override
    public final void changedUpdate(final DocumentEvent documentEvent, final Shape shape, final ViewFactory viewFactory) {
        super.changedUpdate(documentEvent, shape, viewFactory);
        synchronized (this) {
            this.flags |= 0x30;
        }
        this.preferenceChanged(null, true, true);
    }
    
    @Override
    public final void paint(final Graphics graphics, final Shape shape) {
        this.ensureUpToDate();
        final Rectangle area = ((shape instanceof Rectangle) ? ((Rectangle)shape) : shape.getBounds());
        final Image image = this.getImage();
        final Rectangle clipBounds = graphics.getClipBounds();
        this.bounds.setBounds(area);
        final JTextComponent textComponent;
        Highlighter highlighter;
        if (this.container instanceof JTextComponent && (highlighter = (textComponent = (JTextComponent)this.container).getHighlighter()) instanceof LayeredHighlighter) {
            ((LayeredHighlighter)highlighter).paintLayeredHighlights(graphics, this.getStartOffset(), this.getEndOffset(), shape, textComponent, this);
        }
        final Color color;
        // Draws one one-pixel frame per border pixel, each stepping one pixel inward, or a single
        // frame when there is no image. For example, border 2 with no HSPACE draws frames at
        // area.x and area.x + 1, with widths area.width - 1 and area.width - 3.
        if ((this.borderSize > 0 || this.image == null) && (color = this.foreground) != null) {
            final int xOffset = this.leftInset - this.borderSize;
            final int yOffset = this.topInset - this.borderSize;
            graphics.setColor(color);
            final short lineCount = ((this.image == null) ? 1 : this.borderSize);
            for (int i = 0; i < lineCount; ++i) {
                graphics.drawRect(area.x + xOffset + i, area.y + yOffset + i, area.width - i - i - xOffset - xOffset - 1, area.height - i - i - yOffset - yOffset - 1);
            }
        }
        // The inner clip intersects the caller's clip and is only set when there is a caller clip
        // to restore at the end.
        if (clipBounds != null) {
            graphics.clipRect(area.x + this.leftInset, area.y + this.topInset, area.width - this.leftInset - this.rightInset, area.height - this.topInset - this.bottomInset);
        }
        if (image != null) {
            // Drawn only once both dimensions are known, scaled to imageWidth by imageHeight;
            // until then the look and feel's html.pendingImage icon stands in.
            if (image != null && image.getHeight(this.imageObserver) > 0 && image.getWidth(this.imageObserver) > 0) {
                graphics.drawImage(image, area.x + this.leftInset, area.y + this.topInset, this.imageWidth, this.imageHeight, this.imageObserver);
            }
            else {
                final Icon icon;
                if ((icon = ((image == null) ? getMissingImageIcon() : ((Icon)UIManager.getLookAndFeelDefaults().get("html.pendingImage")))) != null) {
                    icon.paintIcon(this.getContainer(), graphics, area.x + this.leftInset, area.y + this.topInset);
                }
            }
        }
        else {
            final Icon icon;
            if ((icon = getMissingImageIcon()) != null) {
                icon.paintIcon(this.getContainer(), graphics, area.x + this.leftInset, area.y + this.topInset);
            }
            // alt text is drawn to the right of the 38 pixel placeholder
            final View altView;
            // Alt text is skipped when an explicit WIDTH leaves no room past the placeholder; for
            // example, WIDTH 30 shows only the icon.
            if ((altView = this.getAltView()) != null && ((this.flags & 0x4) == 0x0 || this.imageWidth > 38)) {
                altView.paint(graphics, new Rectangle(area.x + this.leftInset + 38, area.y + this.topInset, area.width - this.leftInset - this.rightInset - 38, area.height - this.topInset - this.bottomInset));
            }
        }
        if (clipBounds != null) {
            // The caller's clip is restored as its bounding rectangle.
            graphics.setClip(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        }
    }
    
    @Override
    public final float getPreferredSpan(final int axis) {
        this.ensureUpToDate();
        if (axis == 0 && (this.flags & 0x4) == 0x4) {
            this.getAxisSpan(axis);
            return this.imageWidth + this.leftInset + this.rightInset;
        }
        if (axis == 1 && (this.flags & 0x8) == 0x8) {
            this.getAxisSpan(axis);
            return this.imageHeight + this.topInset + this.bottomInset;
        }
        if (this.getImage() != null) {
            switch (axis) {
                case 0: {
                    return this.imageWidth + this.leftInset + this.rightInset;
                }
                case 1: {
                    return this.imageHeight + this.topInset + this.bottomInset;
                }
                default: {
                    throw new IllegalArgumentException("Invalid axis: " + axis);
                }
            }
        }
        final View altView = this.getAltView();
        float preferredSpan = 0.0f;
        if (altView != null) {
            preferredSpan = altView.getPreferredSpan(axis);
        }
        switch (axis) {
            case 0: {
                return preferredSpan + (this.imageWidth + this.leftInset + this.rightInset);
            }
            case 1: {
                return preferredSpan + (this.imageHeight + this.topInset + this.bottomInset);
            }
            default: {
                throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }
    }
    
    @Override
    public final float getAlignment(final int axis) {
        switch (axis) {
            case 1: {
                return this.alignment;
            }
            default: {
                return super.getAlignment(axis);
            }
        }
    }
    
    @Override
    public final Shape modelToView(final int pos, final Shape shape, final Position.Bias bias) {
        final int startOffset = this.getStartOffset();
        final int endOffset = this.getEndOffset();
        if (pos >= startOffset && pos <= endOffset) {
            final Rectangle bounds = shape.getBounds();
            if (pos == endOffset) {
                bounds.x += bounds.width;
            }
            bounds.width = 0;
            return bounds;
        }
        return null;
    }
    
    @Override
    public final int viewToModel(final float x, final float y, final Shape shape, final Position.Bias[] biasReturn) {
        final Rectangle rectangle;
        if (x < (rectangle = (Rectangle)shape).x + rectangle.width) {
            biasReturn[0] = Position.Bias.Forward;
            return this.getStartOffset();
        }
        biasReturn[0] = Position.Bias.Backward;
        return this.getEndOffset();
    }
    
    @Override
    public final void setSize(final float width, final float height) {
        this.ensureUpToDate();
        final View altView;
        if (this.getImage() == null && (altView = this.getAltView()) != null) {
            altView.setSize(Math.max(0.0f, width - (38 + this.leftInset + this.rightInset)), Math.max(0.0f, height - (this.topInset + this.bottomInset)));
        }
    }
    
    /**
     * The alt view's span when there is no image, otherwise 0.
     */
    private float getAxisSpan(final int axis) {
        final View altView;
        if (this.getImage() == null && (altView = this.getAltView()) != null) {
            return altView.getPreferredSpan(axis);
        }
        return 0.0f;
    }
    
    /**
     * Returns value when the attribute is absent, null or not an integer. Parsed values are
     * clamped to at least 0, so "-5" gives 0, which prepareImage's greater-than-zero tests treat
     * like a missing attribute.
     */
    private int getIntAttribute(final HTML.Attribute attribute, int value) {
        final AttributeSet attributes;
        if ((attributes = this.getElement().getAttributes()).isDefined(attribute)) {
            final String text;
            if ((text = (String)attributes.getAttribute(attribute)) != null) {
                try {
                    value = Math.max(0, Integer.parseInt(text));
                }
                catch (NumberFormatException ex) {
                    // not a number: keep the default
                }
            }
        }
        return value;
    }
    
    /**
     * The image reload runs before the attribute refresh. Bit 0x10 is cleared before
     * updateAttributes, so that method's own getAttributes call does not re-enter.
     */
    private void ensureUpToDate() {
        if ((this.flags & 0x20) != 0x0) {
            this.reloadImage();
        }
        if ((this.flags & 0x10) != 0x0) {
            synchronized (this) {
                this.flags &= ~0x10;
            }
            this.updateAttributes();
        }
    }
    
    /**
     * The finally block clears the loading bit even if resolving or preparing throws, so the
     * observer does not stay in its record-only mode.
     */
    private void reloadImage() {
        synchronized (this) {
            // Sets the loading bit and clears reload and both explicit-size bits. For example, 0x12
            // becomes 0x13.
            this.flags |= 0x1;
            this.flags &= ~0x2C;
            this.image = null;
            // Sizes reset to 0, so prepareImage takes the image's own size unless WIDTH or HEIGHT
            // is set.
            this.imageHeight = (this.imageWidth = 0);
        }
        try {
            this.resolveImage();
            this.prepareImage();
        }
        finally {
            synchronized (this) {
                this.flags &= ~0x1;
            }
        }
    }
    
    private void resolveImage() {
        final String source = (String)this.getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        Image cachedImage = null;
        if (source != null) {
            final Dictionary dictionary;
            // A document imageCache dictionary takes precedence. If it has no entry for the
            // source, there is no image, and the ControlRegistry cache is not consulted.
            if ((dictionary = (Dictionary)this.getDocument().getProperty("imageCache")) != null) {
                cachedImage = (Image)dictionary.get(source);
            }
            else if ((cachedImage = ControlRegistry.getInstance().getImage(source, -1, -1)) != null && this.hasErrorFlag()) {

                new ImageIcon().setImage(cachedImage);
            }
        }
        this.image = cachedImage;
    }
    
    /**
     * A positive WIDTH or HEIGHT sets bit 0x4 or 0x8; a missing size comes from the image, or is
     * 38 if the image does not know it yet. With an explicit size, loading is requested at that
     * size, otherwise at natural size. Sizes are stored under the lock only if the observer has
     * not already cleared the image; if it has, explicit sizes still apply and the alt view is
     * built after leaving the lock.
     */
    private void prepareImage() {
        int sizeFlags = 0;
        final Image image;
        int width;
        if ((image = this.getImage()) != null) {
            this.getElement().getAttributes();
            if ((width = this.getIntAttribute(HTML.Attribute.WIDTH, -1)) > 0) {
                sizeFlags |= 0x4;
            }
            int height;
            if ((height = this.getIntAttribute(HTML.Attribute.HEIGHT, -1)) > 0) {
                sizeFlags |= 0x8;
            }
            if (width <= 0 && (width = image.getWidth(this.imageObserver)) <= 0) {
                width = 38;
            }
            if (height <= 0 && (height = image.getHeight(this.imageObserver)) <= 0) {
                height = 38;
            }
            if ((sizeFlags & 0xC) != 0x0) {
                Toolkit.getDefaultToolkit().prepareImage(image, width, height, this.imageObserver);
            }
            else {
                Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, this.imageObserver);
            }
            int needsAltView = 0;
            synchronized (this) {
                if (this.image != null) {
                    // A size the observer already recorded during loading is kept when no explicit
                    // size is set; for example, an observed 200 stays even though this method's
                    // own query returned -1 and fell back to 38.
                    if ((sizeFlags & 0x4) == 0x4 || this.imageWidth == 0) {
                        this.imageWidth = width;
                    }
                    if ((sizeFlags & 0x8) == 0x8 || this.imageHeight == 0) {
                        this.imageHeight = height;
                    }
                }
                else {
                    needsAltView = 1;
                    if ((sizeFlags & 0x4) == 0x4) {
                        this.imageWidth = width;
                    }
                    if ((sizeFlags & 0x8) == 0x8) {
                        this.imageHeight = height;
                    }
                }
                this.flags |= sizeFlags;
                // Clearing the loading bit here lets observer callbacks trigger layout from now
                // on; reloadImage clears it again in its finally block.
                this.flags &= ~0x1;
            }
            if (needsAltView != 0) {
                this.loadAltView();
            }
        }
        else {
            // With no image, the placeholder is 38 by 38 and the alt view is built at once.
            this.imageHeight = (this.imageWidth = 38);
            this.loadAltView();
        }
    }
    
    /**
     * Package-visible for ImageViewObserver; without ALT text nothing changes and any earlier alt
     * view is kept.
     */
    final void loadAltView() {
        final String altText;
        if ((altText = this.getAltText()) != null) {
            final AltTextView altView = new AltTextView(this.getElement(), altText);
            synchronized (this) {
                this.altView = altView;
            }
        }
    }
    
    /**
     * Reads the field under the lock, then, outside it, gives the alt view this view's parent the
     * first time it is used.
     */
    private View getAltView() {
        View altView;
        synchronized (this) {
            altView = this.altView;
        }
        if (altView != null && altView.getParent() == null) {
            altView.setParent(this.getParent());
        }
        return altView;
    }
}
