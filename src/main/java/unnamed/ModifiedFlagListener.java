/*
 * Sets the owner's modified flag on any insert, remove or attribute change in the field's
 * document; that flag is what makes NumericInputVerifier parse, range-check and commit the text
 * instead of leaving it alone.
 */
package unnamed;

final class ModifiedFlagListener implements javax.swing.event.DocumentListener {
	private NumericFieldOption owner;
	private boolean autoUpdate;
	
	ModifiedFlagListener(NumericFieldOption owner,boolean autoUpdate) {
		this.owner = owner;
		// createComponent passes whether property 31850 is present, and the setting stays fixed
		// for this listener's life.
		this.autoUpdate = autoUpdate;
	}
	
	@Override
	public final void changedUpdate(javax.swing.event.DocumentEvent de) {
		owner.modified = true;
		// With autoUpdate set, each edit also posts event 2.
		if (autoUpdate) {
			owner.postEvent(2);
		}
	}
	@Override
	public final void insertUpdate(javax.swing.event.DocumentEvent de) {
		owner.modified = true;
		if (autoUpdate) {
			owner.postEvent(2);
		}
	}
	@Override
	public final void removeUpdate(javax.swing.event.DocumentEvent de) {
		owner.modified = true;
		if (autoUpdate) {
			owner.postEvent(2);
		}
	}	
}
