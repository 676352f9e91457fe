/*
 * Streams written bytes one at a time through an LzwCompressor into the wrapped stream. acquire
 * and release let only one caller at a time work in write or flush. close cannot finish the stream
 * while a caller is busy, so in that case it leaves the work to that caller's release. finish
 * clears the compressor under the lock, so the finishing and the closing of the wrapped stream
 * happen only once. After finishing, it prints the input-to-output size ratio.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class CompressingOutputStream extends OutputStream {

  private OutputStream out;

  private LzwCompressor compressor;

  /**
   * True from acquire to release while a write or flush holds the stream.
   */
  private boolean busy;

  private boolean closed;

  public CompressingOutputStream(final OutputStream out, final int length) {
    this.out = out;
    compressor = new LzwCompressor(length);
  }

  @Override
  public final void close() throws IOException {
    synchronized (this) {
      // Setting closed and notifying wakes any waiting writers, which then fail in acquire. If a
      // writer is busy, its release does the finishing.
      closed = true;
      notifyAll();
      if (busy) {
        return;
      }
    }
    finish();
  }

  private void finish() throws IOException {
    LzwCompressor lzw;
    synchronized (this) {
      // Clearing compressor inside the lock lets only the first caller, from close or release, go
      // on to finish. Any later call returns at once.
      if ((lzw = compressor) == null) {
        return;
      }
      this.compressor = null;
    }
    try {
      lzw.finish(out);
    } finally {
      out.close();
    }
    if (lzw.bytesOut > 0) {
      // Prints bytes in divided by bytes out; for example, 1000 in and 400 out prints 2.5.
      System.out.println("Compress Stream:" + ((float) lzw.bytesIn / (float) lzw.bytesOut));
    }
  }

  private synchronized void acquire() throws IOException {
    // Waits until no other caller is busy or the stream is closed. If closed, it throws even after
    // waiting. An interrupt becomes an IOException.
    while (busy && !closed) {
      try {
        wait();
      } catch (InterruptedException e1) {
        throw new IOException(e1);
      }
    }
    if (closed) {
      throw new IOException("Socket already closed");
    }
    busy = true;
  }

  private void release() throws IOException {
    synchronized (this) {
      busy = false;
      notifyAll();
      // When close ran while this caller was busy, it returned early, so this release must do the
      // finishing.
      if (!closed) {
        return;
      }
    }
    finish();
  }

  @Override
  public final void flush() throws IOException {
    acquire();
    try {
      final LzwCompressor lzw;
      if ((lzw = compressor) == null) {
        throw new IOException("Channel closed");
      }
      // Flush finishes the compressor onto the stream but does not close the stream.
      lzw.finish(out);
    } finally {
      release();
    }
  }

  @Override
  public final void write(final byte[] buffer, int offset, int length) throws IOException {
    acquire();
    try {
      final LzwCompressor lzw;
      if ((lzw = compressor) == null) {
        throw new IOException("Channel closed");
      }
      while (length > 0) {
        lzw.encodeByte(buffer[offset++], out);
        --length;
      }
    } finally {
      release();
    }
  }

  @Override
  public final void write(final byte[] buffer) throws IOException {
    acquire();
    try {
      final LzwCompressor lzw;
      if ((lzw = compressor) == null) {
        throw new IOException("Channel closed");
      }
      for (final byte element : buffer) {
        lzw.encodeByte(element, out);
      }
    } finally {
      release();
    }
  }

  @Override
  public final synchronized void write(final int ch) throws IOException {
    acquire();
    try {
      final LzwCompressor lzw;
      if ((lzw = compressor) == null) {
        throw new IOException("Channel closed");
      }
      lzw.encodeByte((byte) ch, out);
    } finally {
      release();
    }
  }
}
