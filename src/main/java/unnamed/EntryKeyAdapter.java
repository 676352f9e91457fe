/*
 * Keyboard navigation for a menu entry button: Enter clicks it, Up and Down move focus to the
 * nearest entry that is visible and enabled, and Right and Left expand or collapse a group; these
 * keys are consumed.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EntryKeyAdapter extends KeyAdapter {

	private MenuEntry entry;

	EntryKeyAdapter(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		if (event.isConsumed()) {
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			entry.button.doClick();
			event.consume();
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_DOWN) { // advance to next available entry
			MenuEntry nextEntry = null;
			int position = entry.index + 1;
			// Indexes are 1-based, so slot position - 1 holds the entry with index position;
			// separators have no button and fail isVisibleInTree before isDisabled is reached. The
			// scan stops after the last entry without wrapping.
			while (position > 0 && position <= entry.menu.items.size()) {
				MenuEntry nextEnt = (MenuEntry) entry.menu.items.get(position - 1);
				position += 1;
				if (nextEnt != null && nextEnt.isVisibleInTree() && !nextEnt.isDisabled()) {
					nextEntry = nextEnt;
					break;
				}
			}
			if (nextEntry != null) {
				nextEntry.button.requestFocus();
			}
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_UP) { // step back to previous available entry
			MenuEntry prevEntry = null;
			int position = entry.index - 1;
			// Scans back to index 1 without wrapping; from index 4 it tries 3, 2 and then 1.
			while (position > 0 && position <= entry.menu.items.size()) {
				MenuEntry prevEnt = (MenuEntry) entry.menu.items.get(position - 1);
				position -= 1;
				if (prevEnt != null && prevEnt.isVisibleInTree() && !prevEnt.isDisabled()) {
					prevEntry = prevEnt;
					break;
				}
			}
			if (prevEntry != null) {
				prevEntry.button.requestFocus();
			}
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_RIGHT) { // expand
			if (entry.subPanel != null) {
				entry.setExpanded(true);
			}
			// Consumed even on a leaf, where there is nothing to expand.
			event.consume();
		}
		if (event.getKeyCode() == KeyEvent.VK_LEFT) { // collapse
			if (entry.subPanel != null) {
				entry.setExpanded(false);
			}
			event.consume();
		}
	}
}
