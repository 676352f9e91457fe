package unnamed;

import java.lang.ref.WeakReference;

/**
 * Does not keep the listener alive; get returns null once the listener has been collected.
 */
public final class WeakObjectRef extends ObjectRef
{
    private WeakReference ref;

    public WeakObjectRef(ChangeListener2 target)
    {
        this.ref = new WeakReference(target);
    }

    @Override
    public final ChangeListener2 get()
    {
        return (ChangeListener2)this.ref.get();
    }
}
