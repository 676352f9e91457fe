/*
 * Reads a fixed sequence of little-endian image description fields from a LittleEndianInputStream,
 * keeping the read width, height, bit depth and compression public. One stream constructor reads
 * the size field itself, the other takes a size the caller has already read. Both then call
 * readFields, which derives colorCount from the bit depth. Separate constructors build a default
 * header or copy another field by field.
 */
package unnamed;

import java.io.IOException;

public final class Header {
    public int size;
    public int width;
    public int height;
    private short planes;
    public short bitCount;
    public int compression;
    private int imageSize;
    private int xPixelsPerMeter;
    private int yPixelsPerMeter;
    private int colorsUsed;
    private int colorsImportant;
    public int colorCount;

    /**
     * Consumes the leading size field before the rest, so the stream must sit at the very start of
     * the header.
     */
    public Header(LittleEndianInputStream in) throws IOException {
        this.size = in.readIntLE();
        this.readFields(in, this.size);
    }

    /**
     * For callers that already read the size field; the stream must be positioned just after it.
     */
    public Header(LittleEndianInputStream in, int size) throws IOException {
        this.readFields(in, size);
    }

    /**
     * Field order must match the stream byte for byte; reads fail with EOFException if the stream
     * ends early.
     */
    private void readFields(LittleEndianInputStream in, int size) throws IOException {
        this.size = size;
        this.width = in.readIntLE();
        this.height = in.readIntLE();
        this.planes = in.readShortLE();
        this.bitCount = in.readShortLE();
        // For example, bitCount 8 gives colorCount 256 and bitCount 0 gives 1.
        this.colorCount = (int) Math.pow(2, this.bitCount);
        this.compression = in.readIntLE();
        this.imageSize = in.readIntLE();
        this.xPixelsPerMeter = in.readIntLE();
        this.yPixelsPerMeter = in.readIntLE();
        this.colorsUsed = in.readIntLE();
        this.colorsImportant = in.readIntLE();
    }

    public Header() {
        // 0x28 is 40, the bytes covered by size plus the fields readFields reads: three 4-byte
        // ints, two shorts, then six more ints.
        this.size = 0x28;
        this.width = 0;
        this.height = 0;
        this.planes = 1;
        this.bitCount = 0;
        this.colorCount = 0;
        this.compression = 0;
        this.imageSize = 0;
        this.xPixelsPerMeter = 0;
        this.yPixelsPerMeter = 0;
        this.colorsUsed = 0;
        this.colorsImportant = 0;
    }

    public Header(Header other) {
        this.colorsImportant = other.colorsImportant;
        this.colorsUsed = other.colorsUsed;
        this.compression = other.compression;
        this.height = other.height;
        this.width = other.width;
        this.imageSize = other.imageSize;
        this.colorCount = other.colorCount;
        this.size = other.size;
        this.xPixelsPerMeter = other.xPixelsPerMeter;
        this.yPixelsPerMeter = other.yPixelsPerMeter;
        this.bitCount = other.bitCount;
        this.planes = other.planes;
    }
}
