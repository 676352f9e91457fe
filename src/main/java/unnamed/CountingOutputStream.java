package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** A {@link java.io.OutputStream} that tracks the number of bytes written to the underlying
 * stream. */
final class CountingOutputStream extends OutputStream {

    /** The underlying stream. */
    private OutputStream out;

    /** An array storing the number of bytes written at position 0. */
    private int[] byteCount;

    /** Creates a new output stream that tracks the number of bytes
     * written. 
     * 
     *  @param stream The output stream to track
     *  @param byteCount An array in which the bytes written will be stored
     *   at position 0 */
    CountingOutputStream(final OutputStream stream,
                         final int[] byteCount
    ) {
        super();
        this.out = stream;
        this.byteCount = byteCount;
    }

    /** Writes an array of bytes.
     *
     * @param bytes The bytes to write
     * @exception IOException Underlying {@link OutputStream} throws one */
    @Override
    public final void write(final byte[] bytes) throws IOException {
        // The caller owns the array and reads element 0; the count grows only after the underlying
        // write returns, so a write that throws adds nothing.
        this.out.write(bytes); this.byteCount[0] += bytes.length;
    }

    /** Writes part of an array of bytes.
     * @param b The byte array to read the bytes from
     * @param off The start offset
     * @param len The number of bytes to write
     * @exception IOException Underlying {@link OutputStream} throws one  */
    @Override
    public final void write(final byte[] b, final int off, final int len)
    throws IOException {
        // Adds the requested length, not the array length. Writing 10 bytes from offset 4 of a
        // 100-byte array adds 10.
        this.out.write(b, off, len); this.byteCount[0] += len;
    }

    /** Flushes any buffered data.
     * @exception IOException Underlying {@link OutputStream} throws one */
    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    /** Closes the underlying {@link java.io.OutputStream}.
     * @exception IOException Underlying {@link OutputStream} throws one */
    @Override
    public final void close() throws IOException {
        // Closing does not reset the count in the shared array.
        this.out.close();
    }

    /** Writes a single byte to the output stream.
     * @param b The byte to write
     * @exception IOException Underlying {@link OutputStream} throws one  */
    @Override
    public final void write(final int b) throws IOException {
        // Counts one byte, whatever bits of the int are written.
        this.out.write(b); ++this.byteCount[0];
    }

}
