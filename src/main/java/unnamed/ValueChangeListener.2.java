package unnamed;

final class ValueChangeListener implements ChangeListener2 {
	private NumericFieldOption owner;
	
	ValueChangeListener(NumericFieldOption owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onChanged(ObservableValue o) {
		// Ignores writes made by event 9.
		if (owner.forcingUpdate) {
			return;
		}
		// Refresh is queued on the window under this control's id.
		owner.getWindow().addRunnable(owner.getId(),owner.refreshTask);
	}
}
