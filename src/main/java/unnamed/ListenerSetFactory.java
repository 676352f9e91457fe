/*
 * Makes empty ListenerSets, or new ones that take over an existing set's list; instances come only
 * from the byte-argument constructor.
 */
package unnamed;

final class ListenerSetFactory extends Factory {

    private ListenerSetFactory() {
    }

    @Override
    public final Object apply(Object ob) {
        return new ListenerSet((ListenerSet)ob);
    }

    @Override
    public final Object create() {
        return new ListenerSet();
    }

    ListenerSetFactory(byte b) {
        this();
    }
}
