/*
 * Holds a lazily created listener list; copying moves the list, leaving the source's list null.
 */
package unnamed;

import java.util.List;

public final class ListenerSet {

    public List listeners;

    public ListenerSet() {
    }

    public ListenerSet(final ListenerSet original) {
        this.listeners = original.listeners;
        original.listeners = null;
    }
}
