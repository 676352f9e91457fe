/*
 * Selects one stored tree path when the pointer enters the listened component with Ctrl held. Once
 * the panel's dialog is hidden, the listener removes itself on the next such entry.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

final class TreePathHoverListener implements MouseListener {
	private TreePath path;
	private WindowEditor panel;

	TreePathHoverListener(WindowEditor panel, TreePath path) {
		this.panel = panel;
		this.path = path;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// Equality means Ctrl alone; Ctrl with Shift or a held button fails.
		if (e.getModifiersEx() != MouseEvent.CTRL_DOWN_MASK) {
			return;
		}
		if (!panel.dialog.isVisible()) {
			e.getComponent().removeMouseListener(this);
			return;
		}
		e.consume();
		panel.tree.setSelectionPath(path);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
	}
}
