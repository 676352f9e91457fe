/*
 * Builds a DelegatingValue around the NumericValue that ObjectCodec.toValue makes from the given
 * object.
 */
package unnamed;

public final class ValueWrapper extends DelegatingValue {
    public static ValueWrapper of(Object value) {
        return new ValueWrapper(ObjectCodec.toValue(value));
    }

    private ValueWrapper(NumericValue value) {
        super(value);
    }
}
