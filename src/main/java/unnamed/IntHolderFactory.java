/*
 * Creates empty IntHolder cells, or copies of a given one, for value holders.
 */
package unnamed;

final class IntHolderFactory extends Factory {

    @Override
    public final Object apply(Object ob) {
        return new IntHolder((IntHolder)ob);
    }

    @Override
    public final Object create() {
        return new IntHolder();
    }
}
