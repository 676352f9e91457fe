/*
 * Selects the field's whole text when it gains focus, and when focus leaves runs the owner's
 * NumericInputVerifier with accept set, so typed numbers are checked as the user tabs or clicks
 * away.
 */
package unnamed;

import javax.swing.JTextField;

final class FocusSelectAllListener implements java.awt.event.FocusListener {
	private NumericFieldOption owner;
	
	FocusSelectAllListener(NumericFieldOption owner) {
        this.owner = owner;
	}
	
	@Override
	public final void focusGained(java.awt.event.FocusEvent fe) {
		JTextField field = owner.textField;
		if (field != null) {
			field.selectAll();
		}
	}
	@Override
	public final void focusLost(java.awt.event.FocusEvent fe) {
        // While the window holds a refocus target, verifying is skipped so the field is not
        // checked again while focus is pulled back to it.
        if (this.owner.getWindow().refocus != null) {
        	return;
        }
        NumericInputVerifier verifier = owner.verifier;
        if (verifier != null) {
            verifier.handle(true);
        }
	}
}
