/*
 * Maps threads to values through eight buckets chosen by the low three bits of the thread id. Each
 * bucket is a small array scanned linearly, matching threads by identity. put, get and remove all
 * lock the map. put reuses empty slots or slots of dead threads before growing a bucket, while
 * remove only empties a slot and leaves the array's length as is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThreadValueMap
{
    /**
     * buckets[i] stays null until a thread whose id & 7 equals i is first put; slots inside may
     * become null after remove.
     */
    ThreadEntry[][] buckets;

    public ThreadValueMap()
    {
        this.buckets = new ThreadEntry[8][];
    }

    public final void put(Thread thread, Object value)
    {
        List dead = null;

        synchronized (this)
        {
            // Example: thread id 13 goes to bucket 5, since 13 & 7 is 5.
            int bucket = (int)thread.getId() & 7;
            ThreadEntry[] items = this.buckets[bucket];

            if (items == null)
            {
                items = new ThreadEntry[1];
                this.buckets[bucket] = items;

                items[0] = new ThreadEntry(thread, value, (byte)0);
                return;
            }

            // free ends as the last index holding null or a dead thread's entry, and allDead stays
            // true only if no slot holds a live thread.
            int free = -1;
            boolean allDead = true;

            int i = 0;
            while (i < items.length)
            {
                ThreadEntry item = items[i];
                if (item != null && item.thread == thread)
                {
                    item.value = value;
                    return;
                }

                if (item == null || item.thread.isAlive() == false)
                {
                    free = i;
                }
                else
                {
                    allDead = false;
                }
                ++i;
            }

            // When no live thread remains and free is above 0, the bucket shrinks to one fresh
            // slot, after the values of its dead entries are gathered. A one-slot bucket whose
            // thread died has free 0, so its slot is reused in place further down.
            if (allDead && free > 0)
            {
                ThreadEntry[] old = items;

                for (ThreadEntry entry : old)
                {
                    dead = collectDead(dead, entry);
                }

                items = new ThreadEntry[1];
                this.buckets[bucket] = items;
                free = 0;
            }

            // No reusable slot was found, so the bucket doubles and the first new slot is taken: a
            // full live bucket of 2 grows to 4, and the entry goes to index 2.
            if (free == -1)
            {
                ThreadEntry[] n = new ThreadEntry[items.length << 1];
                System.arraycopy(items, 0, n, 0, items.length);
                items = n;
                this.buckets[bucket] = n;
                free = items.length >> 1;
            }

            // A reused slot may hold a dead thread's entry; that entry object is rewritten for the
            // new thread rather than replaced.
            ThreadEntry reused = items[free];
            if (reused != null)
            {
                if (reused.thread != thread)
                {
                    dead = collectDead(dead, reused);
                }

                reused.value = value;
                reused.thread = thread;
            }
            else
            {
                items[free] = new ThreadEntry(thread, value, (byte)0);
            }
        }

        if (dead != null)
        {
            Iterator s = dead.iterator();
            while (s.hasNext())
            {
                Object next = s.next();
            }
        }
    }

    public final synchronized Object get(Thread thread)
    {
        int bucket = (int)thread.getId() & 7;
        ThreadEntry[] items = this.buckets[bucket];

        if (items == null)
        {
            return null;
        }

        int i = 0;
        // Linear scan by identity; null is returned both for an unknown thread and for a stored
        // null value.
        while (i < items.length)
        {
            ThreadEntry item = items[i];
            if (item == null || item.thread != thread)
            {
                ++i;
                continue;
            }

            return item.value;
        }

        return null;
    }

    public final synchronized Object remove(Thread thread)
    {
        int bucket = (int)thread.getId() & 7;
        ThreadEntry[] items = this.buckets[bucket];

        if (items == null)
        {
            return null;
        }

        int i = 0;
        // The matching slot is set to null and its value returned; a later put may fill that slot
        // again.
        while (i < items.length)
        {
            ThreadEntry item = items[i];
            if (item == null || item.thread != thread)
            {
                ++i;
                continue;
            }

            Object value = item.value;
            items[i] = null;
            return value;
        }

        return null;
    }

    /**
     * Adds entry's value to the list, creating the list on first use, only when entry is non-null
     * and its thread has died; otherwise returns dead unchanged.
     */
    private static List collectDead(List dead, ThreadEntry entry)
    {
        if (entry == null)
        {
            return dead;
        }

        if (entry.thread.isAlive() == true)
        {
            return dead;
        }

        if (dead == null)
        {
            dead = new ArrayList();
        }

        dead.add(entry.value);
        return dead;
    }
}
