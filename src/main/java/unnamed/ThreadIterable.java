/*
 * Lets callers iterate over the live threads of a ThreadValueMap; each call to iterator starts a
 * fresh scan.
 */
package unnamed;

import java.util.Iterator;

public final class ThreadIterable implements Iterable
{
    private ThreadValueMap map;

    public ThreadIterable(ThreadValueMap map)
    {
        this.map = map;
    }

    @Override
    public final Iterator iterator()
    {
        return new ThreadIterator(this.map);
    }
}
