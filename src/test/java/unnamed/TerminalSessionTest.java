/*
 * Plays the server side of a TerminalSession over a local socket. start() connects a client socket
 * to a listener on a free port, hands the client's streams to session.start and waits for the
 * packet with code 0, from which it takes the root and registry ids. frame() writes a request made
 * of a code, a target and arguments. writeObject encodes a new object, an id reference or a plain
 * value, and create() uses it to make objects under fresh ids. next() reads packets through a
 * FrameCodec until one passes a filter, dropping the others, and event() unpacks the BlockingTask
 * carried by code-5 packets.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The session's jobs, with the test as the server: frames in FrameCodec's format over a socket. */
class TerminalSessionTest {
	TerminalSession session = new TerminalSession();
	FrameCodec peer = new FrameCodec(new TerminalOptions((byte) 0), null);
	Socket server;
	OutputStream out;
	PushbackInputStream in;
	/**
	 * root and registry hold ids from the opening packet; next is the last id handed out by
	 * create.
	 */
	int root, registry, next;

	void start() throws Exception {
		// Only the listener is closed by the try block; the accepted socket stays open as the
		// server end.
		try (ServerSocket listener = new ServerSocket(0)) {
			Socket client = new Socket("localhost", listener.getLocalPort());
			server = listener.accept();
			// A read blocks for at most 20 s, so a packet that never arrives fails the test
			// instead of hanging it.
			server.setSoTimeout(20000);
			out = server.getOutputStream();
			in = new PushbackInputStream(server.getInputStream());
			session.start(EventDispatcher.getInstance(), new TerminalOptions((byte) 1), client.getInputStream(), client.getOutputStream());
		}
		Packet hello = next(p -> p.code == 0);
		root = ObjectCodec.getObjectId(hello.invocable);
		registry = ObjectCodec.getObjectId(hello.args[0]);
		// The first object made by create gets the cache's generation plus 101.
		next = ObjectCache.getInstance().generation + 100;
	}

	Packet next(Predicate<Packet> wanted) throws IOException {
		Packet p;
		// Packets that fail the filter are read and dropped, so a test waits only for the ones it
		// names.
		while (!wanted.test(p = peer.read(in))) {
		}
		return p;
	}

	void frame(int code, Object target, Object... args) throws IOException {
		FrameCodec.writeHeader(out, code, 2);
		FrameCodec.writeHeader(out, 0, 2);
		writeObject(target);
		out.write(args.length);
		for (Object arg : args) {
			writeObject(arg);
		}
		out.flush();
	}

	void writeObject(Object value) throws IOException {
		if (value instanceof Object[] && ((Object[]) value).length == 4) { // new object: id, type, parent id, properties
			Object[] state = (Object[]) value;
			out.write(0x3F);
			FrameCodec.writeHeader(out, (Integer) state[0], 4);
			peer.writeObject(out, state[1]);
			// The parent is written as an id reference, or as null for a top-level object.
			writeObject(state[2] == null ? null : ref((Integer) state[2]));
			peer.writeObject(out, state[3]);
		} else if (value instanceof int[]) {
			out.write(0x3B);
			FrameCodec.writeHeader(out, ((int[]) value)[0], 4);
		} else {
			peer.writeObject(out, value);
		}
	}

	static int[] ref(int id) {
		return new int[] { id };
	}

	int create(int type, Integer parent, Object... properties) throws IOException {
		Map map = new HashMap();
		for (int i = 0; i < properties.length; i += 2) {
			// String values become PaddedText; every other value is cast to Integer and becomes
			// IntValue.
			map.put(properties[i], properties[i + 1] instanceof String ? new PaddedText((String) properties[i + 1]) : new IntValue((Integer) properties[i + 1]));
		}
		// The Object cast keeps the array as a single argument instead of spreading it across the
		// varargs.
		frame(0, null, (Object) new Object[] { ++next, type, parent, map });
		return next;
	}

