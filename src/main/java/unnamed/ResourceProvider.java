/*
 * Resolves a name to a DataSource: plain names become a file source, while bundled resources are
 * read whole into memory and served from a byte array.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a name as a DataSource: "resource:/path" is a resource bundled with the client, any other
 * name is a local file.
 */
public final class ResourceProvider {
	private static final String RESOURCE = "resource:";
	private static final ResourceProvider instance = new ResourceProvider();

	public static ResourceProvider getInstance() {
		return instance;
	}

	public DataSource open(String name) throws IOException {
		if (!name.startsWith(RESOURCE)) {
			return new FileDataSource(new File(name));
		}
		// The prefix is stripped and the rest is resolved by Class.getResourceAsStream, so
		// "resource:/a.txt" looks up "/a.txt" from the classpath root.
		InputStream in = ResourceProvider.class.getResourceAsStream(name.substring(RESOURCE.length()));
		// A missing resource yields null here, which is reported as FileNotFoundException with the
		// full name.
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		ByteArrayBuilder bytes = new ByteArrayBuilder();
		try {
			bytes.readFrom(in);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
		return new BytesSource(bytes.toByteArray());
	}

	/** A read-only DataSource over bytes held in memory. */
	private static final class BytesSource extends DataSource {
		private byte[] data;
		private int position;

		BytesSource(byte[] data) {
			this.data = data;
		}

		@Override
		public void close() {
		}

		@Override
		public long getSize() {
			return data.length;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (position >= data.length) {
				return -1;
			}
			// Reads at most what remains: with 10 bytes left and len 64, it copies 10 and moves
			// the position to the end.
			len = Math.min(len, data.length - position);
			System.arraycopy(data, position, b, off, len);
			position += len;
			return len;
		}

		@Override
		public void seek(long pos) {
			position = (int) pos;
		}

		@Override
		public void write(byte[] b, int len) throws IOException {
			throw new IOException("Not supported");
		}
	}
}
