package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Class for segmented deciphering of binary data.
 * Data is read and decrypted block by block; a broken block or a failed checksum ends the stream.
 * 
 * @see EncryptingOutputStream for structure of block
 */
public final class DecryptingInputStream extends InputStream {
	/** Socket input stream used for reading */
	private InputStream source;
	/** Cipher used to decrypt data */
	private Cipher cipher;
	/** Temporary buffer used to hold encrypted data */
	private byte[] rawBlock;
	/** Temporary buffer used to hold decrypted data */
	private byte[] plainBlock;
	/** Current position to read next byte. Meaningless if no data in decryption buffers should be read yet */
	private int readPos;
	/** Number of bytes in buffer available in plainBlock */
	private int plainLength;
	/** If true, connection has no more data or inbound close requested */
	private boolean eof;

	/**
	 * Constructs decrypting stream with some source.
	 * 
	 * @param source
	 *            socket stream to read encrypted data from
	 * @param key
	 *            DESede key
	 * @param iv
	 *            DESede initialization vector
	 */
	public DecryptingInputStream(InputStream source, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		rawBlock = new byte[256];
		plainBlock = new byte[256];
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKey ciphering = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
		cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, ciphering, ivSpec);
		this.source = source;
	}

	@Override
	public final synchronized int read() throws IOException {
		fillBuffer();
		if (eof) {
			return -1;
		}
		return plainBlock[readPos++] & 255;
	}

	/**
	 * Gets the data from source stream to internal buffer, decrypting it.
	 * 
	 * @throws IOException
	 *             on inbound reading failure
	 */
	private void fillBuffer() throws IOException {
		if (readPos < plainLength || eof) {
			return;
		}
		int ofs = 0;
		int bytes;
		while (ofs < 8) {
			bytes = source.read(rawBlock, ofs, 8 - ofs);
			if (bytes == -1) {
				eof = true;
				source.close();
				if (ofs > 0) {
					throw new IOException("Broken stream");
				}
				return;
			}
			ofs += bytes;
		}
		try {
			plainLength = cipher.update(rawBlock, 0, ofs, plainBlock, 0);
		} catch (ShortBufferException e) {
			throw new IOException(e);
		}
		if (plainLength != ofs) {
			throw new IOException("Did not decrypt first block");
		}
		int padding = (plainBlock[0] & 255) >> 5;
		// the low 5 bits hold the number of 8-byte blocks following the first one
		int dataLength = ((plainBlock[0] & 255 & 31) << 3) + ofs;
		while (ofs < dataLength) {
			bytes = source.read(rawBlock, ofs, dataLength - ofs);
			if (bytes == -1) {
				eof = true;
				source.close();
				if (ofs > 0) {
					throw new IOException("Broken stream");
				}
				return;
			}
			ofs += bytes;
		}
		try {
			plainLength += cipher.update(rawBlock, 8, ofs - 8, plainBlock, 8);
		} catch (ShortBufferException e) {
			throw new IOException(e);
		}
		if (plainLength != ofs) {
			throw new IOException("Did not decrypt subsequent blocks");
		}
		plainLength -= padding;
		readPos = 2;
		int checksum = 0;
		for (int j = 2; j < plainLength; j++) {
			checksum ^= plainBlock[j];
		}
		if ((checksum & 255) != (plainBlock[1] & 255)) {
			eof = true;
			source.close();
			throw new IOException("Checksum failed");
		}
	}

	@Override
	public final void close() throws IOException {
		eof = true;
		source.close();
	}

	/**
	 * Returns number of bytes available in the current buffer block.
	 * 
	 * @return number of available bytes in buffer at current read position
	 */
	@Override
	public final synchronized int available() {
		return plainLength - readPos;
	}

	/**
	 * Reads bytes from the current decrypted block, reading a new block first if the current one is exhausted.
	 */
	@Override
	public final synchronized int read(byte[] b, int off, int len) throws IOException {
		fillBuffer();
		if (eof) {
			return -1;
		}
		int actual = plainLength - readPos;
		if (len > actual) {
			len = actual;
		}
		System.arraycopy(plainBlock, readPos, b, off, len);
		readPos += len;
		return len;
	}
}
