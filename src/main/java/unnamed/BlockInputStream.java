package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that decodes LZW compressed blocks read from a source stream.
 */
public final class BlockInputStream extends InputStream
{
    // ****************************************************
    // * Variables
    // ****************************************************
    
    // Input stream block data is read from
    private InputStream source;
    
    // LZW decoder being used to decompress the input stream
    private LzwDecoder decoder;
    
    // Current LZW block currently in memory
    private byte[] block;       
    
    // The current position in 'block'
    private int blockPosition;
    
    // The length of the current block being read
    private int blockLength;    
    
    // ****************************************************
    // * Construction
    // ****************************************************
    
    /**
     * Enable reading of LZW blocks to the InputStream.
     * @param source InputStream source of the compressed data
     * @param maxBlock int Maximum block length.
     */
    public BlockInputStream(InputStream source, int maxBlock)
    {
        // Blocks decode one at a time on demand. The decoder is sized by maxBlock.
        this.source = source;
        this.decoder = new LzwDecoder(maxBlock);
    }
    
    // ****************************************************
    // * Operations
    // ****************************************************
    
    /*
     * Returns the number of bytes that can be read from the current block
     * without decoding another one.
     */
    public final int available()
    {
        // Counts only the rest of the current block; 0 does not mean end of stream.
        return this.blockLength - this.blockPosition;
    }
    
    /*
     * Closes this input stream and releases any system resources
     * associated with the input stream.
     */
    public final void close() throws IOException
    {
        // A null decoder marks a closed stream. A second close does nothing, and reads then return
        // -1.
        if (this.decoder == null)
            return;
        this.source.close();
        this.decoder = null;
    }

    /*
     * Marking is not supported; does nothing.
     */
    public final synchronized void mark(int readlimit)
    {
    }

    /*
     * Tests if this input stream supports the mark and reset methods.
     */
    public final boolean markSupported()
    {
        return false;
    }

    /**
     * Reads the next byte of data from the input stream. The value byte is
     * returned as an int in the range 0 to 255. If no byte is available
     * because the end of the stream has been reached, the value -1 is returned.
     * A new block is decoded when the current one is used up.
     *
     * @return     the next byte of data, or -1 if the end of the stream is reached.
     */
    public final int read() throws IOException
    {
        LzwDecoder decoder;
        // Closed stream: end of data.
        if ((decoder=this.decoder) == null)
            return -1;
        else if (this.blockLength == -1)
            return -1;
        else if (this.blockPosition == this.blockLength)
        {
            this.blockPosition = 0;
            // A blockLength of -1 is the end-of-stream marker. It is never reset, so no decode is
            // tried again after it.
            if ((this.blockLength=decoder.decode(this.source)) == -1)
                return -1;
            // The decoder's output array is used directly, without a copy.
            this.block = decoder.outputBytes;
        }
        return this.block[this.blockPosition++] & 0xff;
    }

    /*
     * Reads up to len bytes of data from the input stream into an array of
     * bytes. An attempt is made to read as many as len bytes, but a smaller
     * number may be read. The number of bytes actually read is returned as
     * an integer.
     */
    public final int read(byte[] buffer, int offset, int count)
    throws IOException
    {
        LzwDecoder decoder;
        if ((decoder=this.decoder) == null)
            return -1;
        else if (this.blockLength == -1)
            return -1;
        else if (this.blockPosition == this.blockLength)
        {
            this.blockPosition = 0;
            if ((this.blockLength=decoder.decode(this.source)) == -1)
                return -1;
            this.block = decoder.outputBytes;
        }
        // Never crosses a block boundary, so this may return fewer than count bytes before the
        // real end.
        int n = count > this.blockLength - this.blockPosition ? this.blockLength - this.blockPosition : count;
        System.arraycopy(this.block, this.blockPosition, buffer, offset, n);
        this.blockPosition += n;
        return n;
    }

    /*
     * Reads some number of bytes from the input stream and stores them into
     * the buffer array b.
     */
    public final int read(byte[] buffer) throws IOException
    {
        return this.read(buffer, 0, buffer.length);
    }

    /*
     * Marking is not supported; does nothing.
     */
    public final synchronized void reset()
    {
    }

    /*
     * Skips over and discards n bytes of data from the input stream.
     */
    public final long skip(long count)
    throws IOException
    {
        LzwDecoder decoder;
        if ((decoder=this.decoder) == null)
            return 0L;
        long total = 0L;
        // The loop stops once count is reached or the end marker is set. The continue below
        // re-tests this condition and exits.
        while(total < count && this.blockLength != -1)
        {
            if (this.blockPosition == this.blockLength)
            {
                this.blockPosition = 0;
                if ((this.blockLength=decoder.decode(this.source)) == -1)
                    continue;
                this.block = decoder.outputBytes;
            }
            int offset = this.blockLength - this.blockPosition;
            // The narrowing to int is lossless, because the value never exceeds the bytes left in
            // the block.
            if (offset > count - total)
                offset = (int)(count - total);
            this.blockPosition += offset;
            total += offset;
        }
        return total;
    }
}
