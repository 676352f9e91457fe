/*
 * Checks and commits a NumericFieldOption's typed text. The text is parsed through the picture
 * and, for a fresh edit, compared with the 31764 and 31765 bounds. Accepted text is re-formatted
 * into the field, stored, sent as event 9 and copied into the spinner model; rejected text is
 * replaced by the last stored value, focus is pulled back with the text selected, and event 26 is
 * posted. The result is false only on rejection.
 */
package unnamed;

import javax.swing.JTextField;

final class NumericInputVerifier extends BooleanHandler {
	private NumericFieldOption owner;
	
	NumericInputVerifier(NumericFieldOption owner) {
		this.owner = owner;
	}
	
    @Override
    public final boolean handle(boolean accept) {
        JTextField tf = owner.textField;
        // A field not yet created or already detached counts as accepted.
        if (tf == null) {
            return true;
        }
        boolean ok = true;
        String text = tf.getText();
        String unformatted = owner.getPicture().parse(text);
        boolean outOfBounds = false;
        // Bounds are inclusive: with 1 to 10, typing 12 fails the upper check and 10 passes; num
        // is built only when a bound exists. Only fresh edits are checked.
        if (owner.modified && !owner.getPicture().overflowed) {
            text = owner.getPicture().format(unformatted);
        
            NumericValue fromProperty = owner.findProperty(31764,false);
            NumericValue toProperty = owner.findProperty(31765,false);
            IntValue num = null;
            if (fromProperty != null || toProperty != null) {
            	num = new IntValue(unformatted);
            }
            if (fromProperty != null && fromProperty.compareTo(num) > 0) {
            	outOfBounds = true;
            }
            if (toProperty != null && toProperty.compareTo(num) < 0) {
            	outOfBounds = true;
            }
        }
        
        // A picture overflow rejects the text even when it was not edited.
        if (!owner.getPicture().overflowed && !outOfBounds) {
        	if (owner.modified) {
        		tf.setText(text.trim());
        		if (owner.listener == null) {
        			owner.value.setObject(unformatted);
        		}
        		// This is the same event 9 that SpinnerChangeListener sends for arrow clicks.
        		EventDispatcher.getFallback().invoke(owner, 9, unformatted);
                // The model follows the typed number so the next arrow click steps from it.
                owner.spinnerModel.setValue(Integer.parseInt(unformatted));
        	}
            if (!tf.hasFocus()) {
                tf.getCaret().setDot(tf.getText().length());
            }
        }
        else {
            ok = false;
            tf.setText(this.owner.getPicture().format(owner.value.toString()).trim());            
            // The refocus target is set before focus is requested, so FocusSelectAllListener's
            // focusLost skips verifying while focus returns.
            owner.getWindow().setRefocus(tf);
            tf.requestFocusInWindow();
            tf.selectAll();
            owner.postEvent(26);
        }
        // Clearing modified on both paths means the next focus loss checks only new edits.
        owner.modified = false;
        return ok;
    }	
}
