package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The session's frame codec. A frame, both ways: member code (2 bytes; 0xFFFF = reply), request id (2 bytes; 0 = no
 * reply wanted), the target, the number of values (1 byte) and the values. Values are ObjectCodec's; an Invocable
 * goes as type 0x38 followed by its object id (ObjectCodec.getObjectId). Keeps the callbacks that wait for replies.
 */
final class Packet2 {
	private static final int TYPE_OBJECT = 0x38;
	private final ObjectCodec codec = new ObjectCodec();
	private final TerminalOptions options;
	private final Map<Integer, Callback> pending = new HashMap<>();
	private int lastId;

	Packet2(TerminalOptions options) {
		this.options = options;
	}

	static void writeHeader(OutputStream out, int value, int byteCount) throws IOException {
		for (int shift = (byteCount - 1) * 8; shift >= 0; shift -= 8) {
			out.write(value >> shift);
		}
	}

	void writeObject(OutputStream out, Object value) throws IOException {
		if (value instanceof Invocable) {
			out.write(TYPE_OBJECT + 3);
			writeHeader(out, ObjectCodec.getObjectId(value), 4);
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

	Object readObject(PushbackInputStream in) throws IOException {
		int type = in.read();
		if (type < 0) {
			throw new EOFException();
		}
		if ((type & TYPE_OBJECT) != TYPE_OBJECT) {
			in.unread(type);
			return codec.readObject(in);
		}
		int id = 0;
		for (int i = type & 3; i >= 0; i--) {
			id = (id << 8) + in.read();
		}
		return ObjectCodec.getObjectById(id);
	}

	Packet read(PushbackInputStream in) throws IOException {
		int high = in.read();
		if (high < 0) {
			throw new EOFException();
		}
		int code = (high << 8) + in.read();
		int id = (in.read() << 8) + in.read();
		Object target = readObject(in);
		int count = in.read();
		if (count < 0) {
			throw new EOFException();
		}
		Object[] args = new Object[count];
		for (int i = 0; i < count; i++) {
			args[i] = readObject(in);
		}
		return new Packet(code & 0xFFFF, id & 0xFFFF, target instanceof Invocable ? (Invocable) target : null, args);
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
	void write(Packet packet) {
		Callback callback;
		synchronized (pending) {
			callback = pending.remove(packet.id);
		}
		if (callback != null) {
			callback.onResult(packet.args.length > 0 ? packet.args[0] : null);
		}
	}

	/** Sessions are started by this program's Main over its own connection: they are local. */
	boolean isLocal(String mode) {
		return "local".equals(mode) && options.flags == 0;
	}
}
