package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.LinkedList;

/**
 * The remote-call connection of a session, over the streams of the login channel. Its reader queues the server's
 * frames as Packets, which a QueueWorker runs in order through the dispatcher; while the session runs it is the
 * fallback dispatcher, so the calls that controls send through EventDispatcher.getFallback() reach the server.
 * Frames are FrameCodec's. On start the client names its SessionRoot and the registry to the server (member 0 on the
 * root, the registry as value); the session ends when the server calls the root's END, and is lost when the stream
 * ends before that.
 */
public final class TerminalSession extends EventDispatcher {
	private static TerminalSession current;
	public String name = "Session";
	public Thread processor;
	public final LinkedList queue = new LinkedList();
	public boolean closed;
	public boolean lost;
	public FrameCodec codec;
	public EventDispatcher dispatcher;
	public OutputStream output;
	private PushbackInputStream input;
	private SessionRoot root;

	public static TerminalSession getInstance() {
		return current;
	}

	public boolean isConnected() {
		return !closed;
	}

	public void start(EventDispatcher dispatcher, TerminalOptions options, InputStream in, OutputStream out) {
		this.dispatcher = dispatcher;
		codec = new FrameCodec(options, this);
		input = new PushbackInputStream(in);
		output = out;
		current = this;
		setFallback(this);
		processor = new QueueWorker(this, name + " Processor");
		processor.start();
		invoke(root = new SessionRoot(this), 0, ControlRegistry.getInstance());
		new Thread(this::readPackets, name + " Reader").start();
	}

	private void readPackets() {
		try {
			while (true) {
				Packet packet = codec.read(input);
				synchronized (queue) {
					queue.add(packet);
					queue.notifyAll();
				}
			}
		} catch (IOException e) {
			end(true);
		} catch (RuntimeException e) {
			e.printStackTrace();
			end(true);
		}
	}

	/** Ends the session: the fallback goes back to the local dispatcher and the worker drains the queue. */
	void end(boolean lost) {
		if (getFallback() == this) {
			setFallback(null);
		}
		synchronized (queue) {
			// The server's END may be run after the stream has ended: the session is then not lost.
			this.lost = lost && !closed;
			closed = true;
			queue.notifyAll();
		}
		codec.clear();
	}

	public void reportError(IOException e) {
		e.printStackTrace();
		end(true);
	}

	private void send(int code, int id, Invocable target, Object... args) {
		try {
			synchronized (output) {
				if (closed) {
					return;
				}
				codec.writeFrame(output, code, id, target, args);
			}
		} catch (IOException e) {
			reportError(e);
		}
	}

	@Override
	public boolean isEdtBased() {
		return false;
	}

	@Override
	public void invoke(Invocable control, int member, Object... args) {
		send(member, 0, control, args);
	}

	@Override
	public void invokeWithCallback(Invocable control, Callback callback, int member, Object... args) {
		send(member, callback == null ? 0 : codec.register(callback), control, args);
	}

	@Override
	public Object invokeAndGet(Invocable target, int member, Object... args) {
		ResultFuture result = new ResultFuture((byte) 0);
		invokeWithCallback(target, result, member, args);
		return result.get();
	}

	/** A message of the server that the client completed: the value is the reply to it. */
	@Override
	public void postEvent(EventMessage msg, Object data) {
		int id = codec.replyIdOf(msg);
		if (id != 0) {
			send(0xFFFF, id, null, data);
		}
	}
}
