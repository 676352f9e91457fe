package unnamed;

/**
 * Indirection to a ChangeListener2, held strongly or weakly.
 */
public abstract class ObjectRef
{
    abstract public ChangeListener2 get();
}
