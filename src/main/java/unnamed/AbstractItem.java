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
	public final void setParent(Invocable child) {
	}
	@Override
	public final Map takeChanges() {
		return null;
	}
	@Override
	public final Iterable getChildren2() {
		return null;
	}
	@Override
	public final int getDepth() {
		return state;
	}
	@Override
	public final Invocable getParent2() {
		return null;
	}
	@Override
	public final boolean blocksEvent(int member) {
		return false;
	}
	/**
	 * Not final, so subclasses may run some members directly.
	 */
	@Override
	public boolean supportsEvent(int member) {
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
