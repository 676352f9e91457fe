/*
 * Restarts a one-shot 1000 ms Swing timer on every document change, and when a timer finally
 * fires, the shared SpellChecker highlights the component. Each edit stops the old timer and
 * starts a new one, so a burst of typing causes one check, one second after the last keystroke.
 * The caller must add this object as a listener on the component's document.
 */
package unnamed;

/**
 * Runs the spell check once the document has not changed for one second.
 */
public final class SpellCheckDebouncer 
	implements java.awt.event.ActionListener, javax.swing.event.DocumentListener {
	private javax.swing.Timer debounceTimer;
	private javax.swing.text.JTextComponent component;
	
	public SpellCheckDebouncer(javax.swing.text.JTextComponent tc) {
		component = tc;
	}
	
	private void restart() {
		if (debounceTimer != null) {
			debounceTimer.stop();
		}
		// Without setRepeats(false), the check would run again every second after typing stops.
		debounceTimer = new javax.swing.Timer(1000,this);
		debounceTimer.setRepeats(false);
		debounceTimer.start();
	}
	
	@Override
	public final void changedUpdate(javax.swing.event.DocumentEvent ev) {
		restart();
	}
	@Override
	public final void insertUpdate(javax.swing.event.DocumentEvent ev) {
		restart();
	}
	@Override
	public final void removeUpdate(javax.swing.event.DocumentEvent ev) {
		restart();
	}
	@Override
	public final void actionPerformed(java.awt.event.ActionEvent av) {
		SpellChecker.getInstance().highlightMisspellings(component);
	}	
}
