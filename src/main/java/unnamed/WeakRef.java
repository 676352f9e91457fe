/*
 * Weak reference usable as a hash key: the identity hash is fixed at construction so it stays
 * stable after the referent is collected, while equals compares live referents by identity.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakRef {
	private WeakReference ref;
	private int hash;
	private Object tag;
	private Thread thread = null;
	
	public WeakRef(Object referent) {
		ref = new WeakReference(referent);
		tag = null;

		hash = System.identityHashCode(referent);
	}

	public final Object get() {
		return ref.get();
	}

	@Override
	public final int hashCode() {
		return hash;
	}

	// Two references are equal only while both still point to the same live object.
	@Override
	public final boolean equals(Object other) {
		if (other == null) return false;
		if ((other instanceof WeakRef)) {
			WeakRef otherRef = (WeakRef) other;
			Object mine = get();
			Object theirs = otherRef.get();

			// A cleared reference is not even equal to itself, so once its referent is collected
			// an entry can no longer be matched by equals.
			if ((mine == null) || (theirs == null) || (mine != theirs)) return false;
			return true;
		}
		return false;
	}
}
