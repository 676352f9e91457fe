package unnamed;

/**
 * A text read word by word: isFixed() tells whether another word follows, getText() moves to it
 * and returns it, isEmpty() tells whether it starts a sentence, setText replaces it, and size() is
 * its offset.
 */
public interface TextSource {
	public abstract int size();
	public abstract boolean isEmpty();
	public abstract boolean isFixed();
	public abstract String getText();
	public abstract void setText(String value);
	}
