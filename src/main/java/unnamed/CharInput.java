package unnamed;

/**
 * The characters a TokenStream reads: peek gives the next one without reading it and next reads
 * it, both -1 at the end; getPosition gives the position reached, and setPosition moves the
 * source on to such a position.
 */
public abstract class CharInput{
	public abstract int peek();
	public abstract int next();
	public abstract int getPosition();
	public abstract void setPosition(int position);
}
