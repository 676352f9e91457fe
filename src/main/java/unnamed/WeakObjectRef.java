/*
 * Holds the listener through a WeakReference, so get returns null once the listener has been
 * garbage collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakObjectRef extends ObjectRef
{
    private WeakReference ref;

    public WeakObjectRef(ObservableValueListener target)
    {
        this.ref = new WeakReference(target);
    }

    @Override
    public final ObservableValueListener get()
    {
        return (ObservableValueListener)this.ref.get();
    }
}
