/*
 * Forwards each Swing action event to the owner's onSecondaryClick, without looking at the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondaryActionListener implements ActionListener {
	private AbstractControl owner;
	
	SecondaryActionListener(AbstractControl owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.onSecondaryClick();
	}
}
