package unnamed;

/**
 * The drag event (18) posted against the dragged control after a drop. saveState and restoreState
 * must keep the same four-slot order: base state, owner, target, text.
 */
public final class DragEvent extends BlockingTask {
	private AbstractControl owner;
	private AbstractControl target;
	private String text;

	public DragEvent() {
	}

	@Override
	public final Object[] saveState() {
		return new Object[] {
			super.saveState(),
			owner,
			target,
			text,
		};
	}

	@Override
	public final int getKind() {
		return 4;
	}

	@Override
	public final void restoreState(Object[] state) {
		super.restoreState((Object[]) state[0]);
		this.owner = (AbstractControl) state[1];
		this.target = (AbstractControl) state[2];
		this.text = (String) state[3];
	}

	public DragEvent(AbstractControl owner, AbstractControl target, String text) {
		super(18, owner, true);
		this.owner = owner;
		this.target = target;
		this.text = text;
	}

	@Override
	public final void setResult(boolean result) {
		super.setResult(result);
		// Only a successful result posts the matching drop event to the target.
		if (result) {
			target.getWindow().post(new DropEvent(owner, target, text));
		}
	}
}
