/*
 * Gives each thread its own value. The value is built on first request by passing the inner
 * holder's current value to the factory's apply, then cached per thread in a ThreadValueMap.
 * forThread freezes one thread's value into a ConstantHolder.
 */
package unnamed;

public final class PerThreadHolder extends ValueHolder
{
    private Factory factory;
    private ThreadValueMap perThreadValues;
    private ValueHolder inner;

    public PerThreadHolder(Factory factory, ValueHolder inner)
    {
        this.factory = factory;
        this.inner = inner;

        this.perThreadValues = new ThreadValueMap();
    }

    @Override
    public final Object get()
    {
        return valueFor(Thread.currentThread());
    }

    private Object valueFor(Thread thread)
    {
        synchronized(this.perThreadValues)
        {
            Object value = this.perThreadValues.get(thread);
            // A cached null counts as missing, so a factory result of null is recomputed on every
            // call.
            if (value == null)
            {
                value = this.factory.apply(this.inner.get());
                this.perThreadValues.put(thread, value);
            }
            return value;
        }
    }

    @Override
    public final boolean isShared()
    {
        return true;
    }

    @Override
    public final ValueHolder forThread(Thread t)
    {
        return new ConstantHolder(valueFor(t));
    }
}
