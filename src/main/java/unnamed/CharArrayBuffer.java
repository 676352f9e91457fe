/*
 * Stores chars in a growable array with separate read and write positions: puts append at
 * writePos, reads take from readPos, and remaining is the gap between them. putByte keeps only the
 * low 8 bits of its argument. A copy duplicates the whole array, so the original and the copy
 * change independently afterwards.
 */
package unnamed;

/**
 * Array-backed ValueBuffer; create gives 128 slots. Reads past the written end return 0, which
 * looks the same as a stored zero.
 */
public final class CharArrayBuffer extends ValueBuffer
{
    private char[] chars;
    private int readPos;
    private int writePos;

    /**
     * Copies every slot, not just the written part, and both positions, so the copy resumes
     * reading where the source stood.
     */
    private CharArrayBuffer(CharArrayBuffer source)
    {
        this.chars = new char[source.chars.length];
        System.arraycopy(source.chars, 0, this.chars, 0, source.chars.length);

        this.readPos = source.readPos;
        this.writePos = source.writePos;
    }

    CharArrayBuffer()
    {
        this.chars = new char[128];
    }

    CharArrayBuffer(int initial)
    {
        this.chars = new char[initial];
    }

    // Buffer management
    @Override
    public final int size()
    {
        return this.writePos;
    }

    // Buffer convenience
    @Override
    public final boolean hasAtLeast(int count)
    {
        return remaining() >= count;
    }

    // Input
    @Override
    public final int readByte()
    {
        // Returns the full char value; only putByte masks to 8 bits, so a char stored by putChar
        // above 255 comes back unmasked.
        if (readPos >= writePos)
        {
            return 0;
        }
        return this.chars[readPos++];
    }

    @Override
    public final char readChar()
    {
        if (readPos >= writePos)
        {
            return 0;
        }
        return this.chars[readPos++];
    }

    @Override
    public final int remaining()
    {
        return writePos - readPos;
    }

    // Output
    @Override
    public final void clear()
    {
        // Only the positions reset; old contents stay in the array until later puts overwrite
        // them.
        writePos = 0;
        readPos = 0;
    }

    @Override
    public final void putByte(int data)
    {
        grow();
        this.chars[writePos++] = (char)(data & 0xff);
    }

    @Override
    public final void putChar(char data)
    {
        grow();
        this.chars[writePos++] = data;
    }

    private void grow()
    {
        // Called before each put. When the array is full, the new length is twice writePos+1: a
        // full 128-slot array becomes 258 slots, and a zero-capacity buffer gets 2.
        if (this.writePos + 1 <= this.chars.length)
        {
            return;
        }

        char[] grown = new char[(this.writePos + 1) << 1];
        System.arraycopy(this.chars, 0, grown, 0, this.writePos);
        this.chars = grown;
    }

    // Copyable
    private CharArrayBuffer duplicate()
    {
        return new CharArrayBuffer(this);
    }

    @Override
    public final ValueBuffer copy()
    {
        return duplicate();
    }

    // Cloneable
    @Override
    public final Object clone()
    {
        return duplicate();
    }
}
