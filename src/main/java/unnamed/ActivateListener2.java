package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivateListener2 implements ActionListener {

	private MenuEntry entry;

	ActivateListener2(MenuEntry entry) {
		this.entry = entry;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		entry.activate();
	}
}
