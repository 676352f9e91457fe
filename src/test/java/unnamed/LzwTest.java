package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LzwTest {

	/**
	 * -1: plain codes, 0: code tree, 200: code tree rebuilt after 200 groups. Text with repeats, random bytes and
	 * a short reply sent again and again (a chunk learned with a flush comes back), far more codes than the 767
	 * learned slots (so the queue evicts), and after each flush the bytes sent so far decode to all written so far.
	 */
	@ParameterizedTest
	@ValueSource(ints = { -1, 0, 200 })
	void flushedMessagesComeBackWhole(int mode) throws IOException {
		Random random = new Random(mode);
		ByteArrayOutputStream link = new ByteArrayOutputStream();
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		CompressingOutputStream out = new CompressingOutputStream(link, mode);
		int[] sent = new int[60], total = new int[60];
		for (int m = 0; m < 60; m++) {
			byte[] message = m % 5 > 1 ? "ok".getBytes() : new byte[random.nextInt(2000)];
			for (int i = 0; m % 5 < 2 && i < message.length; i++) {
				message[i] = (byte) (m % 3 == 0 ? random.nextInt(256) : "window title: abc ".charAt(random.nextInt(18)));
			}
			out.write(message);
			written.write(message);
			out.flush();
			sent[m] = link.size();
			total[m] = written.size();
		}
		out.close();
		byte[] data = written.toByteArray(), compressed = link.toByteArray();
		for (int m = 0; m < 60; m += 5) {
			BlockInputStream in = new BlockInputStream(new ByteArrayInputStream(compressed, 0, sent[m]), mode);
			assertArrayEquals(Arrays.copyOf(data, total[m]), in.readNBytes(total[m]));
		}
		BlockInputStream in = new BlockInputStream(new ByteArrayInputStream(compressed), mode);
		assertArrayEquals(data, in.readAllBytes());
	}

	/** A code for a slot that nothing has learned yet (300, nine bits lowest first) is a broken block. */
	@Test
	void anUnknownCodeIsRejected() {
		BlockInputStream in = new BlockInputStream(new ByteArrayInputStream(new byte[] { 0x2C, 0x01 }), -1);
		IOException e = assertThrows(IOException.class, in::read);
		assertTrue(e.getMessage().endsWith("LZW code missing:300"));
	}

	/** A copy of a chunk marked for flush is not marked, so it equals and hashes as an unmarked chunk of its bytes. */
	@Test
	void aCopyOfAFlushedChunkHashesAsItsBytes() {
		DataChunk flushed = new DataChunk(4), plain = new DataChunk(4);
		flushed.append((byte) 'a');
		plain.append((byte) 'a');
		flushed.markFlush();
		DataChunk copy = new DataChunk(flushed);
		assertEquals(plain, copy);
		assertEquals(plain.hashCode(), copy.hashCode());
	}
}
