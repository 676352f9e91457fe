/*
 * A shared cache of two maps that link ids with WeakRef-wrapped objects, reached through a lazily
 * created singleton. refresh drops entries whose WeakRef returns null, at most once per
 * five-second Timeout, so callers may invoke it often. Creating a cache also posts a CacheCleaner
 * to TaskQueue, which clears the singleton when it runs.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectCache
{
  static ObjectCache instance = null;
  public int generation;
  public Map idByRef;
  public Map refById;
  private Timeout refreshTimer = null;

  public static ObjectCache getInstance()
  {
    // The unlocked test skips the lock once the cache exists. The second test, under the lock,
    // stops two threads from both creating one.
    if (instance == null)
    {
      synchronized (ObjectCache.class)
      {
        if (instance == null)
          instance = new ObjectCache();
      }
    }
    return instance;
  }

  public ObjectCache()
  {
    generation = 0;
    idByRef = new HashMap();
    refById = new HashMap();
    TaskQueue.post(new CacheCleaner());
  }

  private static void removeDead(Iterator it)
  {
    while (it.hasNext())
    {
      WeakRef ref = (WeakRef)it.next();
      if (ref.get() == null)
        it.remove();
    }
  }

  private void purgeDead()
  {
    // idByRef keys and refById values are WeakRefs; entries whose referent is gone are removed.
    removeDead(idByRef.keySet().iterator());
    removeDead(refById.values().iterator());
  }

  // purges cleared references at most once every five seconds
  public final void refresh()
  {
    long millis = System.currentTimeMillis();
    // Purges when no timer exists yet or when updateRemaining reports nothing left, then starts a
    // new five-second timer.
    if (refreshTimer == null || refreshTimer.updateRemaining(millis) == 0L)
    {
      purgeDead();
      refreshTimer = Timeout.forDuration(5000L);
    }
  }

}
