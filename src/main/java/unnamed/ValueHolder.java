/*
 * Abstract contract with three operations: get for the value, isShared, and forThread, which
 * returns a holder for the given thread.
 */
package unnamed;

public abstract class ValueHolder
{
    public abstract Object get();

    public abstract boolean isShared();

    public abstract ValueHolder forThread(Thread t);
}
