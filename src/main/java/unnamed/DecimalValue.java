package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Decimal number with an optional fixed precision and scale, where -1 means unbounded. The value
 * sits in a DecimalCell reached through valueHolder.
 */
public final class DecimalValue extends NumericValue {

	public int precision;

	public int scale;

	/**
	 * Packed layout for readFrom and writeTo: 1 keeps the sign in the first byte, 2 keeps a sign
	 * nibble in the last byte.
	 */
	private int format = 1;

	private static DecimalCellFactory factory = new DecimalCellFactory();

	private ValueHolder valueHolder = new EagerHolder(factory);

	@Override
	public final void makeUnique() {
		// Only a holder that is not yet shared gets wrapped.
		if (!valueHolder.isShared()) {
			valueHolder = new PerThreadHolder(factory, valueHolder);
		}
		super.makeUnique();
	}

	@Override
	public final Object getValue(Thread thread) {
		// Unshared values are returned as is; shared ones get a copy bound to the given thread's
		// cell.
		if (!valueHolder.isShared()) {
			return this;
		}
		return new DecimalValue(this, thread);
	}

	private DecimalValue(DecimalValue other, Thread thread) {
		super(other, thread);
		this.format = other.format;
		this.scale = other.scale;
		this.precision = other.precision;
		// With a null thread the copy keeps the fresh holder from its field initializer, so no
		// storage is shared.
		if (thread != null) {
			this.valueHolder = other.valueHolder.forThread(thread);
		}
	}

	public DecimalValue() {
		((DecimalCell) this.valueHolder.get()).value = BigDecimal.ZERO;
		this.precision = -1;
		this.scale = -1;
	}

	public DecimalValue(String value) {
		// Text that cannot be parsed becomes zero instead of throwing.
		try {
			((DecimalCell) this.valueHolder.get()).value = new BigDecimal(value);
		} catch (NumberFormatException e) {
			((DecimalCell) this.valueHolder.get()).value = BigDecimal.ZERO;
		}

		this.precision = -1;
		this.scale = -1;
	}

	public DecimalValue(BigDecimal value) {
		((DecimalCell) this.valueHolder.get()).value = value;
		this.precision = -1;
		this.scale = -1;
	}

	public DecimalValue(int number) {
		this.precision = -1;
		this.scale = -1;
		((DecimalCell) this.valueHolder.get()).value = BigDecimal.valueOf(number);
	}

	public DecimalValue(int precision, int scale) {
		this.precision = precision;
		this.scale = scale;
		((DecimalCell) this.valueHolder.get()).value = applyPrecision(BigDecimal.ZERO);
	}

	private DecimalValue(int precision, int scale, Object value) {
		this.precision = precision;
		this.scale = scale;
		// The value is parsed from its toString text, or set to zero if that fails, and then
		// fitted to precision and scale.
		try {
			((DecimalCell) this.valueHolder.get()).value = applyPrecision(new BigDecimal(value.toString()));
		} catch (NumberFormatException e) {
			((DecimalCell) this.valueHolder.get()).value = applyPrecision(BigDecimal.ZERO);
		}
	}

	@Override
	public final String toString() {
		return ((DecimalCell) this.valueHolder.get()).value.toPlainString();
	}

	@Override
	public final Object getValue() {
		return ((DecimalCell) this.valueHolder.get()).value;
	}

	@Override
	public final NumericValue add(NumericValue other) {
		return new DecimalValue(((DecimalCell) this.valueHolder.get()).value
				.add(((DecimalCell) other.toBigDecimal().valueHolder.get()).value));
	}

	@Override
	public final int compareTo(NumericValue operand) {
		// Text and double operands do the comparison themselves
		if (operand instanceof PaddedText) {
			return -operand.compareTo(this);
		}

		if (operand instanceof DoubleValue) {
			return -operand.compareTo(this);
		}

		return ((DecimalCell) this.valueHolder.get()).value
				.compareTo(((DecimalCell) operand.toBigDecimal().valueHolder.get())
						.value);
	}

