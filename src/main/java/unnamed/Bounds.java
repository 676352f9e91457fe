package unnamed;

/**
 * The characters a TokenStream reads: getMin peeks at the next one and getMax reads it, both -1 at
 * the end; getCount gives the position reached, and setCount moves the source on to such a position.
 */
public abstract class Bounds{
	public abstract int getMin();
	public abstract int getMax();
	public abstract int getCount();
	public abstract void setCount(int count);
}
