package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A line border whose visibility depends on its holder's properties (isVisible). A negative width
 * draws one pixel; etched draws a highlight line inside the shadow line.
 */
public class LineBorder2 implements Border {
	private PropertyHolder holder;
	private int width;
	private boolean etched;

	public LineBorder2() {
		this(null, 1, false);
	}

	public LineBorder2(PropertyHolder holder, int width, boolean etched) {
		this.holder = holder;
		this.width = width < 0 ? 1 : width;
		this.etched = etched;
	}

	/** Whether the border shows for the holder. */
	public boolean isVisible(PropertyHolder holder) {
		return true;
	}

	private boolean shown() {
		return holder == null || isVisible(holder);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		if (!shown())
			return;
		Color shadow = UIManager.getColor("controlShadow");
		g.setColor(shadow != null ? shadow : Color.GRAY);
		for (int i = 0; i < width; i++)
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
		if (etched && w > 2 && h > 2) {
			Color light = UIManager.getColor("controlLtHighlight");
			g.setColor(light != null ? light : Color.WHITE);
			g.drawRect(x + width, y + width, w - 1 - 2 * width, h - 1 - 2 * width);
		}
	}

	@Override
	public Insets getBorderInsets(Component c) {
		int n = shown() ? width + (etched ? 1 : 0) : 0;
		return new Insets(n, n, n, n);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}
}
