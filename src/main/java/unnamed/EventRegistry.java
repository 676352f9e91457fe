/*
 * Tracks connections by key: each key keeps a list of its registered connections and one current
 * connection. register appends a connection and makes it current. unregister removes it and, if it
 * was current, promotes the last connection left in the key's list after a successful removal, or
 * otherwise deletes the key's current entry. Both maps change only under the registry's own lock,
 * and observers are read through a snapshot taken under the observer list's lock. One shared
 * instance is created lazily by getInstance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventRegistry
{
   private static EventRegistry instance;

   /**
    * Current connection for each key.
    */
   private Map lastByKey = new HashMap();

   /**
    * Connections registered under each key, in registration order; the last one left takes over
    * when the current one leaves.
    */
   private Map listsByKey = new HashMap();

   
   private List observers = new ArrayList();

   private List observersSnapshot = new ArrayList();

   public static EventRegistry getInstance()
   {
      if (instance == null)
      {
         synchronized (EventRegistry.class)
         {
            if (instance == null)
            {
               instance = new EventRegistry();
            }
         }
      }

      return instance;
   }

   private Iterable snapshot()
   {
      synchronized (observers)
      {
         if (observersSnapshot == null)
         {
            observersSnapshot = new ArrayList(observers);
         }
         
         return observersSnapshot;
      }
   }

   public final void register(ClientConnection conn)
   {
      synchronized (this)
      {
         LinkedList list = (LinkedList) listsByKey.get(conn.key);
         if (list == null)
         {
            list = new LinkedList();
            listsByKey.put(conn.key, list);
         }

         list.add(conn);
         lastByKey.put(conn.key, conn);
      }

      for (final Object observer : snapshot())
      {
         
      }
   }

   public final void unregister(ClientConnection conn)
   {
      ClientConnection next = null;
      synchronized (this)
      {
         LinkedList list = (LinkedList) listsByKey.get(conn.key);
         if (list != null)
         {
            if (list.remove(conn))
            {
               if (!list.isEmpty())
               {
                  next = (ClientConnection) list.getLast();
               }
            }
         }

         // Identity check: if another connection is current for the key, it stays current.
         if (lastByKey.get(conn.key) == conn)
         {
            if (next == null)
            {
               lastByKey.remove(conn.key);
            }
            else
            {
               lastByKey.put(conn.key, next);
            }
         }
      }

      for (final Object observer : snapshot())
      {
         
      }
   }
}
