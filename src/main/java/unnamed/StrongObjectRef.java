package unnamed;

/**
 * Keeps its listener reachable; get returns null only if it was given null.
 */
public final class StrongObjectRef extends ObjectRef
{
    private ChangeListener2 target;

    public StrongObjectRef(ChangeListener2 target)
    {
        this.target = target;
    }

    @Override
    public final ChangeListener2 get()
    {
        return this.target;
    }
}
