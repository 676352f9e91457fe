/*
 * Maps each DataSource call directly onto one RandomAccessFile, opened read-write when the file is
 * writable and read-only otherwise.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * DataSource over a local file.
 */
public final class FileDataSource extends DataSource {
	private RandomAccessFile file;

	public FileDataSource(File file) throws FileNotFoundException {
		// a missing file is not created: it throws FileNotFoundException
		this.file = new RandomAccessFile(file, file.canWrite() ? "rw" : "r");
	}

	@Override
	public final void close() throws IOException {
		file.close();
	}

	@Override
	public final long getSize() throws IOException {
		return file.length();
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		// Returns the number of bytes read, which may be fewer than len, or -1 at end of file.
		return file.read(b, off, len);
	}

	@Override
	public final void seek(long pos) throws IOException {
		file.seek(pos);
	}

	@Override
	public final void write(byte[] b, int len) throws IOException {
		// Always writes from offset 0 of b, at the file position last set by seek or left by
		// earlier reads and writes.
		file.write(b, 0, len);
	}
}
