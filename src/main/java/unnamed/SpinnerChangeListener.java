/*
 * Copies a spinner model change back into the NumericFieldOption: updateValue refreshes the field
 * text, value is stored when no ValueChangeListener exists, and event 9 is sent.
 */
package unnamed;

final class SpinnerChangeListener implements javax.swing.event.ChangeListener {
	private NumericFieldOption owner;
	
	SpinnerChangeListener(NumericFieldOption owner) {
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(javax.swing.event.ChangeEvent ce) {
    	// Skipping unchanged values ends the round trip when updateValue or the verifier sets the
    	// model to the value it already holds.
    	if (owner.value.equals(owner.spinnerModel.getValue())) {
    		return;
    	}
		owner.updateValue(owner.spinnerModel.getValue());
		
		Object newValue = owner.spinnerModel.getValue();
		if (owner.listener == null) {
			owner.value.setObject(newValue);
		}
		EventDispatcher.getFallback().invoke(owner, 9, newValue);
	}
}
