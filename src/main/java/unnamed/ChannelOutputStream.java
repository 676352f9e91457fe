/*
 * Buffers bytes written for a channel and sends them as one framed message on each flush. Every
 * write and flush first checks that neither this stream nor the channel is closed, throwing
 * IOException("Closed") otherwise. Flush writes a header and the buffered bytes to the owning
 * connection's shared output stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelOutputStream extends OutputStream {
    private Channel channel;
    /**
     * Holds bytes written since the last successful flush.
     */
    private ByteArrayBuilder buffer = new ByteArrayBuilder();
    private boolean closed = false;

    public ChannelOutputStream(Channel channel) {
        this.channel = channel;
    }

    @Override
    public final void write(int b) throws IOException {
        if (!closed && channel.isAccepting()) {
            buffer.write(b);
            return;
        }
        throw new IOException("Closed");
    }

    @Override
    public final void flush() throws IOException {
        if (!closed && channel.isAccepting()) {
            // An empty buffer sends no frame.
            if (buffer.size > 0) {
                ClientConnection connection = channel.owner;
                if (!connection.isOpen(channel)) {
                    throw new IOException("Socket closed");
                }
                try {
                    // Header and payload go out under the connection lock, so frames from different channels
                    // cannot interleave.
                    synchronized (connection.lock) {
                        if (channel.flushOnWrite) {
                            // The header is the channel id, plus 16384 when channel.flushOnWrite is false.
                            connection.writeHeader(channel.id);
                        } else {
                            // For channel id 3 this header is 16387.
                            connection.writeHeader(16384 + channel.id);
                        }
                        ObjectCodec.writeBytes(connection.out, buffer.buffer, buffer.size);
                        connection.out.flush();
                    }
                } catch (IOException e) {
                    // A failed send closes the whole connection, not only this channel, and the
                    // buffer is kept.
                    connection.close();
                    throw new IOException(e);
                }
                // Cleared only after the frame was fully written and flushed.
                buffer.size = 0;
            }
            return;
        }
        throw new IOException("Closed");
    }

    @Override
    public final void write(byte[] bytes, int off, int len) throws IOException {
        if (!closed && channel.isAccepting()) {
            buffer.write(bytes, off, len);
            return;
        }
        throw new IOException("Closed");
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        if (!closed && channel.isAccepting()) {
            buffer.write(bytes);
            return;
        }
        throw new IOException("Closed");
    }

    @Override
    public final void close() {
        // Only sets the flag: bytes not yet flushed are not sent, and later writes and flushes
        // throw.
        closed = true;
    }
}