	@Override
	public final int intValue() {
		BigInteger integer = ((DecimalCell) this.valueHolder.get()).value
				.toBigInteger();
		// Values needing more than 31 bits give 0 instead of a wrapped int, e.g. 3000000000.7
		// gives 0.
		if (integer.bitLength() > 31) {
			return 0;
		}
		return integer.intValue();
	}

	@Override
	public final void setValue(NumericValue value) {
		BigDecimal newValue;
		// Null sets zero without fitting it to the precision.
		if (value == null) {
			newValue = BigDecimal.ZERO;
		} else {
			newValue = applyPrecision(
					((DecimalCell) value.toBigDecimal().valueHolder.get()).value);
		}
		DecimalCell storage = (DecimalCell) this.valueHolder.get();
		// Listeners are told only on a numeric change; 1.0 and 1.00 compare equal, so the stored
		// scale then stays.
		if (newValue.compareTo(storage.value) != 0) {
			storage.value = newValue;
			notifyListeners();
		}
	}

	private BigDecimal applyPrecision(BigDecimal newValue) {
		// Unbounded precision keeps the value unchanged, scale included.
		if (this.precision == -1) {
			return newValue;
		}

		if (newValue.scale() != this.scale) {
			// Rounds half up to the fixed scale, e.g. scale 2 turns 1.005 into 1.01.
			newValue = newValue.setScale(this.scale, BigDecimal.ROUND_HALF_UP);
		}

		// Too many digits saturate to the largest magnitude with the input's sign, e.g. precision
		// 5, scale 2 gives 999.99 or -999.99.
		if (newValue.precision() > this.precision) {
			char[] nines = new char[this.precision];
			for (int k = 0; k < nines.length; k++) {
				nines[k] = '9';
			}

			BigInteger big = new BigInteger(new String(nines));

			// Respect the sign of the input
			if (newValue.signum() < 0) {
				big = big.negate();
			}
			newValue = new BigDecimal(big, this.scale);
		}
		return newValue;
	}

	@Override
	public final IntValue toInt() {
		// Unlike intValue, BigDecimal.intValue drops the fraction and keeps the low 32 bits on
		// overflow.
		return new IntValue(((DecimalCell) this.valueHolder.get()).value.intValue());
	}

	@Override
	public final DoubleValue toReal() {
		return new DoubleValue(((DecimalCell) this.valueHolder.get()).value
				.doubleValue());
	}

	@Override
	public final PaddedText toStr() {
		return new PaddedText(toString());
	}

