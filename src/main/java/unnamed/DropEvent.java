package unnamed;

/**
 * The drop event (19) that DragEvent posts to the target once its drag event succeeds. Its
 * state array uses the same slot order as DragEvent.
 */
public final class DropEvent extends BlockingTask {
	private AbstractControl owner;
	private AbstractControl target;
	private String text;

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
		return 5;
	}

	@Override
	public final void restoreState(Object[] state) {
		super.restoreState((Object[]) state[0]);
		this.owner = (AbstractControl) state[1];
		this.target = (AbstractControl) state[2];
		this.text = (String) state[3];
	}

	public DropEvent() {
	}

	public DropEvent(AbstractControl owner, AbstractControl target, String text) {
		// Registered against the target, whereas the undo registers against the owner.
		super(19, target, true);
		this.owner = owner;
		this.target = target;
		this.text = text;
	}
}
