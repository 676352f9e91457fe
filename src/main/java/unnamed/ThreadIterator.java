/*
 * Iterator over a ThreadValueMap that yields each live entry's thread as its item.
 */
package unnamed;

final class ThreadIterator extends ThreadEntryIterator
{
    public ThreadIterator(ThreadValueMap map)
    {
        super(map);
    }

    @Override
    protected final Object extract(ThreadEntry result)
    {
        return result.thread;
    }
}
