/*
 * Tracks which menu entry owns focus: the menu's focusedIndex, the entry highlight and property
 * 31887 follow focus, and a focus arranged by MenuGroup.accept through lastIndex also clicks the
 * entry.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EntryFocusListener implements FocusListener {

	private MenuEntry entry;

	EntryFocusListener(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		entry.focused = false;
		entry.menu.focusedIndex = 0;
		entry.updateState();
	}

	@Override
	public final void focusGained(FocusEvent event) {
		entry.focused = true;
		entry.menu.focusedIndex = entry.index;
		entry.updateState();
		entry.menu.setProperty(31887, entry.index);
		if (entry.menu.lastIndex == entry.index) {
			entry.button.doClick();
		}
		// Reset so a later ordinary focus gain does not click.
		entry.menu.lastIndex = 0;
	}
}
