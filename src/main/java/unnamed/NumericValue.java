/*
 * Abstract base for numeric values that adds a name and a parent BufferedValue to an observable
 * value. The Object-typed entry points setObject, addObject, compareObject, equals and
 * setValue(Object) first convert through ObjectCodec.toValue and then call the typed abstract
 * methods, so subclasses only implement the NumericValue forms.
 */
package unnamed;

public abstract class NumericValue extends ObservableValue implements Property {

    private String name;

    public BufferedValue parent;

    public NumericValue(){
    }

    /**
     * Copies name and parent; the super constructor picks the listener storage from the thread.
     */
    public NumericValue(NumericValue original, Thread thread) {
        super(original, thread);
        this.name = original.name;
        this.parent = original.parent;
    }

    public NumericValue self() {
        return this;
    }

    public abstract void setValue(NumericValue value);

    public abstract void clamp(int sign);

    public abstract int intValue();

    public abstract boolean isNonZero();

    public abstract NumericValue add(NumericValue other);

    public abstract NumericValue negate();

    public abstract int compareTo(NumericValue other);

    public abstract PaddedText toStr();

    public abstract IntValue toInt();

    public abstract DoubleValue toReal();

    public abstract DecimalValue toBigDecimal();

    public final void setObject(final Object value) {
        this.setValue(ObjectCodec.toValue(value));
    }

    public final NumericValue addObject(final Object value) {
        return this.add(ObjectCodec.toValue(value));
    }

    public final int compareObject(final Object value) {
        return this.compareTo(ObjectCodec.toValue(value));
    }

    public boolean isNullValue() {
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality means compareTo returns 0 after conversion, so an IntValue holding 5 equals the
        // Integer 5.
        if (this.compareTo(ObjectCodec.toValue(obj)) == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getValue() {
        // Subclasses may override this; the default hands back a copy rather than this object.
        return this.copyValue();
    }

    @Override
    public final void setValue(final Object value) {
        this.setObject(value);
    }

    public abstract NumericValue copyValue();
}
