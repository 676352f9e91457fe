/*
 * StandInServer: a plain STAND-IN for the remote application server, which cannot be had here. It is not that
 * server. It listens on this machine (loopback only), runs the server half of the client's handshake (CryptSession,
 * pass phrase "c9remote") and channel framing (2-byte channel header + one ObjectCodec object), answers the opening
 * of channel "remoteclient" on channel 0, and answers each login request from an accounts file of shop name =
 * password lines. After a successful login it follows a session script (see the README, "Session scripts"): it
 * creates the windows and controls the script names, sets their properties and calls their members, and prints every
 * frame the client sends (events, values, changes). It answers each event message with true and then tells the window
 * that the event is taken (member 8 with the event's counter, which releases the keys typed meanwhile). A member call
 * that the client makes on a control or window (not on the root or the registry, and not members 0, 5, 8 or 12) goes
 * back to that object with the same arguments, as the program's side runs it on its control (a radio group takes its
 * choice, a tab change its tab, a refused entry its last value); it has no program logic.
 *
 * Start, after `mvn package` (see the README):
 *     java -cp target/classes stubs/StandInServer.java [port [accounts file [script]]]
 * Defaults: port 1800, stubs/accounts.properties, stubs/session.script. Port 0 takes a free port; the first line
 * printed names it. With -Dclarion.webserver=ADDRESS (e.g. 127.0.0.5) it listens on that address, as the client is
 * told, so that several stand-ins can use port 1800 on one machine.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CryptSession;
import unnamed.ObjectCodec;

public class StandInServer {
	static final int CHANNEL_ID = 1;
	static String script = "stubs/session.script";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1800;
		Properties accounts = new Properties();
		try (FileReader reader = new FileReader(args.length > 1 ? args[1] : "stubs/accounts.properties")) {
			accounts.load(reader);
		}
		if (args.length > 2) {
			script = args[2];
		}
		String host = System.getProperty("clarion.webserver");
		ServerSocket server = new ServerSocket(port, 50,
				host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host));
		System.out.println("Stand-in server listening on port " + server.getLocalPort());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket, accounts)).start();
		}
	}

	static void serve(Socket socket, Properties accounts) {
		try (socket) {
			CryptSession crypt = new CryptSession();
			crypt.deriveKey("c9remote");
			crypt.handshake(socket.getInputStream(), socket.getOutputStream());
			InputStream in = crypt.inbound;
			OutputStream out = crypt.outbound;
			ObjectCodec codec = new ObjectCodec();
			System.out.println("client connected");
			Session session = null;
			while (true) {
				int high = in.read();
				int low = in.read();
				if (low < 0) {
					break;
				}
				int channel = ((high << 8) + low) & 16383;
				Object message = codec.readObject(in);
				if (channel == 0) {
					System.out.println("open channel " + message);
					send(codec, out, 0, "remoteclient".equals(message) ? Integer.valueOf(CHANNEL_ID) : null);
				} else if (message instanceof Map) {
					Map<String, Object> reply = login((Map<?, ?>) message, accounts);
					send(codec, out, channel, reply);
					if (Integer.valueOf(0).equals(reply.get("error")) && session == null) {
						session = new Session(socket, codec, out, channel);
					}
				} else if (message instanceof byte[] && session != null) {
					session.pipe.write((byte[]) message);
					session.pipe.flush();
				} else if (message instanceof byte[]) {
					System.out.println("channel " + channel + ": " + ((byte[]) message).length + " bytes");
				} else {
					System.out.println("channel " + channel + ": " + message);
				}
			}
			System.out.println("client left");
		} catch (Exception e) {
			System.out.println("client lost: " + e);
		}
	}

	static Map<String, Object> login(Map<?, ?> request, Properties accounts) {
		Object shop = request.get("target");
		Map<String, Object> reply = new HashMap<>();
		if (shop == null || shop.toString().isEmpty()) {
			reply.put("error", 1);
			reply.put("message", "Please enter a shop name");
		} else if (accounts.getProperty(shop.toString()) != null
				&& accounts.getProperty(shop.toString()).equals(request.get("password"))) {
			reply.put("error", 0);
			reply.put("message", "Welcome, " + shop);
		} else {
			reply.put("error", 2);
			reply.put("message", "Wrong shop name or password");
		}
		System.out.println("login " + shop + " (client " + request.get("clientver") + "): error " + reply.get("error"));
		return reply;
	}

	static void send(ObjectCodec codec, OutputStream out, int channel, Object message) throws IOException {
		synchronized (out) {
			out.write(channel >> 8);
			out.write(channel);
			codec.writeObject(out, message);
			out.flush();
		}
	}

	/** The session part: runs the script and prints the client's frames (FrameCodec's format, see its javadoc). */
	static class Session {
		final Socket socket;
		final ObjectCodec codec;
		final OutputStream out;
		final int channel;
		final PipedOutputStream pipe = new PipedOutputStream();
		final Map<String, Integer> ids = new HashMap<>();
		final Set<Integer> events = new HashSet<>();
		int lastId;
		int replies;
		Object lastCounter;

		Session(Socket socket, ObjectCodec codec, OutputStream out, int channel) throws IOException {
			this.socket = socket;
			this.codec = codec;
			this.out = out;
			this.channel = channel;
			PushbackInputStream in = new PushbackInputStream(new PipedInputStream(pipe, 1 << 16));
			new Thread(() -> read(in)).start();
			new Thread(this::run).start();
		}

		/** A NumericValue on the wire (script: =5, ="text"). */
		record Value(Object plain) {
		}

		/** An object with its state (type, parent, properties); the script's new and set. */
		record State(int id, int type, Object parent, Map<Object, Object> changes) {
		}

		record Ref(int id) {
		}

		/** A report object (kind and state; the script's print). */
		record Print(int id, int kind, Object[] state) {
		}

		/** The files that replies to fetch go to, by reply id. */
		final Map<Integer, String> fetches = new HashMap<>();

		void read(PushbackInputStream in) {
			try {
				while (true) {
					int code = (in.read() << 8) + in.read();
					int reply = (in.read() << 8) + in.read();
					Object target = readValue(in);
					int count = in.read();
					if (count < 0) {
						break;
					}
					List<Object> args = new ArrayList<>();
					for (int i = 0; i < count; i++) {
						args.add(readValue(in));
					}
					if (code == 0 && args.size() == 1 && ids.isEmpty()) {
						synchronized (ids) {
							ids.put("root", ((Ref) target).id());
							ids.put("registry", ((Ref) args.get(0)).id());
							ids.notifyAll();
						}
					}
					if (code == 0xFFFF && fetches.containsKey(reply)) {
						Files.write(Paths.get(fetches.remove(reply)), (byte[]) args.get(0));
					} else if (code == 12 && reply != 0) {
						// A file the client asks for by name: its bytes, or null when there is none.
						java.io.File file = new java.io.File((String) args.get(0));
						write(0xFFFF, reply, null, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
					}
					System.out.println("client: " + (code == 0xFFFF ? "reply " + reply : "member " + code) + " on " + target
							+ " " + args);
					int targetId = target instanceof Ref ? ((Ref) target).id() : target instanceof State ? ((State) target).id() : 0;
					if (targetId != 0 && code != 0 && code != 5 && code != 8 && code != 12 && code != 0xFFFF
							&& targetId != ids.get("root") && targetId != ids.get("registry")) {
						// The program's side runs a member call on its control: the same call goes back to it.
						write(code, 0, new Ref(targetId), args.toArray());
					}
					if (code == 5 && targetId != 0) {
						// The event is taken: the window may release the keys typed after it (member 8, its counter).
						write(8, 0, new Ref(targetId), lastCounter);
					}
				}
			} catch (IOException | RuntimeException e) {
			}
		}

		Object readValue(PushbackInputStream in) throws IOException {
			int type = in.read();
			if (type == 0x40 || type == 0x41) {
				return type == 0x41;
			} else if (type == 0x42) {
				return new Value(codec.readObject(in));
			} else if (type == 0x43) {
				int reply = (in.read() << 8) + in.read();
				Object kind = readValue(in);
				Object[] full = (Object[]) readValue(in);
				// A drag or drop message (kinds 4, 5) holds the event's state first, then source, target and text.
				Object[] state = full[0] instanceof Object[] ? (Object[]) full[0] : full;
				System.out.println("client: event " + state[0] + " field " + state[1] + " (message kind " + kind + ") "
						+ java.util.Arrays.deepToString(full));
				lastCounter = state[4];
				synchronized (events) {
					events.add((Integer) state[0]);
					events.notifyAll();
				}
				write(0xFFFF, reply, null, true);
				return "event " + state[0];
			} else if ((type & 0x38) == 0x38) {
				int id = 0;
				for (int i = type & 3; i >= 0; i--) {
					id = (id << 8) + in.read();
				}
				lastId = Math.max(lastId, id);
				if ((type & 4) == 0) {
					return new Ref(id);
				}
				Object objectType = readValue(in);
				Object parent = readValue(in);
				return new State(id, (Integer) objectType, parent, (Map<Object, Object>) readValue(in));
			} else if ((type & 0x38) == 0x28 || (type & 0x38) == 0x20) {
				int size = 0;
				for (int i = type & 3; i >= 0; i--) {
					size = (size << 8) + in.read();
				}
				Object[] list = new Object[(type & 0x38) == 0x28 ? size : 2 * size];
				for (int i = 0; i < list.length; i++) {
					list[i] = readValue(in);
				}
				if ((type & 0x38) == 0x28) {
					return list;
				}
				Map<Object, Object> map = new LinkedHashMap<>();
				for (int i = 0; i < list.length; i += 2) {
					map.put(list[i], list[i + 1]);
				}
				return map;
			}
			in.unread(type);
			return codec.readObject(in);
		}

		void writeValue(OutputStream o, Object value) throws IOException {
			if (value instanceof Boolean) {
				o.write((Boolean) value ? 0x41 : 0x40);
			} else if (value instanceof Value) {
				o.write(0x42);
				codec.writeObject(o, ((Value) value).plain());
			} else if (value instanceof Ref || value instanceof State) {
				State state = value instanceof State ? (State) value : null;
				int id = state != null ? state.id() : ((Ref) value).id();
				o.write(state != null ? 0x3F : 0x3B);
				for (int shift = 24; shift >= 0; shift -= 8) {
					o.write(id >> shift);
				}
				if (state != null) {
					writeValue(o, state.type());
					writeValue(o, state.parent());
					writeValue(o, state.changes());
				}
			} else if (value instanceof Print) {
				Print print = (Print) value;
				o.write(0x44);
				for (int shift = 24; shift >= 0; shift -= 8) {
					o.write(print.id() >> shift);
				}
				writeValue(o, print.kind());
				writeValue(o, print.state());
			} else if (value instanceof Object[]) {
				header(o, 0x28, ((Object[]) value).length);
				for (Object element : (Object[]) value) {
					writeValue(o, element);
				}
			} else if (value instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) value;
				header(o, 0x20, map.size());
				for (Map.Entry<?, ?> e : map.entrySet()) {
					writeValue(o, e.getKey());
					writeValue(o, e.getValue());
				}
			} else {
				codec.writeObject(o, value);
			}
		}

		static void header(OutputStream o, int type, int size) throws IOException {
			int extra = size > 0xFFFFFF ? 3 : size > 0xFFFF ? 2 : size > 0xFF ? 1 : 0;
			o.write(type + extra);
			for (int i = extra; i >= 0; i--) {
				o.write(size >> (8 * i));
			}
		}

		void write(int code, int reply, Object target, Object... args) throws IOException {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write(code >> 8);
			frame.write(code);
			frame.write(reply >> 8);
			frame.write(reply);
			writeValue(frame, target);
			frame.write(args.length);
			for (Object arg : args) {
				writeValue(frame, arg);
			}
			send(codec, out, channel, frame.toByteArray());
		}

		static final Pattern TOKEN = Pattern.compile("(\\w+)=|=?\"[^\"]*\"|(?:\"[^\"]*\"|[^\\s\"])+");

		Object arg(String token) {
			if (token.startsWith("=")) {
				return new Value(arg(token.substring(1)));
			} else if (token.startsWith("\"")) {
				return token.substring(1, token.length() - 1);
			} else if (token.matches("-?\\d+")) {
				return Integer.valueOf(token);
			} else if (token.equals("true") || token.equals("false")) {
				return Boolean.valueOf(token);
			} else if (token.equals("null")) {
				return null;
			} else if (token.startsWith("[") || token.startsWith("{")) {
				// A list [a,b,[c,d]] or a map {key:value,...}; elements may nest.
				List<Object> list = new ArrayList<>();
				Map<Object, Object> map = new LinkedHashMap<>();
				for (int i = 1, depth = 0, from = 1; i < token.length(); i++) {
					char c = token.charAt(i);
					depth += c == '[' || c == '{' ? 1 : c == ']' || c == '}' ? -1 : 0;
					if ((c == ',' && depth == 0 || depth < 0) && i > from) {
						String element = token.substring(from, i);
						if (token.startsWith("[")) {
							list.add(arg(element));
						} else {
							map.put(arg(element.substring(0, element.indexOf(':'))), arg(element.substring(element.indexOf(':') + 1)));
						}
					}
					from = c == ',' && depth == 0 ? i + 1 : from;
				}
				return token.startsWith("[") ? list.toArray() : map;
			}
			Integer id = ids.get(token);
			if (id == null) {
				throw new IllegalArgumentException("unknown name " + token);
			}
			return new Ref(id);
		}

		/** Properties from the tokens from index on: number=value pairs, each value a NumericValue (a list or map: as is). */
		Map<Object, Object> properties(List<String> tokens, int from) {
			Map<Object, Object> map = new LinkedHashMap<>();
			for (int i = from; i + 1 < tokens.size(); i += 2) {
				Object value = arg(tokens.get(i + 1));
				map.put(Integer.valueOf(tokens.get(i)), value instanceof Value || value instanceof Object[] || value instanceof Map ? value : new Value(value));
			}
			return map;
		}

		void run() {
			try {
				synchronized (ids) {
					while (ids.isEmpty()) {
						ids.wait();
					}
				}
				System.out.println("session started: root #" + ids.get("root") + ", registry #" + ids.get("registry")
						+ "; script " + script);
				for (String line : Files.readAllLines(Paths.get(script))) {
					List<String> t = new ArrayList<>();
					Matcher m = TOKEN.matcher(line.replaceAll("^\\s*#.*", ""));
					while (m.find()) {
						t.add(m.group(1) != null ? m.group(1) : m.group());
					}
					if (t.isEmpty()) {
						continue;
					}
					System.out.println("script: " + line.trim());
					switch (t.get(0)) {
					case "new":
						boolean inParent = t.size() > 4 && t.get(3).equals("in");
						int id = Math.max(lastId, 99) + 1;
						lastId = id;
						ids.put(t.get(1), id);
						write(0, 0, null, new State(id, Integer.parseInt(t.get(2)), inParent ? arg(t.get(4)) : null,
								properties(t, inParent ? 5 : 3)));
						break;
					case "set":
						write(0, 0, null, new State(ids.get(t.get(1)), 0, null, properties(t, 2)));
						break;
					case "call":
					case "ask": // a call that wants the client's reply (printed as "client: reply N")
						List<Object> args = new ArrayList<>();
						for (String token : t.subList(3, t.size())) {
							args.add(arg(token));
						}
						write(Integer.parseInt(t.get(2)), t.get(0).equals("ask") ? ++replies : 0, arg(t.get(1)), args.toArray());
						break;
					case "print":
						int printId = Math.max(lastId, 99) + 1;
						lastId = printId;
						ids.put(t.get(1), printId);
						List<Object> state = new ArrayList<>();
						for (String token : t.subList(3, t.size())) {
							state.add(arg(token));
						}
						write(0, 0, null, new Print(printId, Integer.parseInt(t.get(2)), state.toArray()));
						break;
					case "fetch":
						synchronized (fetches) {
							fetches.put(++replies, t.get(2));
						}
						write(12, replies, arg("registry"), "object:" + ids.get(t.get(1)));
						break;
					case "open":
						write(1, 0, arg("root"), arg(t.get(1)));
						break;
					case "close":
						write(7, 0, arg("registry"), arg(t.get(1)));
						break;
					case "wait":
						synchronized (events) {
							while (!events.remove(Integer.valueOf(t.get(1)))) {
								events.wait();
							}
						}
						break;
					case "sleep":
						Thread.sleep(Long.parseLong(t.get(1)));
						break;
					case "end":
						write(2, 0, arg("root"));
						return;
					case "drop":
						socket.close();
						return;
					default:
						System.out.println("script: unknown command " + t.get(0));
					}
				}
			} catch (Exception e) {
				System.out.println("script stopped: " + e);
			}
		}
	}
}
