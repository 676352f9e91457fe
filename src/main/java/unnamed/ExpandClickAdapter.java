/*
 * Clicking a group's arrow label moves focus to the entry's button, then flips the group between
 * expanded and collapsed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpandClickAdapter extends MouseAdapter {
	private MenuEntry entry;
	ExpandClickAdapter(MenuEntry entry) {
		this.entry = entry;
	}
	@Override
	public final void mouseClicked(MouseEvent e) {
		entry.button.requestFocus();
		entry.setExpanded(!entry.expanded);
	}
}
