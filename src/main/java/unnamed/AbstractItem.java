package unnamed;

import java.util.Map;

/**
 * Leaf item with no children, parent, properties or options. It keeps only a state value, which
 * reset sets to 0.
 */
public abstract class AbstractItem implements Invocable {
	private int state;

	@Override
	public final void reset() {
		state = 0;
	}
	@Override
	public final void addChild(Invocable child) {
	}
	@Override
	public final Map getProperties() {
		return null;
	}
	@Override
	public final Iterable getChildren() {
		return null;
	}
	@Override
	public final int getState() {
		return state;
	}
	@Override
	public final Invocable getParent() {
		return null;
	}
	@Override
	public final boolean supportsOption(int member) {
		return false;
	}
	/**
	 * Not final, so subclasses may run some members directly.
	 */
	@Override
	public boolean isAsync(int member) {
		return true;
	}
	@Override
	public final void setState(int state) {
		this.state = state;
	}
	@Override
	public final void setProperties(Map props) {
	}
}
