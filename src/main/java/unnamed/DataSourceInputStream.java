/*
 * Reads pass straight to the source at its current position, so each read advances it, and closing
 * the stream closes the source.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over a DataSource, read from its current position.
 */
public final class DataSourceInputStream extends InputStream {
	private DataSource source;

	public DataSourceInputStream(DataSource source) {
		this.source = source;
	}

	@Override
	public final int read() throws IOException {
		byte[] b = new byte[1];
		// Masking keeps byte 0xFF as 255, apart from the -1 end marker.
		return source.read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		return source.read(b, off, len);
	}

	@Override
	public final void close() throws IOException {
		source.close();
	}
}
