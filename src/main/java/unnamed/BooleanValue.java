/*
 * Boolean number that counts as 1 or 0 in arithmetic, comparison and conversion, and prints as "1"
 * or an empty string.
 */
package unnamed;

public final class BooleanValue extends NumericValue {

	private boolean value;

	@Override
	public final Object getValue(Thread thread) {
		return this;
	}

	public BooleanValue() {
		this.value = false;
	}

	public BooleanValue(boolean value) {
		this.value = value;
	}

	@Override
	public final String toString() {
		// False prints as an empty string, not "0".
		return value ? "1" : "";
	}

	@Override
	public final NumericValue add(NumericValue other) {
		return toInt().add(other);
	}

	@Override
	public final int compareTo(NumericValue operand) {

		if (operand instanceof BooleanValue) {
			// Two booleans compare as the difference of 1 and 0, so true versus false gives 1.
			return intValue() - operand.intValue();
		}

		// Other operand types do the comparison themselves, and the sign is flipped.
		return -operand.compareTo(this);
	}

	@Override
	public final int intValue() {
		return value ? 1 : 0;
	}

	@Override
	public final void setValue(NumericValue value) {
		// Any nonzero value becomes true.
		this.value = value.isNonZero();
	}

	@Override
	public final IntValue toInt() {
		return new IntValue(intValue());
	}

	@Override
	public final DoubleValue toReal() {
		return new DoubleValue(intValue());
	}

	@Override
	public final PaddedText toStr() {
		return new PaddedText(toString());
	}

	@Override
	public final boolean isNonZero() {
		return value;
	}

	@Override
	public final void clamp(int signum) {
		// A positive signum sets true; zero or negative sets false.
		if (signum > 0) {
			setObject(Boolean.TRUE);
			return;
		}

		setObject(Boolean.FALSE);

	}

	@Override
	public final NumericValue negate() {
		return new BooleanValue(!value);
	}

	@Override
	public final DecimalValue toBigDecimal() {
		return new DecimalValue(intValue());
	}

	@Override
	public final void readFrom(ValueBuffer buffer) {
		setObject(Integer.valueOf(buffer.readByte()));
	}

	@Override
	public final void writeTo(ValueBuffer buffer) {
		// Writes a single byte, 1 or 0, which readFrom reads back.
		buffer.putByte(value ? 1 : 0);
	}

	@Override
	public final NumericValue copyValue() {
		return new BooleanValue(value);
	}
}
