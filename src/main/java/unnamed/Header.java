package unnamed;

import java.io.IOException;

public final class Header {
    public int size;
    public int width;
    public int height;
    private short bitsPerPixel;
    public short shift;
    public int flags;
    private int dataOffset;
    private int extraA;
    private int extraB;
    private int extraC;
    private int extraD;
    public int count;

    public Header(LittleEndianInputStream in) throws IOException {
        this.size = in.readIntLE();
        this.readFields(in, this.size);
    }

    /**
     * For callers that already read the size; the stream must sit just past it.
     */
    public Header(LittleEndianInputStream in, int size) throws IOException {
        this.readFields(in, size);
    }

    /**
     * Reads 36 bytes in fixed order. With the 4-byte size in front, that totals 40, the 0x28
     * default size.
     */
    private void readFields(LittleEndianInputStream in, int size) throws IOException {
        this.size = size;
        this.width = in.readIntLE();
        this.height = in.readIntLE();
        this.bitsPerPixel = in.readShortLE();
        this.shift = in.readShortLE();
        // For example, shift 8 gives count 256 and shift 0 gives 1.
        this.count = (int) Math.pow(2, this.shift);
        this.flags = in.readIntLE();
        this.dataOffset = in.readIntLE();
        this.extraA = in.readIntLE();
        this.extraB = in.readIntLE();
        this.extraC = in.readIntLE();
        this.extraD = in.readIntLE();
    }

    public Header() {
        this.size = 0x28;
        this.width = 0;
        this.height = 0;
        this.bitsPerPixel = 1;
        this.shift = 0;
        this.count = 0;
        this.flags = 0;
        this.dataOffset = 0;
        this.extraA = 0;
        this.extraB = 0;
        this.extraC = 0;
        this.extraD = 0;
    }

    /**
     * Copies every field, including the private ones that have no accessor.
     */
    public Header(Header other) {
        this.extraD = other.extraD;
        this.extraC = other.extraC;
        this.flags = other.flags;
        this.height = other.height;
        this.width = other.width;
        this.dataOffset = other.dataOffset;
        this.count = other.count;
        this.size = other.size;
        this.extraA = other.extraA;
        this.extraB = other.extraB;
        this.shift = other.shift;
        this.bitsPerPixel = other.bitsPerPixel;
    }
}
