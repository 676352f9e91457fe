package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source read from a stream that the subclass can open again.
 */
public abstract class StreamSource {
	protected abstract InputStream openStream() throws IOException;

	/** Counts the bytes of a freshly opened stream, for subclasses that cannot tell the length otherwise. */
	public long length() throws IOException {
		long length = 0L;
		try (InputStream in = openStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				length += n;
			}
		}
		return length;
	}
}
