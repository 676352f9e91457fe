package unnamed;

/**
 * Repetition limits plus a current count that callers may reset.
 */
public abstract class Bounds{
	public abstract int getMin();
	public abstract int getMax();
	public abstract int getCount();
	public abstract void setCount(int count);
}
