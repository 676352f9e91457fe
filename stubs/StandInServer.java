/*
 * StandInServer: a plain STAND-IN for the remote application server, which cannot be had here. It is not that
 * server. It listens on this machine (loopback only), runs the server half of the client's handshake (CryptSession,
 * pass phrase "c9remote") and channel framing (2-byte channel header + one ObjectCodec object), answers the opening
 * of channel "remoteclient" on channel 0, and answers each login request from an accounts file of shop name =
 * password lines. Everything else the client sends is printed.
 *
 * Start, after `mvn package` (see the README):
 *     java -cp target/classes stubs/StandInServer.java [port [accounts file]]
 * Defaults: port 1800, stubs/accounts.properties. Port 0 takes a free port; the first line printed names it.
 */
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.CryptSession;
import unnamed.ObjectCodec;

public class StandInServer {
	static final int CHANNEL_ID = 1;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1800;
		Properties accounts = new Properties();
		try (FileReader reader = new FileReader(args.length > 1 ? args[1] : "stubs/accounts.properties")) {
			accounts.load(reader);
		}
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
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
					send(codec, out, channel, login((Map<?, ?>) message, accounts));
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
}
