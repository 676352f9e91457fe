package unnamed;

/**
 * An IntFilter accepts or rejects int values.
 */
public interface IntFilter {
    /**
     * Specifies whether the given int is accepted.
     * @param value the int to test
     * @return true if this filter accepts the value, false if
     * the value is to be rejected
     */
    boolean accept(int value);
}
