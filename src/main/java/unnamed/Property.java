/*
 * Untyped read and write access to a single value.
 */
package unnamed;

public interface Property {
	Object getValue();
	void setValue(Object value);
}
