/*
 * On any action, selects the entry's button exactly when the entry's index equals the menu's
 * property 31888.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionRestoreListener implements ActionListener {

	private MenuEntry entry;

	SelectionRestoreListener(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		entry.button.getModel().setSelected(entry.index == entry.menu.getProperty(31888).intValue());
	}
}
