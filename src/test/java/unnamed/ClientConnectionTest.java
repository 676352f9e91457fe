/*
 * Tests a client connection against a separate server process. The test starts the server, reads
 * its port from the server's output, runs the encrypted handshake over a socket, starts the
 * connection and opens a named channel. Logins are sent on the channel as maps and each reply is
 * awaited through a listener. Closing the connection then ends the channel's input, and later
 * sends and writes fail.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The multiplexer against the stand-in server (stubs/StandInServer.java), joined as Main.connect joins it. */
class ClientConnectionTest {
    private static Process server;
    private static int port;

    @BeforeAll
    static void startStandIn() throws Exception {
        String classes = Paths.get(ClientConnection.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .toString();
        // The server runs as a source file with the test's class directory on its class path,
        // using the test's own Java installation; port argument 0 lets it pick a free port, and
        // its error output is merged so the loop below sees all of its lines.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                classes, "stubs/StandInServer.java", "0").redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = output.readLine();
        // Skips output until the listening line; the port is taken as the last space-separated
        // word of that line.
        while (!line.startsWith("Stand-in server listening")) {
            line = output.readLine();
        }
        port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
    }

    @AfterAll
    static void stopStandIn() {
        server.destroy();
    }

    private static Map<?, ?> login(Channel channel, String shop, String password) throws IOException {
        FutureResult replyWaiter = new FutureResult();
        // The listener is added before send, so a reply that arrives at once is not missed, and it
        // is removed afterwards so each login gets a new waiter.
        channel.addListener(replyWaiter);
        Map<String, Object> request = new HashMap<>();
        request.put("target", shop);
        request.put("password", password);
        request.put("clientver", "v2.5");
        channel.send(request);
        assertTrue(replyWaiter.await());
        channel.removeListener(replyWaiter);
        return (Map<?, ?>) replyWaiter.take();
    }

    @Test
    void logsInOverTheRemoteClientChannelAndEndsOnClose() throws Exception {
        Socket socket = new Socket("localhost", port);
        CryptSession handshake = new CryptSession();
        // Both ends must derive the key from the same pass phrase; the handshake then gives the
        // inbound and outbound streams the connection is built on.
        handshake.deriveKey("c9remote");
        handshake.handshake(socket.getInputStream(), socket.getOutputStream());
        ClientConnection connection = new ClientConnection("#client", handshake.inbound, handshake.outbound);
        connection.start();
        Channel channel = connection.openChannel("remoteclient");
        // The input stream is made before the close, so that it can report end of stream
        // afterwards.
        ChannelInputStream input = new ChannelInputStream(channel);

        Map<?, ?> reply = login(channel, "demo", "secret");
        assertEquals(0, reply.get("error"));
        assertEquals("Welcome, demo", reply.get("message"));
        reply = login(channel, "demo", "wrong");
        assertNotEquals(0, reply.get("error"));
        assertEquals("Wrong shop name or password", reply.get("message"));
        // An empty shop name is refused as well.
        assertNotEquals(0, login(channel, "", "secret").get("error"));
        // A channel name that the server does not know makes openChannel throw IOException.
        assertThrows(IOException.class, () -> connection.openChannel("no such channel"));

        ChannelOutputStream output = new ChannelOutputStream(channel);
        output.write(new byte[] { 1, 2, 3 });
        output.flush();
        // After close the input reads -1, and both send and write on the closed channel throw.
        connection.close();
        assertEquals(-1, input.read());
        assertThrows(IOException.class, () -> channel.send("late"));
        assertThrows(IOException.class, () -> output.write(4));
    }
}
