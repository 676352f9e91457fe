package unnamed;

import java.io.InputStream;

/**
 * Simpler form of java.io.ByteArrayInputStream.
 */
public final class ByteArrayStream extends InputStream
{
    // *******************************************************
    // * Variables
    // *******************************************************
    
    // Byte array of data
    private byte[] data;
    
    // Current position in buffer
    private int position;
    
    // Mark point
    private int markPosition;
    
    // Length reported by available()
    private int count;
    
    // End of readable data
    private int end;
    
    // *******************************************************
    // * Operations
    // *******************************************************
    
    /**
     * Constructor for ByteArrayStream
     * @param data byte[] array of data
     * @param end int max valid position
     */
    public ByteArrayStream(byte[] data, int end)
    {
        // Count equals end, so available() reports exactly the bytes left before end.
        this(data /*buf*/, end /*end*/, end /*count*/);
    }
    
    private ByteArrayStream(byte[] data, int end, int count)
    {
        this.data = data;
        this.position = 0;
        this.end = end;
        this.count = count;
    }
    
    /**
     * @see java.io.InputStream#close()
     */
    public final void close()
    {
    }
    
    /**
     * Reads the next byte of data from the input stream. The value byte is
     * returned as an int in the range 0 to 255. If no byte is available
     * because the end of the stream has been reached, the value -1 is returned.
     */
    public final int read()
    {
        // Masking with 255 maps a byte to 0..255, so -1 can only mean end of stream.
        return this.position == this.end ? -1 : this.data[this.position++] & 255;
    }
    
    /**
     * Returns the number of bytes that can be read from this input stream
     * without blocking.
     */
    public final int available()
    {
        return this.count - this.position;
    }
    
    /**
     * Set the current marked position in the stream.
     * ByteArrayStream objects are marked at position zero by default when
     * constructed. They may be marked at another position within the buffer 
     * by this method.
     * 
     * limit  the maximum limit of bytes that can be read before the mark 
     * position becomes invalid. 
     */
    public final synchronized void mark(int limit)
    {
        // The limit is ignored: the whole array is held, so a mark never becomes invalid.
        this.markPosition = this.position;
    }
    
    /**
     * Tests if this InputStream supports mark/reset.
     * The markSupported method of ByteArrayStream always returns true. 
     */
    public final boolean markSupported()
    {
        return true;
    }
    
    /*
     * Read a chunk of the data buffer, equivalent to
     * calling read(b, 0, b.length)
     * @see java.io.InputStream#read(byte[])
     */
    public final int read(byte[] buffer)
    {
        return this.read(buffer, 0, buffer.length);
    }
    
    /**
     * Reads up to len bytes of data from the input stream into an array of
     * bytes. An attempt is made to read as many as len bytes, but a smaller
     * number may be read, possibly zero. The number of bytes actually read is
     * returned as an integer.
     *
     * @param b the buffer into which the data is read.
     * @param start the start offset of the data.
     * @param len the maximum number of bytes read.
     * @return the total number of bytes read into the buffer, or -1 if there
     *     is no more data because the end of the stream has been reached.
     */
    public final int read(byte[] b, int start, int len)
    {
        // Check for end of data
        if (this.position == this.end)
            return -1;
        
        // Determine bytes to read
        if (len > this.end - this.position)
            len = this.end - this.position;
        
        // Get the bytes
        System.arraycopy(this.data, this.position, b, start, len);
        // Len was clipped to what is left before end. For example, end 10, position 7 and len 5
        // copy 3 bytes. A len of 0 before end returns 0, not -1.
        this.position += len;
        
        return len;
    }
    
    /**
     * Re-sets the stream to the most recent MARK position, or to the beginning
     * of the buffer, if the MARK position has not yet been set.
     */
    public final synchronized void reset()
    {
        // markPosition starts at 0, so reset without a mark returns to the start.
        this.position = this.markPosition;
    }
    
    /**
     * Skip the specified number of bytes in the data stream.
     * @param count The number of bytes to skip
     */
    public final long skip(long count)
    {
        // The sum is done in long so a huge count cannot overflow. It is then clipped to the bytes
        // left: position 4, end 10 and skip(100) skip 6 and return 6.
        if (this.position + count > this.end)
            count = this.end - this.position;
        this.position += (int)count;
        return count;
    }
}
