package unnamed;

/**
 * Read and write access to a text value with its size and fixedness.
 */
public interface TextSource {
	public abstract int size();
	public abstract boolean isEmpty();
	public abstract boolean isFixed();
	public abstract String getText();
	public abstract void setText(String value);
	}
