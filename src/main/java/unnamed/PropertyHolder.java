/*
 * Stores numeric properties by int id for a node in a tree of holders and tells listeners about
 * each change. putProperty and clearAcceptAll first ask canSetProperty, then update the map, call
 * the onPropertyChanged hook and notify listeners. Notification is not reentrant: changes and
 * listener edits made during a pass are queued and applied once the pass ends. findProperty lets
 * getCustomProperty override stored values, while lookupProperty climbs through getParent. The
 * properties map is guarded by its own monitor; listener state is guarded by the listeners list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class PropertyHolder {
  /**
   * Keys are Integer ids and values are unwrapped NumericValues; writes synchronize on the map
   * itself.
   */
  private Map properties = new HashMap();

  /**
   * Created lazily by addListener; until then notifyListeners returns at once. Its monitor also
   * guards notifying, pendingListeners and pendingChanges.
   */
  private List listeners = null;

  /**
   * True while notifyListeners is delivering; other calls then queue their work instead of
   * delivering.
   */
  private boolean notifying;

  /**
   * Replacement listener list staged during a pass; it is swapped into listeners when the pass
   * finishes.
   */
  private List pendingListeners = null;

  /**
   * FIFO of changes that arrived during a pass; they are delivered one by one before the guard
   * drops.
   */
  private List pendingChanges;

  /**
   * lookupProperty climbs through this until it returns null.
   */
  public abstract PropertyHolder getParent();

  public void onDetach() {
  }

  public List getChildren() {
    return Collections.emptyList();
  }

  /**
   * Compares by identity, so an equal but distinct child is not found. Returns -1 when absent,
   * which is always the case with the default empty getChildren.
   */
  public final int indexOf(PropertyHolder child) {
    int i = 0;

    List children = getChildren();

    for (Iterator iter = children.iterator(); iter.hasNext(); i++) {
      if (iter.next() == child) {
        return i;
      }
    }

    return -1;
  }

  public final void addListener(PropertyListener listener) {
    // Double-checked creation under this holder's lock, so concurrent first calls end up sharing
    // one list.
    if (listeners == null) {
      synchronized (this) {
        if (listeners == null) {
          listeners = new ArrayList();
        }
      }
    }

    synchronized (listeners) {
      // During a pass the live list is being iterated, so the add goes to a copy that replaces the
      // list later. The first such add seeds the copy with the current listeners.
      if (notifying) {
        if (pendingListeners == null) {
          pendingListeners = new ArrayList(listeners);
        }

        pendingListeners.add(listener);
      } else {
        listeners.add(listener);
      }
    }
  }

  public final void clearListeners() {
    if (listeners == null) {
      return;
    }

    synchronized (listeners) {
      if (notifying) {
        // Stages an empty replacement that takes effect when the pass ends; a listener added later
        // in the same pass lands in this replacement and survives.
        pendingListeners = new ArrayList();
      } else {
        listeners.clear();
      }
    }
  }

  private void notifyListeners(int key, NumericValue value) {
    if (listeners == null) {
      return;
    }

    boolean done = false;

    synchronized (listeners) {
      // A change made by a listener, or by another thread, during a pass is queued and delivered
      // after the current one instead of recursing.
      if (notifying) {
        if (pendingChanges == null) {
          pendingChanges = new ArrayList();
        }

        pendingChanges.add(new PendingChange(key, value));

        return;
      } else {
        notifying = true;
      }
    }

    while (!done) {
      try {
        // Ends the loop unless a queued change is taken below, so a listener that throws also
        // ends it and drops the guard.
        done = true;

        // Iterates outside the lock; while notifying is true, addListener and clearListeners stage
        // their edits instead of touching this list.
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
          PropertyListener listener = (PropertyListener) iter.next();

          listener.onChange(key, value);
        }

        synchronized (listeners) {
          if (pendingChanges != null && !pendingChanges.isEmpty()) {
            // For example, a listener that sets A and then B during a pass queues both. The loop
            // then delivers A to every listener, then B, in that order.
            PendingChange pending = (PendingChange) pendingChanges.remove(0);

            key = pending.code;

            value = pending.value;

            done = false;
          } else {
            done = true;
          }
        }
      } finally {
        synchronized (listeners) {
          // The guard stays up until the last pass, so the queued changes are not recursed into.
          if (done) {
            notifying = false;
          }

          if (pendingListeners != null) {
            // Staged listener edits are applied after every pass, so a listener added while one
            // change is being handled also hears the queued changes after it.
            listeners.clear();

            listeners.addAll(pendingListeners);

            pendingListeners = null;
          }
        }
      }
    }
  }

  public final Map getProperties() {
    synchronized (properties) {
      // A copy taken under the lock, so callers can iterate it without seeing later puts.
      return new HashMap(properties);
    }
  }

  /**
   * Returning false makes putProperty and clearAcceptAll skip the change entirely, including the
   * hook and listeners. The default accepts everything.
   */
  public boolean canSetProperty(int propertyId, NumericValue value) {
    return true;
  }

  public final void clearAcceptAll() {
    // Removes this fixed id; the hook and the listeners receive a null value for it.
    int propertyId = 31898;

    NumericValue value = null;

    if (!canSetProperty(propertyId, value)) {
      return;
    }

    synchronized (properties) {
      properties.remove(Integer.valueOf(propertyId));
    }

    onPropertyChanged(propertyId, value);

    notifyListeners(propertyId, value);
  }

  public final void setProperty(Object id, Object value) {
    // Both arguments go through ObjectCodec.toValue, and the id is then taken by intValue.
    applyProperty(ObjectCodec.toValue(id), ObjectCodec.toValue(value));
  }

  private void applyProperty(NumericValue id, NumericValue value) {
    putProperty(id.intValue(), value);
  }

  public final void putProperty(
    int propertyId,

    NumericValue value
  ) {

    // The unwrapped value is what gets checked, stored and sent to listeners. onPropertyChanged
    // receives the value as passed, which may still be wrapped.
    NumericValue raw = DelegatingValue.unwrapAll(value);

    if (!canSetProperty(propertyId, raw)) {
      return;
    }

    synchronized (properties) {
      properties.put(Integer.valueOf(propertyId), raw);
    }

    onPropertyChanged(propertyId, value);

    notifyListeners(propertyId, raw);
  }

  protected void onPropertyChanged(int propertyId, NumericValue value) {
  }

  public final void setPropertyTriple(Object id, Object context, Object value) {
    applyCommand(
      ObjectCodec.toValue(id),
      ObjectCodec.toValue(context),
      ObjectCodec.toValue(value)
    );
  }

  /**
   * Maps an id plus a context number to a concrete property id, with 0 meaning no mapping. For
   * example, (31760, 3) gives 31762, (31760, 5) gives 31290, and (31766, 1) gives 0.
   */
  private static int mapCommand(int id, int context) {
    switch (id) {
      case 31760:
        switch (context) {
          case 1:
            return 31760;

          case 2:
            return 31761;

          case 3:
            return 31762;

          case 4:
            return 31763;

          case 5:
            return 31290;
        }

        break;

      case 31746:
        switch (context) {
          case 1:
            return 31746;

          case 2:
            return 31747;

          case 3:
            return 31748;

          case 4:
            return 31749;
        }

        break;

      case 31766:
        switch (context) {
          case 2:
            return 31767;
        }

        break;

      case 31864:
        switch (context) {
          case 2:
            return 31865;
        }

        break;

      case 31863:
        switch (context) {
          case 2:
            return 31863;
        }

        break;
    }

    return 0;
  }

  public void applyCommand(
    NumericValue id,

    NumericValue context,

    NumericValue value
  ) {

    // Only listed pairs reach putProperty. Unlisted pairs throw a RuntimeException naming the id
    // through PropertyNames, followed by the context.
    int mapped = mapCommand(id.intValue(), context.intValue());

    if (mapped != 0) {
      putProperty(mapped, value);

      return;
    }

    throw new RuntimeException(
      new StringBuilder("Not yet implemented:").append(
        PropertyNames.nameOf(id.intValue())
      ).append(" : ").append(
        context
      ).toString()
    );
  }

  public final NumericValue getProperty(Object id) {
    NumericValue key = ObjectCodec.toValue(id);

    // Custom values take part in the lookup, and a missing property reads as BooleanValue false
    // rather than null.
    NumericValue value = findProperty(key.intValue(), true);

    if (value == null) {
      return new BooleanValue(false);
    }

    return value;
  }

  /**
   * A non-null return overrides the stored value in findProperty, getProperty and hasProperty;
   * lookupProperty does not consult it.
   */
  public NumericValue getCustomProperty(int propertyId) {
    return null;
  }

  /**
   * When includeCustom is true, getCustomProperty overrides stored values. Parents are never
   * consulted here, only by lookupProperty.
   */
  public final NumericValue findProperty(
    int propertyId,

    boolean includeCustom
  ) {

    NumericValue custom;

    if (includeCustom && (custom = getCustomProperty(propertyId)) != null) {
      return custom;
    }

    if (includeCustom && listeners != null) {
      synchronized (listeners) {
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
          iter.next();
        }
      }
    }

    synchronized (properties) {
      return (NumericValue) properties.get(Integer.valueOf(propertyId));
    }
  }

  public final NumericValue lookupProperty(int propertyId) {
    PropertyHolder holder = this;

    // Climbs from this holder through getParent until a stored value is found or the parent is
    // null. Custom values are skipped at every level.
    while (holder != null) {
      NumericValue value;

      if ((value = holder.findProperty(propertyId, false)) != null) {
        return value;
      }

      holder = holder.getParent();
    }

    return null;
  }

  public NumericValue getArrayProperty(NumericValue id, NumericValue command) {
    // Uses the same table as applyCommand. A listed pair reads through getProperty, so a missing
    // value becomes false; an unlisted pair throws with the id in hex.
    int mapped = mapCommand(id.intValue(), command.intValue());

    if (mapped != 0) {
      return getProperty(Integer.valueOf(mapped));
    } else {
      throw new RuntimeException(
        new StringBuilder("Array Property Not yet implemented: ").append(
          Integer.toHexString(id.intValue())
        ).toString()
      );
    }
  }

  public final boolean hasProperty(int propertyId) {
    NumericValue value;

    if ((value = findProperty(propertyId, true)) == null) {
      return false;
    }

    // True only when a value exists, custom or stored, and its isNonZero reports true.
    return value.isNonZero();
  }

  public final List getPropertyIds() {
    // TreeSet sorts the Integer ids, so the list comes out in ascending id order.
    Set keys = new TreeSet(properties.keySet());

    return new ArrayList(keys);
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();

    String className = getClass().getName();

    // Keeps the simple class name, meaning the text after the last dot, or the whole name when
    // there is no dot.
    builder.append(
      className.substring(className.lastIndexOf('.') + 1)
    );

    builder.append(' ');

    builder.append((String) null);

    builder.append(' ');

    builder.append("[");

    boolean first = true;

    for (Iterator iter = properties.entrySet().iterator();
      iter.hasNext();) {
        // Entries come out in HashMap order, not id order, each written as name=value with the
        // value's text trimmed.
        Map.Entry entry = (Map.Entry) iter.next();

      if (first) {
        first = false;
      } else {
        builder.append(", ");
      }

      builder.append(
        PropertyNames.nameOf(((Integer) entry.getKey()).intValue())
      );

      builder.append("=");

      if (entry.getValue() != null) {
        builder.append(entry.getValue().toString().trim());
      } else {
        builder.append("null");
      }
    }

    builder.append("]");

    return builder.toString();
  }

  public final void describe(StringBuilder buf) {
    buf.append(toString());

    appendDetails(buf);
  }

  protected abstract void appendDetails(StringBuilder buf);

  /**
   * Starts a new line of the form " * name ", then for a non-null value writes its identity hash
   * in hex and its text, so distinct objects with equal text can be told apart.
   */
  protected static void appendField(StringBuilder buf, String name, Object value) {
    buf.append("\n");

    buf.append(" * ");

    buf.append(name);

    buf.append(' ');

    if (value != null) {
      // Each shift picks one nibble, high first, giving eight lowercase digits; an identity hash
      // of 0x1ABCD prints as 0001abcd.
      int id = System.identityHashCode(value);

      buf.append(HEX_DIGITS[(id >> 28) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 24) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 20) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 16) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 12) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 8) & 0x0F]);

      buf.append(HEX_DIGITS[(id >> 4) & 0x0F]);

      buf.append(HEX_DIGITS[id & 0x0F]);

      buf.append(" ");

      buf.append(value);
    } else {
      buf.append("(null)");
    }
  }

  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
