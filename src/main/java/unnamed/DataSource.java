package unnamed;

import java.io.IOException;

/**
 * Random-access bytes: a file, a generated PDF or a resource.
 */
public abstract class DataSource {
	public abstract void close() throws IOException;

	public abstract long getSize() throws IOException;

	/** Reads up to len bytes at the current position; -1 at the end. */
	public abstract int read(byte[] b, int off, int len) throws IOException;

	public abstract void seek(long pos) throws IOException;

	public abstract void write(byte[] b, int len) throws IOException;
}