	@Override
	public final boolean isNonZero() {
		if (((DecimalCell) this.valueHolder.get()).value.signum() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Set to zero, or to the largest value that fits the precision with the
	 * sign of signum
	 * 
	 * @param signum
	 */
	@Override
	public final void clamp(int signum) {
		if (signum == 0) {
			setObject(BigDecimal.ZERO);
			return;
		}

		// An unbounded value has no largest value, so any signum gives zero.
		if (this.precision == -1) {
			setObject(BigDecimal.ZERO);
			return;
		}

		char[] nines = new char[this.precision];
		for (int k = 0; k < nines.length; k++) {
			nines[k] = '9';
		}

		BigInteger big = new BigInteger(new String(nines));

		// Respect the sign of the input
		if (signum < 0) {
			big = big.negate();
		}

		setObject(new BigDecimal(big, this.scale));
	}

	/**
	 * Negate the current value
	 */
	@Override
	public final NumericValue negate() {
		return new DecimalValue(((DecimalCell) this.valueHolder.get()).value
				.negate());
	}

	@Override
	public final DecimalValue toBigDecimal() {
		return this;
	}

	/**
	 * Reads (precision / 2) + 1 packed bytes, two decimal digits per byte with the most
	 * significant first, and applies the fixed scale. An unbounded value is read as the text that
	 * writeTo writes for it, up to the end of the buffer.
	 */
	@Override
	public final void readFrom(ValueBuffer buffer) {
		// Without a precision the value is read as text
		if (this.precision == -1) {
			PaddedText text = new PaddedText();
			text.readFrom(buffer);
			setObject(text);
			return;
		}

		boolean negative = false;
		int size = (this.precision / 2) + 1;
		int packed = -1;

		// In format 1 the first byte's high nibble is the sign, where any nonzero nibble means
		// negative, and its low nibble is one digit.
		if (this.format == 1) {
			packed = buffer.readByte();
			size--;

			// Extract the initial sign
			negative = ((packed & 0xF0) != 0);
			packed = packed & 0x0F;
		}

		BigInteger value = BigInteger.ZERO;
		while (true) {
			// -1 means no byte has been read yet, which only happens when the format is not 1.
			if (packed != -1) {
				int digit1 = ((packed >> 4) & 0x0F);
				int digit2 = ((packed >> 0) & 0x0F);

				int multiplier;
				int residue;

				// The final digit contains the sign in the second nibble for
				// trailing byte
				if (this.format == 2 && size == 0) {
					// The last byte holds only one digit, so the value shifts by ten; only nibble
					// 13 means negative.
					multiplier = 10;

					if (digit2 == 13) {
						negative = true;
					}
					residue = digit1;
				} else {
					multiplier = 100;

					residue = digit1 * 10 + digit2;
				}

				// Unpack this byte
				value = value.multiply(BigInteger.valueOf(multiplier))
						.add(BigInteger.valueOf(residue));
			}

			if (size == 0) {
				break;
			}

			packed = buffer.readByte();
			size--;
		}

		if (negative) {
			value = value.negate();
		}

		setObject(new BigDecimal(value, this.scale));
	}

	/**
	 * Writes (precision / 2) + 1 bytes filled from the end. For example, precision 5, unscaled
	 * -12345 and format 1 give 0x81 0x23 0x45.
	 */
	@Override
	public final void writeTo(ValueBuffer buffer) {
		BigDecimal value = ((DecimalCell) this.valueHolder.get()).value;

		// Without a precision the value is written as text
		if (this.precision == -1) {
			toStr().writeTo(buffer);
			return;
		}

		byte[] bytes = new byte[(this.precision / 2) + 1];

		int byteIndex = 0;
		// The sign is written separately, so digits come from the magnitude of the unscaled value.
		BigInteger v = value.unscaledValue().abs();

		// The last digit shares the final byte with the trailing sign
		if (this.format == 2) {
			BigInteger divAndRemainder[] = v
					.divideAndRemainder(BigInteger.TEN);
			v = divAndRemainder[0];

			int digit = divAndRemainder[1].intValue();
			bytes[bytes.length - 1] = (byte) (digit << 4);
			byteIndex++;
		}

		// The digit count must fit the byte array; otherwise the index exception propagates.
		try {
			// Pick two digits off at a time until we are left with zero
			while (v.signum() > 0) {
				BigInteger divAndRemainder[] = v
						.divideAndRemainder(BigInteger.valueOf(100));
				v = divAndRemainder[0];

				int digit = divAndRemainder[1].intValue();

				int high = (digit / 10) << 4;
				int low = digit % 10;

				int byteValue = high + low;

				// Store this digit
				bytes[bytes.length - 1 - byteIndex] = (byte) byteValue;
				byteIndex++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}

		// Format 1 marks a negative value in the high bit of the first byte
		if (this.format == 1) {
			if (value.signum() < 0)
			 {
				bytes[0] |= 0x80;
			}
		} else {
			// Apply the sign
			if (value.signum() > 0) {
				// Format 2 sign nibble: 0x0c for positive, 0x0d for zero or negative.
				bytes[bytes.length - 1] |= 0x0c;
			} else {
				bytes[bytes.length - 1] |= 0x0d;
			}
		}

		for (byte each : bytes) {
			buffer.putByte(each);
		}
	}

	@Override
	public final boolean isNullValue() {

		return true;
	}

	@Override
	public final NumericValue copyValue() {
		// The copy is rebuilt through the fitting constructor and gets its own holder instead of
		// sharing valueHolder.
		DecimalValue result = new DecimalValue(this.precision, this.scale,
				((DecimalCell) this.valueHolder.get()).value);
		result.format = this.format;
		return result;
	}

}
