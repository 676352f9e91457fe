/*
 * Routes messages for one numbered channel of a client connection: fire and dispatchEvent hand
 * something to every registered ComponentCallback, while send writes a header and a serialized
 * object to the owner's shared output stream. Listener changes made during a notification pass are
 * queued and applied when the pass ends, with pauseDepth counting nested passes under the
 * listeners lock. dispatchEvent and onDepthChanged wake threads waiting on the channel's own
 * monitor.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Channel {
	public int id;
	public boolean flushOnWrite;
	public ClientConnection owner;
	/**
	 * Number of notification passes in progress; any nonzero value makes addListener and
	 * removeListener queue their change instead of applying it.
	 */
	private int pauseDepth = 0;
	private List listeners;
	/**
	 * Created lazily and reset to null once applied, so null means nothing is waiting.
	 */
	private List pendingAdd;
	private List pendingRemove;
	
	
	public Channel(ClientConnection connection, int id, boolean flushOnWrite) {
		listeners = new ArrayList();

		this.id = id;
		this.flushOnWrite = flushOnWrite;
		owner = connection;
	}

	public final void removeListener(ComponentCallback callback) {
		synchronized (listeners) {
			if (pauseDepth == 0) {
				listeners.remove(callback);
			} else {
				if (pendingRemove == null) pendingRemove = new ArrayList();
				pendingRemove.add(callback);
			}
		}
	}

	public final void addListener(ComponentCallback callback) {
		synchronized (listeners) {
			if (pauseDepth == 0) {
				listeners.add(callback);
			} else {
				if (pendingAdd == null) pendingAdd = new ArrayList();
				pendingAdd.add(callback);
			}
		}
	}

	// While listeners are being notified, additions and removals are deferred until the depth drops back to zero.
	private void adjustPause(int delta) {
		synchronized (listeners) {
			pauseDepth += delta;
			if (pauseDepth == 0) {
				if (pendingAdd != null) {
					listeners.addAll(pendingAdd);
					pendingAdd = null;
				}
				if (pendingRemove != null) {
					listeners.removeAll(pendingRemove);
					pendingRemove = null;
				}
			}
		}
	}

	public final void fire(Object message) {
		// The depth is raised before iterating so a callback that adds or removes a listener only
		// queues the change; the finally block lowers it even when a callback throws.
		adjustPause(1);
		try {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				ComponentCallback callback = (ComponentCallback) iterator.next();
				callback.accept(message);
			}
		} finally {
			adjustPause(-1);
		}
	}

	public final void dispatchEvent() {
		adjustPause(1);
		try {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				ComponentCallback callback = (ComponentCallback) iterator.next();
				// Each listener receives the channel itself rather than a message object.
				callback.accept(this);
			}
		} finally {
			adjustPause(-1);
		}
		// Threads waiting on this channel are woken only after every listener has run.
		synchronized (this) {
			notifyAll();
		}
	}

	public final boolean isAccepting() {
		return owner.isOpen(this);
	}

	public final void send(Object message) throws IOException {
		ClientConnection connection = owner;
		if (!connection.isOpen(this)) {
			throw new IOException("Socket closed");
		}
		try {
			// Holding the connection lock keeps the header and object of one channel from
			// interleaving with writes from other channels on the same stream.
			synchronized (connection.lock) {
				if (flushOnWrite)
					connection.writeHeader(id);
				else {
					// Without flushOnWrite the header carries 16384 plus the id, e.g. channel 3
					// writes 16387 instead of 3.
					connection.writeHeader(16384 + id);
				}
				connection.codec.writeObject(connection.out, message);
				connection.out.flush();
			}
		} catch (IOException e) {
			// A failed write closes the whole connection, not just this channel, and the cause is
			// rethrown wrapped.
			connection.close();
			throw new IOException(e);
		}
	}

	final void onDepthChanged(int depth) {
		synchronized (this) {
			if (depth == 0) notifyAll();
		}
	}

	public Channel() {
	}
}
