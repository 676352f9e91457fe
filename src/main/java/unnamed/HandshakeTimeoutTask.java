package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;

/**
 * Task which is launched to abort waiting for handshake IV exchange.
 */
final class HandshakeTimeoutTask extends TimerTask {
	/** Input stream to interrupt reading from when no handshake was performed */
	private InputStream stream;

	/**
	 * Constructs handshake timeout for specified stream.
	 * 
	 * @param stream
	 *            the stream to close on timeout
	 */
	HandshakeTimeoutTask(InputStream stream) {
		super();
		this.stream = stream;
	}

	/**
	 * Closes the stream to interrupt reading.
	 */
	@Override
	public final void run() {
		System.out.println("Crypt IV Handshake timeout");
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
