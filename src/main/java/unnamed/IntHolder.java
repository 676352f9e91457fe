/*
 * Mutable int cell; the copy constructor copies the source's value.
 */
package unnamed;

public final class IntHolder {

    int value;

    public IntHolder() {
        super();
    }

    public IntHolder(final IntHolder original) {
        this.value = original.value;
    }
}
