/*
 * Paints a fixed replacement string through the inherited glyph painter: the alt text is held in
 * one Segment, its offsets run from 0 to the string's length rather than over the element's
 * document range, and the colour comes from the parent view's attributes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.InlineView;

/** An inline view that shows an image's alt text in place of the element's document text. */
final class AltTextView extends InlineView {
	private final Segment segment;

	private Color foreground;

	AltTextView(Element element, String altText) {
		super(element);
		segment = new Segment(altText.toCharArray(), 0, altText.length());
	}

	@Override
	public void paint(Graphics g, Shape area) {
		GlyphPainter painter = getGlyphPainter();
		if (painter != null) {
			g.setColor(getForeground());
			painter.paint(this, g, area, getStartOffset(), getEndOffset());
		}
	}

	/**
	 * Returns the one shared Segment with its offset and count moved to the requested range, so
	 * the same object changes on the next call.
	 */
	@Override
	public Segment getText(int p0, int p1) {
		segment.offset = p0;
		segment.count = p1 - p0;
		return segment;
	}

	@Override
	public int getStartOffset() {
		return 0;
	}

	@Override
	public int getEndOffset() {
		return segment.array.length;
	}

	@Override
	public View breakView(int axis, int p0, float pos, float len) {
		return this;
	}

	@Override
	public Color getForeground() {
		View parent;
		if (foreground == null && (parent = getParent()) != null) {
			Document doc = getDocument();
			AttributeSet attr = parent.getAttributes();
			if (attr != null && doc instanceof StyledDocument)
				foreground = ((StyledDocument) doc).getForeground(attr);
		}
		return foreground;
	}
}
