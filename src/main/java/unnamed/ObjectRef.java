package unnamed;

/**
 * Indirection to a ObservableValueListener, held strongly or weakly.
 */
public abstract class ObjectRef
{
    abstract public ObservableValueListener get();
}
