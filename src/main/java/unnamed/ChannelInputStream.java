/*
 * Turns byte-array messages arriving on a channel into an InputStream. The channel calls accept
 * with each message, which queues non-empty byte arrays, and calls accept with itself on close,
 * which wakes blocked readers. Reads block in nextChunk, then consume the front chunk from the
 * shared offset and never span two chunks in one call.
 */
package unnamed;

import java.io.InputStream;
import java.util.LinkedList;

public final class ChannelInputStream extends InputStream implements ComponentCallback {
    private boolean closed = false;
    /**
     * Chunks still to read; also the lock and wait monitor shared by readers and accept.
     */
    private LinkedList<byte[]> chunks = new LinkedList<>();
    /**
     * Position in the front chunk; reset to 0 when that chunk is used up.
     */
    private int offset = 0;

    public ChannelInputStream(Channel channel) {
        channel.addListener(this);
    }

    // Waits for the first queued chunk; removes it from the queue when this read uses up the rest of it
    private byte[] nextChunk(int length) {
        synchronized (chunks) {
            while (true) {
                // Once closed, reads return end of stream even if chunks are still queued.
                if (closed) {
                    return null;
                }
                if (!chunks.isEmpty()) {
                    break;
                }
                try {
                    chunks.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps waiting.
                    e.printStackTrace();
                }
            }
            byte[] first = chunks.getFirst();
            if (offset + length >= first.length) {
                chunks.removeFirst();
            }
            return first;
        }
    }

    @Override
    public final int read() {
        byte[] chunk = nextChunk(1);
        if (chunk == null) {
            return -1;
        }
        int value = chunk[offset++] & 0xff;
        if (offset >= chunk.length) {
            offset = 0;
        }
        return value;
    }

    @Override
    public final int read(byte[] buffer, int off, int len) {
        if (len == 0) {
            return 0;
        }
        byte[] chunk = nextChunk(len);
        if (chunk == null) {
            return -1;
        }
        int start = offset;
        // Reads stop at the chunk end: with a 10-byte chunk, offset 7 and len 5, only bytes 7 to 9
        // are copied, 3 is returned and nextChunk has already dequeued the chunk.
        if (offset + len >= chunk.length) {
            len = chunk.length - offset;
            offset = 0;
        } else {
            offset += len;
        }
        System.arraycopy(chunk, start, buffer, off, len);
        return len;
    }

    @Override
    public final void accept(Channel channel) {
        synchronized (chunks) {
            closed = true;
            chunks.notifyAll();
        }
        channel.owner.close();
    }

    @Override
    public final void accept(Object message) {
        if (message instanceof byte[]) {
            synchronized (chunks) {
                byte[] data = (byte[]) message;
                // Empty arrays are dropped, so each queued chunk has at least one byte.
                if (data.length == 0) {
                    return;
                }
                chunks.add(data);
                chunks.notifyAll();
            }
        }
    }
}
