/*
 * Tests the encrypted streams. Two sessions that run the handshake over a loopback socket pass
 * bytes both ways only when they derived the key from the same phrase. The streams are also used
 * directly with a fixed Triple DES key and IV: output is whole 8-byte blocks, flushed frames
 * decode back in order, and a bad checksum or a cut block makes read throw. Close sends what was
 * not yet flushed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.jupiter.api.Test;

class CryptSessionTest {
    /**
     * 24 bytes, the key length DESedeKeySpec needs.
     */
    private static final byte[] KEY = "0123456789abcdefghijklmn".getBytes();
    /**
     * 8 bytes, one cipher block, the length a CBC IV must have.
     */
    private static final byte[] IV = "initvect".getBytes();

    /** Runs both ends of the handshake over a loopback socket and returns them, client first. */
    private static CryptSession[] connect(String clientPhrase, String serverPhrase) throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            Socket clientSocket = new Socket("127.0.0.1", listener.getLocalPort());
            Socket serverSocket = listener.accept();
            CryptSession client = new CryptSession();
            CryptSession server = new CryptSession();
            client.deriveKey(clientPhrase);
            server.deriveKey(serverPhrase);
            // The server's handshake runs on another thread because each end waits for the other's
            // messages; get rethrows here any failure from that side.
            CompletableFuture<Void> serverSide = CompletableFuture.runAsync(() -> {
                try {
                    server.handshake(serverSocket.getInputStream(), serverSocket.getOutputStream());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            client.handshake(clientSocket.getInputStream(), clientSocket.getOutputStream());
            serverSide.get();
            // The try closes only the listening socket; the two connected sockets stay open for
            // the sessions that are returned.
            return new CryptSession[] { client, server };
        }
    }

    private static byte[] sample(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // Because 7 and 256 share no factor, any 256 bytes in a row are all different, so a
            // swapped or garbled byte shows.
            data[i] = (byte) (i * 7 + 3);
        }
        return data;
    }

    private static byte[] readAll(InputStream in, int length) {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        try {
            int n;
            // Stops once length bytes have arrived or at end of stream; the last read may go past
            // length by up to 63 bytes.
            while (read.size() < length && (n = in.read(buffer)) >= 0) {
                read.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // a broken stream gives back what it had
        }
        return read.toByteArray();
    }

    @Test
    void bothEndsWithTheSamePassPhraseExchangeBytes() throws Exception {
        CryptSession[] ends = connect("c9remote", "c9remote");
        byte[] data = sample(1000);
        ends[0].outbound.write(data);
        ends[0].outbound.flush();
        assertArrayEquals(data, readAll(ends[1].inbound, data.length));

        // The three-argument write is tested in the other direction, from the server back to the
        // client.
        ends[1].outbound.write(data, 0, 5);
        ends[1].outbound.flush();
        assertArrayEquals(Arrays.copyOf(data, 5), readAll(ends[0].inbound, 5));
    }

    @Test
    void aWrongPassPhraseDoesNotGiveTheBytesBack() throws Exception {
        CryptSession[] ends = connect("c9remote", "another");
        byte[] data = sample(1000);
        ends[0].outbound.write(data);
        ends[0].outbound.flush();
        ends[0].outbound.close();
        // Closing the sender lets readAll return instead of waiting; whatever came through,
        // garbled or cut short by an error, must differ from the data.
        assertFalse(Arrays.equals(data, readAll(ends[1].inbound, data.length)));
    }

    @Test
    void framesSplitIntoBlocksAndComeBackWhole() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // A fixed key and IV let the wire bytes be checked without a handshake.
        EncryptingOutputStream out = new EncryptingOutputStream(wire, KEY, IV);
        byte[] data = sample(600);
        out.write(data);
        out.flush();
        out.write(data, 0, 1);
        out.flush();
        // Two flushes give two frames, 600 bytes and then 1 byte, and each ends on a block
        // boundary, so the wire length is a multiple of 8.
        assertEquals(0, wire.size() % 8);
        DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(wire.toByteArray()), KEY, IV);
        // The expected result is the 600 bytes followed by data[0] from the one-byte frame, 601
        // bytes in all.
        byte[] expected = Arrays.copyOf(data, 601);
        expected[600] = data[0];
        assertArrayEquals(expected, readAll(in, 601));
        assertEquals(-1, in.read());
    }

    @Test
    void aBlockWithABrokenChecksumIsRejected() throws Exception {
        // Builds a two-block frame by hand and encrypts it with DESede in CBC mode without
        // padding, so the stream reads a frame whose checksum byte does not match.
        byte[] plain = new byte[16];
        plain[0] = (byte) ((2 << 5) + 1); // two padding bytes, one block after the first
        for (int i = 2; i < 14; i++) {
            plain[i] = (byte) i;
        }
        plain[1] = 0x55; // the XOR of bytes 2..13 is 2, not 0x55
        // NoPadding needs whole 8-byte blocks, and 16 bytes are exactly two.
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)), new IvParameterSpec(IV));
        DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(cipher.doFinal(plain)), KEY, IV);
        IOException e = assertThrows(IOException.class, in::read);
        assertEquals("Checksum failed", e.getMessage());
        // After the failed frame the next read returns -1 and gives no further data.
        assertEquals(-1, in.read());
    }

    @Test
    void aStreamCutInsideABlockIsBroken() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        EncryptingOutputStream out = new EncryptingOutputStream(wire, KEY, IV);
        out.write(sample(30));
        out.flush();
        // Dropping the last 3 bytes leaves a part block, which read must report as an error and
        // not as end of stream.
        byte[] cut = Arrays.copyOf(wire.toByteArray(), wire.size() - 3);
        DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(cut), KEY, IV);
        assertThrows(IOException.class, in::read);
    }

    @Test
    void closeSendsTheBytesNotYetFlushed() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // No flush is called, so closing at the end of the try must encrypt and write the 20
        // buffered bytes.
        try (EncryptingOutputStream out = new EncryptingOutputStream(wire, KEY, IV)) {
            out.write(sample(20));
        }
        DecryptingInputStream in = new DecryptingInputStream(new ByteArrayInputStream(wire.toByteArray()), KEY, IV);
        assertArrayEquals(sample(20), readAll(in, 20));
    }
}
