package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * A panel that follows the bounds of its child: when the child moves, the panel takes its place
 * and the child returns to the panel's origin.
 */
public class ResizablePanel extends JPanel {
	public ResizablePanel(Component child) {
		super(null);
		add(child);
		setBounds(child.getBounds());
		child.setLocation(0, 0);
		child.addComponentListener(new RevalidatingListener(this));
	}

	public void updateBounds(Component child) {
		Rectangle r = child.getBounds();
		if (r.x == 0 && r.y == 0 && r.width == getWidth() && r.height == getHeight())
			return;
		setBounds(getX() + r.x, getY() + r.y, r.width, r.height);
		child.setLocation(0, 0);
	}
}
