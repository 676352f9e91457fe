/*
 * Forwards every action event from the component it is registered on to entry.activate(), ignoring
 * the event's details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EntryActivateListener implements ActionListener {

	private MenuEntry entry;

	EntryActivateListener(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		entry.activate();
	}
}
