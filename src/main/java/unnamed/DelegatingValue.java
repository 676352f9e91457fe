package unnamed;

/**
 * A DelegatingValue wraps a NumericValue and delegates calls to
 * the wrapped value.
 */
public class DelegatingValue extends NumericValue implements ObservableValueListener {
    
    private NumericValue delegate;

    /**
     * Unwrap any delegating values in the given value.
     * @param value the value to unwrap (may be {@code null})
     * @return the unwrapped value (may be {@code null})
     */
    public static NumericValue unwrapAll(NumericValue value) {
        // Follows a chain of wrappers down to the first value that is not one.
        while (value != null && value instanceof DelegatingValue) {
            value = ((DelegatingValue) value).delegate;
        }
        return value;
    }

    /**
     * Every delegating method dereferences delegate; only unwrapAll tolerates a null one.
     */
    public DelegatingValue(NumericValue delegate) {
        this.delegate = delegate;
    }

    /**
     * The delegate is held by reference, and this does not copy it.
     */
    @Override
    public final void makeUnique() {}

    /**
     * NO-OP.
     */
    @Override
    public final void onChanged(ObservableValue source) {}
    @Override
    public final NumericValue self() {
        return delegate.self();
    }
    @Override
    public final NumericValue add(NumericValue other) {
        return delegate.add(other);
    }
    @Override
    public final boolean isNonZero() {
        return delegate.isNonZero();
    }
    @Override
    public final void clamp(int signum) {
        delegate.clamp(signum);
    }
    @Override
    public final int compareTo(NumericValue other) {
        // Only one level of the other value is unwrapped; a nested wrapper reaches
        // delegate.compareTo still wrapped.
        if (other instanceof DelegatingValue) {
            other = ((DelegatingValue) other).delegate;
        }
        return delegate.compareTo(other);
    }
    @Override
    public final NumericValue copyValue() {
        return delegate.copyValue();
    }
    @Override
    public final DecimalValue toBigDecimal() {
        return delegate.toBigDecimal();
    }
    @Override
    public final IntValue toInt() {
        return delegate.toInt();
    }
    @Override
    public final DoubleValue toReal() {
        return delegate.toReal();
    }
    @Override
    public final PaddedText toStr() {
        return delegate.toStr();
    }
    @Override
    public final int intValue() {
        return delegate.intValue();
    }
    @Override
    public final NumericValue negate() {
        return delegate.negate();
    }
    /**
     * Causes the wrapped value to change. All accesses to this
     * DelegatingValue will be delegated to the new wrapped value.
     * @param value the new wrapped value
     */
    @Override
    public final void setValue(NumericValue value) {
        // Replaces the reference only; the old wrapped value is not changed.
        delegate = value;
    }
    @Override
    public final void readFrom(ValueBuffer buf) {
        delegate.readFrom(buf);
    }
    @Override
    public final void writeTo(ValueBuffer buf) {
        delegate.writeTo(buf);
    }
    @Override
    public String toString() {
        return delegate.toString();
    }
    /**
     * Returns {@code this}.
     */
    @Override
    public final Object getValue(Thread caller) {
        // The wrapper, not the delegate, is returned, so later setValue calls stay visible through
        // it.
        return this;
    }
}
