package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;

/**
 * Session crypt object which is responsible of performing handshake between two different hosts and enciphering and
 * deciphering the input and output streams.
 * 
 * 
 * <p>
 * Before using the streams, call {@link #deriveKey(String)} method and
 * {@link #handshake(InputStream, OutputStream)} method to wrap the plain streams with encrypting ones.
 */
public final class CryptSession {
	/** Cipherkey used for ciphering the data */
	private byte[] key;
	/** Input data decryptor */
	public DecryptingInputStream inbound;
	/** Output data encryptor */
	public EncryptingOutputStream outbound;

	/**
	 * Derives the DESede key from a pass phrase.
	 * 
	 * @param passPhrase
	 *            the pass phrase to derive the key from
	 */
	public final void deriveKey(String passPhrase) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA");
			// placeholder salt
			digest.update(new byte[64]);
			digest.update(passPhrase.getBytes("UTF-16"));
			this.key = Arrays.copyOf(digest.digest(), 3 * 8);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generates and sends an outbound IV, reads incoming IV, and constructs streams using those.
	 * 
	 * @param in
	 *            input stream to wrap
	 * @param out
	 *            output stream to wrap
	 * @throws IOException
	 *             if reading or writing fails.
	 */
	public final void handshake(InputStream in, OutputStream out) throws IOException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException {
		SecureRandom rand = new SecureRandom();
		byte[] ivToSend = new byte[8];
		rand.nextBytes(ivToSend);
		out.write(ivToSend);
		out.flush();

		TimerTask expire = new HandshakeTimeoutTask(in);
		SharedTimer.getInstance().getTimer().schedule(expire, 20000L);

		byte[] ivToRead = new byte[8];
		int ofs = 0;
		while (ofs < 8) {
			int bytes = in.read(ivToRead, ofs, 8 - ofs);
			if (bytes < 0) {
				throw new IOException("Could not read Outbound IV");
			}
			ofs += bytes;
		}

		inbound = new DecryptingInputStream(in, key, ivToSend);
		outbound = new EncryptingOutputStream(out, key, ivToRead);
		// reading completed in timely manner => cancel handshake timeout
		expire.cancel();
	}
}