	<T> T onEdt(java.util.concurrent.Callable<T> task) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which can only
		// capture effectively final locals.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
		return (T) result[0];
	}

	static BlockingTask event(Packet p) {
		// Returns null for packets that are not events, so filters test event(p) against null
		// before reading its type.
		return p.code == 5 ? (BlockingTask) p.args[0] : null;
	}

	@Test
	void serverOpensWindowUserWorksInItAndServerEndsSession() throws Exception {
		start();
		int w = create(514, null, 31744, "Customer", 31746, 10, 31747, 10, 31748, 200, 31749, 80);
		create(10, w, 31744, "Name:", 31746, 5, 31747, 10);
		int entry = create(8, w, 31744, "@s20", 31746, 50, 31747, 8, 31748, 100);
		int ok = create(4, w, 31744, "OK", 31746, 50, 31747, 50, 31748, 40);
		frame(1, ref(root), ref(w));
		// Polls every 50 ms, for up to 5 s, until the client has created the window object.
		for (int i = 0; i < 100 && ObjectCodec.getObjectById(w) == null; i++) {
			Thread.sleep(50); // the client reads the frames on its own thread
		}
		WindowControl window = (WindowControl) ObjectCodec.getObjectById(w);
		// The window's dialog is created and shown on the event thread, so it is checked there
		// until it is showing.
		for (int i = 0; i < 100 && onEdt(() -> window.window == null || !window.window.isShowing()); i++) {
			Thread.sleep(50);
		}
		JDialog dialog = (JDialog) window.window;
		assertEquals("Customer", onEdt(dialog::getTitle));
		Component field = ((AbstractControl) ObjectCodec.getObjectById(entry)).getComponent();
		JButton button = ((Button) ObjectCodec.getObjectById(ok)).component;
		assertTrue(field instanceof JTextField && button.isShowing());

		// The user types in the entry and presses the button: the value and the accepted event reach the server.
		onEdt(() -> {
			field.requestFocusInWindow();
			((JTextField) field).setText("Alice");
			return null;
		});
		Thread.sleep(300);
		onEdt(() -> {
			button.doClick();
			return null;
		});
		// Takes whichever comes first, the code-9 value packet or the type-1 event, and then
		// asserts it is the value.
		Packet value = next(p -> p.code == 9 || event(p) != null && event(p).type == 1);
		assertEquals(9, value.code);
		assertEquals("Alice", value.args[0].toString().trim());
		// The event that follows carries the button's id.
		assertEquals(((Button) ObjectCodec.getObjectById(ok)).getId(), event(next(p -> event(p) != null && event(p).type == 1)).fieldIndex);

		// The server sets the title.
		frame(2, ref(w), 31744, new PaddedText("Accepted"));
		// The title changes once the client has read and applied the frame, so it is polled for up
		// to 2.5 s.
		for (int i = 0; i < 50 && !"Accepted".equals(onEdt(dialog::getTitle)); i++) {
			Thread.sleep(50);
		}
		assertEquals("Accepted", onEdt(dialog::getTitle));

		// The user moves, resizes and closes the window: the events carry the new values.
		onEdt(() -> {
			dialog.setLocation(150, 120);
			return null;
		});
		next(p -> event(p) != null && event(p).type == 560);
		// The stored position is the new screen position passed through scaleX.
		assertEquals(window.scaleX(150), window.findProperty(31746, false).intValue());
		onEdt(() -> {
			dialog.setSize(dialog.getWidth() + 40, dialog.getHeight());
			return null;
		});
		assertNotNull(event(next(p -> event(p) != null && event(p).type == 561)).extraData);
		onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		next(p -> event(p) != null && event(p).type == 513);

		// The server closes the window and ends the session: the client ends, not lost.
		frame(7, ref(registry), ref(w));
		frame(2, ref(root));
		// Waits up to 5 s for the session's processor thread to finish.
		session.processor.join(5000);
		assertFalse(session.processor.isAlive());
		assertFalse(session.lost);
		assertFalse(onEdt(dialog::isDisplayable));
	}

	@Test
	void serverGoingAwayLosesTheSession() throws Exception {
		start();
		// Closing the server end without ending the session marks the session as lost.
		server.close();
		session.processor.join(5000);
		assertFalse(session.processor.isAlive());
		assertTrue(session.lost);
		// Once the session is lost, events fall back to a DirectDispatcher.
		assertTrue(EventDispatcher.getFallback() instanceof DirectDispatcher);
	}
}
