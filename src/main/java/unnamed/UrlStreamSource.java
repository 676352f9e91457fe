/*
 * StreamSource backed by a URL. The constructor opens a connection and its input stream eagerly,
 * turning any IOException into FileNotFoundException, and records the reported content length.
 * length retries with a fresh connection and then uses StreamSource's own length while the size is
 * still unknown.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UrlStreamSource extends StreamSource {
	private URL url;
	private URLConnection connection;
	private long contentLength;

	public UrlStreamSource(URL source) throws FileNotFoundException {
		// -1 marks the length as unknown; getContentLength also returns -1 when the server sends
		// no length.
		contentLength = -1L;

		url = source;
		try {
			connection = source.openConnection();
			connection.getInputStream();
		} catch (IOException e) {
			throw new FileNotFoundException(source.toString());
		}
		contentLength = connection.getContentLength();
	}

	// The connection opened by the constructor is handed out once, later calls reopen the URL.
	@Override
	protected final InputStream openStream() throws IOException {
		if (connection != null) {
			try {
				return connection.getInputStream();
			} finally {
				// The finally block drops the connection even if getInputStream throws, so the
				// next call reopens the URL.
				connection = null;
			}
		}
		return url.openStream();
	}

	@Override
	public final long length() throws IOException {
		if (contentLength == -1L) {
			try {
				contentLength = url.openConnection().getContentLength();
			} catch (IOException ignored) {
			}
			// Only a result that is still negative after the fresh connection falls back to
			// super.length().
			if (contentLength < 0L) contentLength = super.length();
		}
		return contentLength;
	}
}
