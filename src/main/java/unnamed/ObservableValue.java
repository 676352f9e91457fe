/*
 * Base for values that keep observers: the listener list lives in a ListenerSet obtained from the
 * storage holder, whose factory creates fresh sets or copies one by moving its list. A plain
 * construction or a null thread gets its own holder, a thread-bound copy takes the original's
 * holder for that thread, and makeUnique swaps an unshared holder for a per-thread one. Listeners
 * are held by strong or weak reference; notifyListeners prunes cleared references and calls the
 * rest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableValue implements ThreadValueProvider {

    private static ListenerSetFactory factory = new ListenerSetFactory((byte) 0);

    public ValueHolder storage;
    
    public ObservableValue() {
        storage = new EagerHolder(factory);
    }

    public ObservableValue(final ObservableValue original, final Thread thread) {
        if(thread == null) {
            storage = new EagerHolder(factory);
        }else {
            storage = original.storage.forThread(thread);
        }
    }

    public void makeUnique() {
        if(!storage.isShared()) {
            storage = new PerThreadHolder(factory, storage);
            storage.get();
        }
    }

    public abstract void writeTo(final ValueBuffer buffer);

    public abstract void readFrom(final ValueBuffer buffer);

    public final void addListener(final ObservableValueListener listener,final boolean strong) {
        ListenerSet listeners = (ListenerSet)storage.get();
        // The set object itself is the lock shared by addListener, hasListeners and
        // notifyListeners.
        synchronized (listeners) {
            if(listeners.listeners == null) {
                listeners.listeners = new ArrayList();
            }
            if(strong) {
                listeners.listeners.add(new StrongObjectRef(listener));
            }else {
                listeners.listeners.add(new WeakObjectRef(listener));
            }
        }
    }

    public final boolean hasListeners() {
        ListenerSet listeners = (ListenerSet)storage.get();
        synchronized (listeners) {
            // True once a listener is added, until a notify finds every reference cleared and
            // resets the list.
            return listeners.listeners != null;
        }
    }
    
    public void notifyListeners() {
        List listeners = null;
        ListenerSet set = (ListenerSet)storage.get();
        synchronized(set) {
            // Live listeners are copied out under the lock, cleared references removed and the
            // list reset to null once empty, so onChanged runs afterwards without the set's lock
            // held.
            List toprocess = set.listeners;
            if(toprocess == null) return;
            Iterator it = toprocess.iterator();
            while(it.hasNext()) {
                ObjectRef rec = (ObjectRef)it.next();
                ObservableValueListener listener = (ObservableValueListener)rec.get();
                if(listener == null) {
                    it.remove();//clean up
                    continue;
                }
                if(listeners == null) listeners = new ArrayList();
                listeners.add(listener);
            }//End iteration
            if(toprocess.isEmpty()) {
                set.listeners = null;
            }
        }
        if(listeners == null) {
            return;
        }
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ObservableValueListener listener = (ObservableValueListener)it.next();
            listener.onChanged(this);
        }
    }
}
