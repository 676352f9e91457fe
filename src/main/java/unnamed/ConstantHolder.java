/*
 * Holds one fixed value that every thread sees; it reports itself shared and serves as its own
 * per-thread holder.
 */
package unnamed;

public final class ConstantHolder extends ValueHolder
{
    private Object value;

    public ConstantHolder(Object value)
    {
        this.value = value;
    }

    @Override
    public final Object get()
    {
        return this.value;
    }

    @Override
    public final boolean isShared()
    {
        return true;
    }

    @Override
    public final ValueHolder forThread(Thread t)
    {
        return this;
    }
}
