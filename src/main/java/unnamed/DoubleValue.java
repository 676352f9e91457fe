/*
 * Wraps a double as a NumericValue: conversions, arithmetic and comparison all read it through
 * get(), which unboxes the Double in the box that valueHolder returns. setValue writes that box in
 * place and notifies listeners only when the value changes. clamp and readFrom instead build a new
 * DoubleValue and pass it to setObject. getValue(Thread) and makeUnique replace valueHolder,
 * through forThread or a PerThreadHolder wrapping the old holder.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Floating-point value, kept as a Double in a ValueBox reached through valueHolder. Text that does not
 * parse gives 0. Its memory image is the 8 bytes of the IEEE double, low byte first.
 */
public final class DoubleValue extends NumericValue {

    private static ValueBoxCopier factory = new ValueBoxCopier((byte) 0);

    private ValueHolder valueHolder = new EagerHolder(factory);

    public DoubleValue(final double value) {
        ((ValueBox) valueHolder.get()).value = value;
    }

    public DoubleValue(final String text) {
        // Malformed text leaves 0. parseDouble ignores surrounding whitespace, so " 2.5 " gives
        // 2.5.
        double value = 0;
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException err) {
            // not a number: the value stays 0
        }
        ((ValueBox) valueHolder.get()).value = value;
    }

    private DoubleValue(final DoubleValue original, final Thread thread) {
        super(original, thread);
        if (thread != null) {
            valueHolder = original.valueHolder.forThread(thread);
        }
    }

    @Override
    public final void makeUnique() {
        if (!valueHolder.isShared()) valueHolder = new PerThreadHolder(factory, valueHolder);
        super.makeUnique();
    }

    @Override
    public final Object getValue(final Thread thread) {
        // With an unshared holder this object serves every caller; otherwise the caller gets a
        // copy whose holder comes from forThread(thread).
        if (!valueHolder.isShared()) {
            return this;
        }
        return new DoubleValue(this, thread);
    }

    private double get() {
        return (Double) ((ValueBox) valueHolder.get()).value;
    }

    @Override
    public final Object getValue() {
        return get();
    }

    /**
     * Plain decimal text without exponent or trailing zeros, so 2.0 gives "2" and 1e-3 "0.001".
     */
    @Override
    public final String toString() {
        double d = get();
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so these keep
        // Double's own text, such as "NaN" or "Infinity".
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        // Negative zero also compares equal to 0 here, so it prints as "0".
        if (d == 0) {
            return "0";
        }
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    @Override
    public final void setValue(final NumericValue value) {
        // A null argument counts as 0. NaN never equals itself, so storing NaN notifies listeners
        // on every call, even when NaN is already held.
        double d = value == null ? 0 : value.toReal().get();
        ValueBox box = (ValueBox) valueHolder.get();
        if (d != (Double) box.value) {
            box.value = d;
            notifyListeners();
        }
    }

    @Override
    public final void clamp(final int sign) {
        // Sign 0 gives 0, a positive sign gives Double.MAX_VALUE and a negative sign gives its
        // negation.
        setObject(new DoubleValue(sign == 0 ? 0 : sign > 0 ? Double.MAX_VALUE : -Double.MAX_VALUE));
    }

    @Override
    public final int intValue() {
        // The cast truncates toward zero and saturates: -2.7 gives -2, NaN gives 0 and 1e20 gives
        // Integer.MAX_VALUE.
        return (int) get();
    }

    @Override
    public final boolean isNonZero() {
        return get() != 0;
    }

    @Override
    public final NumericValue add(final NumericValue other) {
        return new DoubleValue(get() + other.toReal().get());
    }

    @Override
    public final NumericValue negate() {
        return new DoubleValue(-get());
    }

    /**
     * Text compares itself, converting its number first; every other kind is compared as a double
     * here, since int and decimal values hand their comparison with a double to this method.
     */
    @Override
    public final int compareTo(final NumericValue other) {
        if (other instanceof PaddedText) {
            return -other.compareTo(this);
        }
        double a = get();
        double b = other.toReal().get();
        // NaN is neither below nor above anything, so it compares as 0, equal to every value.
        return a < b ? -1 : a > b ? 1 : 0;
    }

    @Override
    public final boolean isNullValue() {
        return true;
    }

    @Override
    public final PaddedText toStr() {
        return new PaddedText(toString());
    }

    @Override
    public final IntValue toInt() {
        return new IntValue((int) get());
    }

    @Override
    public final DoubleValue toReal() {
        return this;
    }

    @Override
    public final DecimalValue toBigDecimal() {
        // The decimal is built from the plain text rather than the binary value, so 0.1 becomes
        // exactly 0.1, not its long binary expansion.
        return new DecimalValue(new BigDecimal(toString()));
    }

    @Override
    public final NumericValue copyValue() {
        return new DoubleValue(get());
    }

    @Override
    public final void readFrom(final ValueBuffer buf) {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            // The mask keeps eight bits per byte, and widening to long before the shift lets the
            // last byte reach bits 56 to 63; byte i fills bits 8i to 8i+7.
            bits |= ((long) (buf.readByte() & 0xff)) << (8 * i);
        }
        setObject(new DoubleValue(Double.longBitsToDouble(bits)));
    }

    @Override
    public final void writeTo(final ValueBuffer buf) {
        long bits = Double.doubleToLongBits(get());
        // Writes the low byte first, matching readFrom: 1.0 (bits 0x3FF0000000000000) writes six
        // zero bytes, then 0xF0, then 0x3F.
        for (int i = 0; i < 8; i++) {
            buf.putByte((int) (bits >> (8 * i)));
        }
    }
}
