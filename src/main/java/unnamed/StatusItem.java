/*
 * One status-bar slot, a value and a kind, exported as a two-element array.
 */
package unnamed;

public final class StatusItem implements ValueSupplier {
	public NumericValue value = new PaddedText();

	public int kind = 0;

	@Override
	public final Object get() {
		return new Object[] { value, kind };
	}
}
