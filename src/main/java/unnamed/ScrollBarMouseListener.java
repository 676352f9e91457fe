package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Ends a thumb drag on the separate scroll bar when the mouse is released, so steps are reported
 * again.
 */
final class ScrollBarMouseListener extends MouseAdapter {
	private TableView owner;

	ScrollBarMouseListener(TableView owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		owner.scrollDragging = false;
	}
}
