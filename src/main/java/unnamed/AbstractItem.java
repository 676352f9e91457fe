package unnamed;

import java.util.Map;

/**
 * Leaf item with no children, parent, properties or options. It keeps only a state value, which
 * clearMap sets to 0.
 */
public abstract class AbstractItem implements Invocable {
	private int state;

	@Override
	public final void clearMap() {
		state = 0;
	}
	@Override
	public final void attachChild(Invocable child) {
	}
	@Override
	public final Map takeChanges() {
		return null;
	}
	@Override
	public final Iterable getInvocableChildren() {
		return null;
	}
	@Override
	public final int getDepth() {
		return state;
	}
	@Override
	public final Invocable getInvocableParent() {
		return null;
	}
	@Override
	public final boolean runsDirectly(int member) {
		return false;
	}
	/**
	 * Not final, so subclasses may run some members directly.
	 */
	@Override
	public boolean runsOnSwingThread(int member) {
		return true;
	}
	@Override
	public final void setDepth(int state) {
		this.state = state;
	}
	@Override
	public final void applyMap(Map props) {
	}
}
