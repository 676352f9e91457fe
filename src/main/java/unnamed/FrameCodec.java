package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The session's frame codec. A frame, both ways: member code (2 bytes; 0xFFFF = reply), request id (2 bytes; 0 = no
 * reply wanted), the target, the number of values (1 byte) and the values. Values are ObjectCodec's (lists are read
 * as Object[]), plus these type bytes:
 * <ul>
 * <li>0x38+n, id (n+1 bytes): an Invocable by object id (ObjectCodec.getObjectId).
 * <li>0x3C+n, id, type, parent, changes: an Invocable with its state. An unknown id is created by type
 * (InvocableFactory), kept under that id and added to the parent (parent.attachChild); the changes map, if any, goes to
 * applyMap. An Invocable is written so whenever takeChanges has changes for the peer. Ids are shared by both sides: a
 * new id is above every id used so far.
 * <li>0x40 false, 0x41 true; 0x42 and a number or text: a NumericValue.
 * <li>0x43, reply id (2 bytes), kind, state: an EventMessage (getKind, saveState). The peer answers it with a reply
 * frame of that id, whose value goes to setValue; a message received is rebuilt by kind and answered when it completes
 * (postEvent).
 * <li>0x44, id (4 bytes), kind, state: a report object (InvocableFactory.newPrintObject), kept under that id like an
 * Invocable of the peer; referred to later by 0x38+n.
 * </ul>
 * A ValueSupplier is written as its get(). Keeps the callbacks that wait for replies.
 */
final class FrameCodec {
	private static final int TYPE_OBJECT = 0x38;
	private static final int TYPE_STATE = 0x3C;
	private static final int TYPE_FALSE = 0x40;
	private static final int TYPE_TRUE = 0x41;
	private static final int TYPE_VALUE = 0x42;
	private static final int TYPE_MESSAGE = 0x43;
	private static final int TYPE_PRINT = 0x44;
	private static final int TYPE_LIST = 0x28;
	private static final int TYPE_MAP = 0x20;
	private final ObjectCodec codec = new ObjectCodec();
	private final TerminalOptions options;
	private final EventDispatcher session;
	private final Map<Integer, Callback> pending = new HashMap<>();
	/** Messages of the peer, with the reply id that answers them. */
	private final Map<EventMessage, Integer> received = new IdentityHashMap<>();
	/** The objects the peer created: the peer keeps them until the session ends. */
	private final Map<Integer, Object> created = new HashMap<>();
	private int lastId;

	FrameCodec(TerminalOptions options, EventDispatcher session) {
		this.options = options;
		this.session = session;
	}

	static void writeHeader(OutputStream out, int value, int byteCount) throws IOException {
		for (int shift = (byteCount - 1) * 8; shift >= 0; shift -= 8) {
			out.write(value >> shift);
		}
	}

