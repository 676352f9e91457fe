/*
 * Calls the factory's create once, in the constructor, and returns that same object from every
 * get. It reports itself unshared and hands itself back from forThread.
 */
package unnamed;

public final class EagerHolder extends ValueHolder
{
    private Object value;
    private Factory factory;

    public EagerHolder(Factory factory)
    {
        this.factory = factory;
        this.value = factory.create();
    }

    @Override
    public final Object get()
    {
        return this.value;
    }

    @Override
    public final boolean isShared()
    {
        return false;
    }

    @Override
    public final ValueHolder forThread(Thread t)
    {
        return this;
    }
}
