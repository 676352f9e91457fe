/*
 * Base for char-based read/write buffers. Subclasses supply the single-byte and char primitives
 * and the positions. This class builds four-byte integers and bulk copies on top of those
 * primitives. create returns a CharArrayBuffer with its default 128 slots.
 */
package unnamed;

public abstract class ValueBuffer implements Cloneable
{
    // Factories
    public static ValueBuffer create()
    {
        return new CharArrayBuffer();
    }

    public static ValueBuffer createWithCapacity(int capacity)
    {
        return new CharArrayBuffer(capacity);
    }

    abstract public ValueBuffer copy();

    ValueBuffer()
    {
    }

    // Shared / input
    abstract public int remaining();

    // Buffer management
    abstract public int size();

    abstract public void clear();

    // Output
    abstract public void putByte(int data);
    abstract public void putChar(char data);

    // Convenience method
    public boolean hasAtLeast(int amount)
    {
        return remaining() >= amount;
    }

    /**
     * Writes little-endian: 0x01020304 goes out as 0x04, 0x03, 0x02, 0x01, relying on putByte to
     * keep only the low 8 bits.
     */
    public final void putInt(int data)
    {
        putByte(data);
        putByte(data >> 8);
        putByte(data >> 16);
        putByte(data >> 24);
    }

    public final void putHash(Object obj)
    {
        putInt(ObjectCodec.getObjectId(obj));
    }

    // Input
    abstract public int readByte();
    abstract public char readChar();

    // Convenience methods
    public final int readInt()
    {
        // Each byte is masked before shifting, so high bits cannot leak into the result; the four
        // bytes rejoin in the order putInt wrote them.
        int b0 = readByte() & 0xFF;
        int b1 = readByte() & 0xFF;
        int b2 = readByte() & 0xFF;
        int b3 = readByte() & 0xFF;

        return b0 + (b1 << 8) + (b2 << 16) + (b3 << 24);
    }

    public final void copyTo(CharSink into, int max)
    {
        // max is capped at remaining, so asking for 100 chars with 30 left copies 30.
        if (hasAtLeast(max) == false)
        {
            max = remaining();
        }

        while(max > 0)
        {
            into.put(readChar());
            max--;
        }
    }

    public final void readBytes(byte[] into, int offset, int max)
    {
        // max is an end index, not a count: offset 2 with max 5 fills into[2], into[3] and
        // into[4].
        while(offset < max)
        {
            into[offset++] = (byte)readByte();
        }
    }

    // Cloneable
    @Override
    public Object clone()
    {
        return copy();
    }
}
