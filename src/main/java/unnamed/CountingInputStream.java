package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** A {@link java.io.InputStream} that tracks the number of bytes read from the underlying
 * stream.
 * 
 *  <p>Note that {@link #mark(int)} and the {@link #reset()} method are not supported
 *  by this implementation.</p> */
final class CountingInputStream extends InputStream {

    /** The underlying {@link InputStream}. */
    private InputStream in;

    /** The statistics object to update */
    private TransferStats stats;

    /** Wraps the given stream, adding the bytes read to the given statistics. */
    CountingInputStream(
        final InputStream inputStream,
        final TransferStats statsToUpdate
    ) {
        // Byte counts go straight into the shared statistics object, so its total covers every
        // stream wrapped with it.
        super(); this.in = inputStream; this.stats = statsToUpdate;
    }

    /** Reads a single byte from the underlying input stream.
     * @return see {@link InputStream#read()}
     * @exception IOException Underlying {@link InputStream} throws one */
    @Override
    public final int read() throws IOException {
        final int b;
        // Zero is a valid byte here; only the end-of-stream -1 is left uncounted.
        if ((b = this.in.read()) >= 0) {
            ++this.stats.bytesRead;
        }
        return b;
    }

    /** Reads bytes from the underlying input stream.
     * @param b The buffer to read into
     * @exception IOException Underlying {@link InputStream} throws one  */
    @Override
    public final int read(final byte[] b) throws IOException {
        final int bytesRead;
        // Only positive results are added, so -1 at end of stream never lowers the total, and a 0
        // leaves it unchanged.
        if ((bytesRead = this.in.read(b)) > 0) {
            this.stats.bytesRead += bytesRead;
        }
        return bytesRead;
    }
    
    /** Reads bytes from the underlying input stream.
     * @param b The buffer to read into
     * @param off The start offset
     * @param len The length to read
     * @exception IOException Underlying {@link InputStream} throws one */
    @Override
    public final int read(final byte[] b, final int off, final int len) throws IOException {
        final int bytesRead;
        // Adds the bytes actually read, which may be fewer than len.
        if ((bytesRead = this.in.read(b, off, len)) > 0) {
            this.stats.bytesRead += bytesRead;
        }
        return bytesRead;
    }
    
    /** Skips over bytes from the underlying input stream.
     * @param n The number of bytes to skip
     * @return The actual number of bytes skipped
     * @exception IOException Underlying {@link InputStream} throws one */
    @Override
    public final long skip(final long n) throws IOException {
        final long bytesSkipped;
        // Skipped bytes count as read, so the total is the stream position, not only the bytes
        // handed to the caller.
        if ((bytesSkipped = this.in.skip(n)) > 0) {
            this.stats.bytesRead += bytesSkipped;
        }
        return bytesSkipped;
    }

    /** Returns the number of bytes available on the input stream.
     * @exception IOException Underlying {@link InputStream} throws one */
    @Override
    public final int available() throws IOException {
        return this.in.available();
    }

    /** Closes the underlying input stream.
     * @exception IOException Underlying {@link InputStream} throws one  */
    @Override
    public final void close() throws IOException {
        this.in.close();
    }

    /** Not supported.
     * @param readLimit Ignored */
    @Override
    public final synchronized void mark(final int readLimit) {
        // do nothing here
    }

    /** Not supported.
     * @exception IllegalStateException Always thrown */
    @Override
    public final synchronized void reset() {
        // Since markSupported returns false, callers must not rely on rewinding this stream.
        throw new IllegalStateException("Not supported");
    }

    /** Returns false always.
     * @return false */
    @Override
    public final boolean markSupported() {
        return false;
    }

}
