/*
 * Walks a ThreadValueMap bucket by bucket and slot by slot, yielding an item for each entry whose
 * thread is still alive; subclasses choose the item through extract. hasNext finds and caches the
 * next live entry, and next hands it out and clears the cache. remove deletes the last item's
 * thread from the map.
 */
package unnamed;

import java.util.Iterator;

abstract class ThreadEntryIterator implements Iterator
{
    /**
     * slot and bucket form the scan cursor; slot goes back to 0 each time a non-empty bucket is
     * finished.
     */
    private int slot;
    private int bucket;
    private ThreadEntry next;
    private ThreadEntry last;
    private ThreadValueMap map;

    public ThreadEntryIterator(ThreadValueMap m)
    {
        this.slot = 0;
        this.bucket = 0;
        this.next = null;
        this.last = null;

        this.map = m;
    }

    @Override
    public boolean hasNext()
    {
        synchronized(this)
        {
            while(next == null)
            {
                if (bucket >= this.map.buckets.length)
                {
                    return false;
                }

                if (this.map.buckets[bucket] == null)
                {
                    ++bucket;
                    continue;
                }

                if (slot >= this.map.buckets[bucket].length)
                {
                    ++bucket;
                    slot = 0;
                    continue;
                }

                next = this.map.buckets[bucket][slot++];
                // Empty slots and entries of dead threads are passed over, so only live threads
                // are reported even though dead entries stay in the map.
                if (next == null ||
                    next.thread.isAlive() == false)
                {
                    next = null;
                    continue;
                }

                break;
            }

            return true;
        }
    }

    @Override
    public final Object next()
    {
        // Calling next after the end throws a plain RuntimeException.
        if (hasNext() == false)
        {
            throw new RuntimeException("Exhausted");
        }

        last = next;
        next = null;

        return extract(last);
    }

    protected abstract Object extract(ThreadEntry entry);

    @Override
    public void remove()
    {
        this.map.remove(last.thread);
    }
}
