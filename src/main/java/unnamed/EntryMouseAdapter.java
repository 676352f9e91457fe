/*
 * Mouse handling for a menu entry button: hovering drives the highlight, and on a group a single
 * click toggles expansion while a double click activates it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EntryMouseAdapter extends MouseAdapter {

	private MenuEntry entry;

	EntryMouseAdapter(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void mouseExited(MouseEvent event) {
		entry.hovered = false;
		entry.updateState();
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		entry.hovered = true;
		entry.updateState();
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (entry.subPanel == null) {
			return;
		}
		// A double click first arrives as a click with count 1, so the group toggles once before
		// it is activated.
		if (event.getClickCount() == 2) {
			event.consume();
			entry.activate();
		}
		if (event.getClickCount() == 1) {
			event.consume();
			entry.setExpanded(!entry.expanded);
		}
	}
}