	void writeObject(OutputStream out, Object value) throws IOException {
		if (value instanceof Invocable) {
			Invocable object = (Invocable) value;
			int id = ObjectCodec.getObjectId(object);
			Map changes = object.takeChanges();
			out.write((changes == null ? TYPE_OBJECT : TYPE_STATE) + 3);
			writeHeader(out, id, 4);
			if (changes != null) {
				writeObject(out, object.getType());
				writeObject(out, object.getInvocableParent());
				writeObject(out, changes);
			}
		} else if (value instanceof Boolean) {
			out.write((Boolean) value ? TYPE_TRUE : TYPE_FALSE);
		} else if (value instanceof NumericValue) {
			out.write(TYPE_VALUE);
			codec.writeObject(out, value instanceof IntValue ? (Object) ((IntValue) value).intValue() : value.toString());
		} else if (value instanceof EventMessage) {
			EventMessage message = (EventMessage) value;
			out.write(TYPE_MESSAGE);
			writeHeader(out, register(message::setValue), 2);
			writeObject(out, message.getKind());
			writeObject(out, message.saveState());
		} else if (value instanceof ValueSupplier) {
			writeObject(out, ((ValueSupplier) value).get());
		} else if (value instanceof InputStream) {
			codec.writeObject(out, ((InputStream) value).readAllBytes());
		} else if (value instanceof Object[] || value instanceof Collection) {
			Object[] list = value instanceof Collection ? ((Collection) value).toArray() : (Object[]) value;
			ObjectCodec.writeHeader(out, TYPE_LIST, list.length);
			for (Object element : list) {
				writeObject(out, element);
			}
		} else if (value instanceof Map) {
			Map map = (Map) value;
			ObjectCodec.writeHeader(out, TYPE_MAP, map.size());
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				writeObject(out, entry.getKey());
				writeObject(out, entry.getValue());
			}
		} else {
			codec.writeObject(out, value);
		}
	}

	/** Writes one frame; the caller holds the output's lock. */
	void writeFrame(OutputStream out, int code, int id, Invocable target, Object[] args) throws IOException {
		writeHeader(out, code, 2);
		writeHeader(out, id, 2);
		writeObject(out, target);
		out.write(args.length);
		for (Object arg : args) {
			writeObject(out, arg);
		}
		out.flush();
	}

	private static int readNumber(InputStream in, int byteCount) throws IOException {
		int value = 0;
		for (int i = 0; i < byteCount; i++) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			value = (value << 8) + b;
		}
		return value;
	}

	Object readObject(PushbackInputStream in) throws IOException {
		int type = in.read();
		if (type < 0) {
			throw new EOFException();
		}
		switch (type) {
		case TYPE_FALSE:
			return Boolean.FALSE;
		case TYPE_TRUE:
			return Boolean.TRUE;
		case TYPE_VALUE:
			return ObjectCodec.toValue(codec.readObject(in));
		case TYPE_MESSAGE:
			int replyId = readNumber(in, 2);
			EventMessage message = InvocableFactory.newMessage((Integer) readObject(in));
			message.restoreState((Object[]) readObject(in));
			synchronized (received) {
				received.put(message, replyId);
			}
			message.setPriorityAndListener(0, session);
			return message;
		case TYPE_PRINT:
			int printId = readNumber(in, 4);
			Object printed = InvocableFactory.newPrintObject((Integer) readObject(in), (Object[]) readObject(in));
			keep(printed, printId);
			return printed;
		}
		if ((type & TYPE_OBJECT) == TYPE_OBJECT) {
			int id = readNumber(in, (type & 3) + 1);
			if (!(ObjectCodec.getObjectById(id) instanceof Invocable) && (type & TYPE_STATE) != TYPE_STATE) {
				return ObjectCodec.getObjectById(id);
			}
			Invocable object = (Invocable) ObjectCodec.getObjectById(id);
			if ((type & TYPE_STATE) == TYPE_STATE) {
				int objectType = (Integer) readObject(in);
				Invocable parent = (Invocable) readObject(in);
				Map changes = (Map) readObject(in);
				boolean isNew = object == null;
				if (isNew) {
					object = InvocableFactory.newObject(objectType);
					keep(object, id);
				}
				if (changes != null) {
					object.applyMap(changes);
				}
				if (isNew) {
					if (parent != null) {
						parent.attachChild(object);
					}
					// From here on the object's own changes are kept for the peer.
					object.takeChanges();
				}
			}
			return object;
		}
		if ((type & TYPE_OBJECT) == TYPE_LIST) {
			Object[] list = new Object[ObjectCodec.readLength(in, type)];
			for (int i = 0; i < list.length; i++) {
				list[i] = readObject(in);
			}
			return list;
		}
		if ((type & TYPE_OBJECT) == TYPE_MAP) {
			Map map = new HashMap();
			for (int pairs = ObjectCodec.readLength(in, type); pairs > 0; pairs--) {
				Object key = readObject(in);
				map.put(key, readObject(in));
			}
			return map;
		}
		in.unread(type);
		return codec.readObject(in);
	}

	/** Registers an object of the peer under the peer's id and keeps it. */
	private void keep(Object object, int id) {
		ObjectCache cache = ObjectCache.getInstance();
		WeakRef ref = new WeakRef(object);
		cache.idByRef.put(ref, id);
		cache.refById.put(id, ref);
		if (cache.generation < id) {
			cache.generation = id;
		}
		synchronized (created) {
			created.put(id, object);
		}
	}

	/** Forgets the objects of the peer. */
	void clear() {
		synchronized (created) {
			created.clear();
		}
	}

	Packet read(PushbackInputStream in) throws IOException {
		int code = readNumber(in, 2);
		int id = readNumber(in, 2);
		Object target = readObject(in);
		int count = readNumber(in, 1);
		Object[] args = new Object[count];
		for (int i = 0; i < count; i++) {
			args[i] = readObject(in);
		}
		return new Packet(code, id, target instanceof Invocable ? (Invocable) target : null, args);
	}

	/** Keeps the callback until the reply with the returned id arrives. */
	int register(Callback callback) {
		synchronized (pending) {
			lastId = lastId % 0xFFFE + 1;
			pending.put(lastId, callback);
			return lastId;
		}
	}

	/** Hands a reply to the callback that waits for it. */
	void deliverReply(Packet packet) {
		Callback callback;
		synchronized (pending) {
			callback = pending.remove(packet.id);
		}
		if (callback != null) {
			callback.onResult(packet.args.length > 0 ? packet.args[0] : null);
		}
	}

	/** The reply id that answers a message of the peer, or 0 if it came from this side. */
	int replyIdOf(EventMessage message) {
		synchronized (received) {
			Integer id = received.remove(message);
			return id == null ? 0 : id;
		}
	}

	/** Sessions are started by this program's Main over its own connection: they are local. */
	boolean isLocal(String mode) {
		return "local".equals(mode) && options.flags == 0;
	}
}
