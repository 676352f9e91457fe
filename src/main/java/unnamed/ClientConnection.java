package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multiplexes channels over one pair of (encrypted) streams. A frame is a 2-byte header (the channel id, plus 16384
 * when the channel's flushOnWrite is false) followed by one ObjectCodec object. Channel 0 opens channels: the client
 * sends the channel's name and the server answers with its id (an Integer), or null to refuse it.
 */
public final class ClientConnection {
	public final Object key;
	public final Object lock = new Object();
	public final ObjectCodec codec = new ObjectCodec();
	public final OutputStream out;
	private final InputStream in;
	private final Map<Integer, Channel> channels = new HashMap<>();
	private final Channel control;
	private volatile boolean closed;

	public ClientConnection(String name, InputStream in, OutputStream out) {
		key = name;
		this.in = in;
		this.out = out;
		control = new Channel(this, 0, true);
		channels.put(0, control);
	}

	public void start() {
		EventRegistry.getInstance().register(this);
		Thread reader = new Thread(this::readFrames, key + " Reader");
		reader.setDaemon(true);
		reader.start();
	}

	public Channel openChannel(String name) throws IOException {
		FutureResult reply = new FutureResult();
		control.addListener(reply);
		try {
			control.send(name);
			Object id = reply.await() ? reply.take() : null;
			if (!(id instanceof Integer)) {
				throw new IOException("Channel refused:" + name);
			}
			Channel channel = new Channel(this, (Integer) id, true);
			synchronized (channels) {
				channels.put((Integer) id, channel);
			}
			return channel;
		} finally {
			control.removeListener(reply);
		}
	}

	public boolean isOpen(Channel channel) {
		synchronized (channels) {
			return !closed && channels.get(channel.id) == channel;
		}
	}

	public void writeHeader(int header) throws IOException {
		out.write(header >> 8);
		out.write(header);
	}

	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		try {
			in.close();
		} catch (IOException e) {
		}
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	private void readFrames() {
		try {
			while (!closed) {
				int high = in.read();
				int low = in.read();
				if (low < 0) {
					break;
				}
				Object message = codec.readObject(in);
				Channel channel;
				synchronized (channels) {
					channel = channels.get(((high << 8) + low) & 16383);
				}
				if (channel != null) {
					channel.fire(message);
				}
			}
		} catch (IOException e) {
		} finally {
			close();
			List<Channel> open;
			synchronized (channels) {
				open = new ArrayList<>(channels.values());
			}
			for (Channel channel : open) {
				channel.dispatchEvent();
			}
			EventRegistry.getInstance().unregister(this);
		}
	}
}
