/*
 * InputStream wrapper that forwards reads, mark, reset and close unchanged and replaces only skip.
 * skip performs one read into a lazily allocated 64 KiB buffer, so it may skip fewer bytes than
 * asked even before end of stream, and callers must loop on its result.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends InputStream {
	private InputStream wrapped;
	private byte[] skipBuffer;

	public SkippingInputStream(InputStream stream) {
		wrapped = stream;
	}

	@Override
	public final int read() throws IOException {
		return wrapped.read();
	}

	@Override
	public final int read(byte[] buffer) throws IOException {
		return wrapped.read(buffer);
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		return wrapped.read(buffer, offset, length);
	}

	// Skips by reading at most 64 KiB into a shared scratch buffer.
	@Override
	public final long skip(long count) throws IOException {
		// The count is clamped to 0..65536, e.g. skip(100000) reads at most 65536 bytes and
		// skip(-5) asks for 0; a read of -1 at end of stream is reported as 0 skipped.
		int n = 65536;
		if (count <= 65536L) n = (int) Math.max(count, 0L);
		if (skipBuffer == null) skipBuffer = new byte[65536];

		return Math.max(wrapped.read(skipBuffer, 0, n), 0);
	}

	@Override
	public final int available() throws IOException {
		return wrapped.available();
	}

	@Override
	public final void close() throws IOException {
		wrapped.close();
	}

	@Override
	public final synchronized void mark(int readLimit) {
		wrapped.mark(readLimit);
	}

	@Override
	public final synchronized void reset() throws IOException {
		wrapped.reset();
	}

	@Override
	public final boolean markSupported() {
		return wrapped.markSupported();
	}
}
