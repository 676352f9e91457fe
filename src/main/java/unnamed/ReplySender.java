/*
 * Sends a handler's result back over the session as a reply frame. The frame holds the 0xFFFF
 * header, the packet id, the invocable, a marker byte 1, and the result, then is flushed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class ReplySender implements Callback {

  private Packet packet;

  private TerminalSession connection;

  ReplySender(final TerminalSession connection, final Packet packet) {
    this.connection = connection;
    this.packet = packet;
  }

  @Override
  public final void onResult(final Object message) {
    try {
      // Locking the output stream keeps reply frames from different threads from interleaving. A
      // closed session drops the reply.
      synchronized (connection.output) {
        if (connection.closed) {
          return;
        }
        final FrameCodec codec = connection.codec;
        final OutputStream output = connection.output;
        if (packet.id != 0) {
          FrameCodec.writeHeader(output, 0xFFFF, 2);
          FrameCodec.writeHeader(output, packet.id, 2);
          codec.writeObject(output, packet.invocable);
          output.write(1);
          codec.writeObject(output, message);
          output.flush();
        }
      }
    } catch (final IOException e) {
      // Write failures go to the session's error reporting instead of to the handler's thread.
      connection.reportError(e);
    }
  }
}
