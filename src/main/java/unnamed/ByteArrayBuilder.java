package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Optimized StringBuffer-like ByteArrayOutput stream
public final class ByteArrayBuilder extends OutputStream
{
    // *******************************************************
    // * Variables
    // *******************************************************

    // Byte array based buffer
    public byte[] buffer;
    
    // Amount of valid data in 'buffer'
    public int size;
    
    // Estimated size of the byte array
    private int capacity;
    
    // *******************************************************
    // * Construction
    // *******************************************************
    
    /**
     * Construct a ByteArrayBuilder with a default capacity.
     */
    public ByteArrayBuilder()
    {
        // Growable byte sink. Buffer and size are public, and only the first size bytes of buffer
        // are valid.
        this(new byte[256], 256);
    }
 
    /**
     * Constructor for ByteArrayBuilder with a given predicted size.
     * @param len int Predicted length
     */
    public ByteArrayBuilder(int len)
    {
        // A len of 0 is allowed; the first growth then starts from 256.
        this(new byte[len], len);
    }
    
    /**
     * Private constructor, used when a byte[] array is already available
     * @param buffer Incoming buffer
     * @param capacity Capacity of the incoming buffer
     */
    private ByteArrayBuilder(byte[] buffer, int capacity)
    {
        this.buffer = buffer;
        this.size = 0;
        this.capacity = capacity;
    }
    
    // *******************************************************
    // * Operations
    // *******************************************************
    
    /**
     * Construct a reader (ByteArrayStream) from this BuilderStream
     */
    public final ByteArrayStream toStream()
    {
        // The stream shares this buffer without copying and only sees the size bytes written so
        // far.
        return new ByteArrayStream(this.buffer, this.size);
    }

    
    // *******************************************************
    // * OutputStream operations
    // *******************************************************
    
    /**
     * Writes the specified byte to this output stream.
     */
    public final void write(int b)
    {
        this.ensureCapacity(this.size + 1);
        // The cast keeps only the low 8 bits of b.
        this.buffer[this.size++] = (byte)b;
    }

    /**
     * Writes len bytes from the specified byte array starting at offset off
     * to this output stream. The general contract for write(b, off, len) is
     * that some of the bytes in the array b are written to the output stream in
     * order; element b[off] is the first byte written and b[off+len-1] is the
     * last byte written by this operation.
     */
    public final void write(byte[] b, int off, int len)
    {
        this.ensureCapacity(this.size + len);
        System.arraycopy(b, off, this.buffer, this.size, len);
        this.size += len;
    }
    
    /**
     * Write an array of bytes to the output stream.
     * @param b byte[] to output
     */
    public final void write(byte[] b)
    {
        this.write(b, 0, b.length);
    }
    
    /**
     * Construct a byte array from the currently accumulated byte data
     */
    public final byte[] toByteArray()
    {
        byte[] result = new byte[this.size];
        // The copy is trimmed to size and is independent of the builder.
        System.arraycopy(this.buffer, 0, result, 0, this.size);
        return result;
    }

    // *******************************************************
    // * Modifiers
    // *******************************************************

    /**
     * Ensure a minimum capacity for the buffer so that we retain an accurate
     * count of its actual size.
     *
     * If necessary, the buffer is reallocated to a larger size.
     */
    private void ensureCapacity(int capacity)
    {
        // Check current or new size
        if (capacity <= this.capacity)
            return;
        
        // Check if a new array has been assigned as our size may now be smaller
        if (this.capacity < this.buffer.length)
        {
            // Buffer is public and may have been replaced by a larger array, so its real length is
            // adopted before deciding to grow.
            this.capacity = this.buffer.length;
            if (capacity <= this.capacity)
                return;
        }
        
        // Calculate maximum size we allocate
        int newsize = this.capacity <= 0 ? 256 : this.capacity;
        // Doubles until strictly above the need. With capacity 256 and a need of 600 it goes 512,
        // then 1024. A need of exactly 512 also gives 1024.
        while(newsize <= capacity)
            newsize <<= 1;
        
        // Need to reallocate, this may be a performance overhead
        byte[] newbuffer = new byte[newsize];
        // Only the valid size bytes are copied to the new array.
        System.arraycopy(this.buffer, 0, newbuffer, 0, this.size);
        this.buffer = newbuffer;
        
        // Set new capacity in all cases
        this.capacity = newsize;
    }

    // *******************************************************
    // * Object operations
    // *******************************************************
    
    /**
     * Compare for equality. Two ByteArrayBuilder objects are identical if they
     * contain exactly the same number of bytes and exactly the same byte values
     */
    public final boolean equals(Object obj)
    {
        if (obj instanceof ByteArrayBuilder)
        {
            // Check size
            ByteArrayBuilder other;
            // Only the first size bytes count; capacity and any bytes past size are ignored.
            if ((other=(ByteArrayBuilder)obj).size != this.size)
                return false;
            else for(int i=0;i < this.size;i++)
                if (other.buffer[i] != this.buffer[i])
                    return false;
            return true;
        }
        else
            return false;
    }
    
    // Array of hex digits
    private static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    
    /**
     * Display a byte array as a hex-string.
     */
    public final String toString()
    {
        StringBuilder b = new StringBuilder();
        for(int i=0;i < this.size;i++)
        {
            byte d = this.buffer[i];
            // High nibble first. The & 0xf drops the sign extension, so byte -1 prints as "ff".
            b.append(HEX_DIGITS[(d >> 4) & 0xf]).append(HEX_DIGITS[d & 0xf]);
        }
        return b.toString();
    }
    
    /**
     * Append all data from an InputStream to the byte array builder
     */
    public final void readFrom(InputStream is)
    throws IOException
    {
        for(;;)
        {
            // When the buffer is full it doubles, or starts at 8192 if it is zero-length.
            if (this.size == this.buffer.length)
                if (this.buffer.length == 0)
                    this.ensureCapacity(8192);
                else this.ensureCapacity(this.buffer.length << 1);
            int rc;
            // Stops on -1 or on a read of 0 bytes, so a stream that returns 0 ends the copy early.
            if ((rc=is.read(this.buffer, this.size, this.buffer.length - this.size)) > 0)
                this.size += rc;
            else break;
        }
    }
    
    /**
     * Append length bytes from the input stream to the buffer
     */
    public final int readFrom(InputStream is, int length)
    throws IOException
    {
        int total = 0, rc;
        while(length != 0)
        {
            if (this.size == this.buffer.length)
                if (this.buffer.length == 0)
                    this.ensureCapacity(8192);
                else this.ensureCapacity(this.buffer.length << 1);
            int room;
            // Never asks for more than the bytes still wanted.
            if ((room=this.buffer.length-this.size) > length)
                room = length;
            if ((rc=is.read(this.buffer, this.size, room)) > 0)
            {
                this.size += rc;
                total += rc;
            }
            else break;
            length -= rc;
        }
        // Bytes actually appended. This is fewer than length if the stream ended or returned 0.
        return total;
    }
}
