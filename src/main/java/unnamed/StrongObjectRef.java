/*
 * Keeps a strong reference, so the listener stays reachable for as long as this ref is, and get
 * returns it every time.
 */
package unnamed;

public final class StrongObjectRef extends ObjectRef
{
    private ObservableValueListener target;

    public StrongObjectRef(ObservableValueListener target)
    {
        this.target = target;
    }

    @Override
    public final ObservableValueListener get()
    {
        return this.target;
    }
}
