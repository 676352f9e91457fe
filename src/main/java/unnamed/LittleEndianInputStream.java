/*
 * Adds readers that assemble values least significant byte first, unlike the big-endian readShort
 * and readInt inherited from DataInputStream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class LittleEndianInputStream extends DataInputStream {
    public LittleEndianInputStream(InputStream stream) {
        super(stream);
    }

    public final short readShortLE() throws IOException {
        int read1 = this.read();
        int read2 = this.read();
        // All bytes are read before the check, so a short stream still consumes what was there.
        if (read1 < 0 || read2 < 0) {
            throw new EOFException();
        } else {
            // Bytes 0x34 then 0x12 give 0x1234.
            return (short) ((read2 << 8) + read1);
        }
    }

    public final int readIntLE() throws IOException {
        int read1 = this.read();
        int read2 = this.read();
        int read3 = this.read();
        int read4 = this.read();
        if (read1 >= 0 && read2 >= 0 && read3 >= 0 && read4 >= 0) {
            // Bytes 0x01, 0x00, 0x00, 0x00 give 1; a fourth byte of 0x80 or more makes the result
            // negative.
            return (read4 << 24) + (read3 << 16) + (read2 << 8) + read1;
        } else {
            throw new EOFException();
        }
    }
}
