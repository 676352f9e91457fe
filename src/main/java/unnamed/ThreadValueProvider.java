/*
 * Lets a caller fetch the object held for a given Thread.
 */
package unnamed;

public interface ThreadValueProvider {
	public Object getValue(Thread id);
}
