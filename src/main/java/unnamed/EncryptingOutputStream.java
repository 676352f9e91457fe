package unnamed;

import java.io.IOException;
import java.io.OutputStream;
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
 * The stream for buffered encryption of binary data.
 * 
 * <p>
 * The plain block has the following structure before encryption:
 * <ul>
 * <li>First byte is a descriptor which bits 5-7 describe number of padding bytes at the end
 * of this block and bits 0-4 are number of 8-byte blocks following the first one</li>
 * <li>Second byte is a checksum which is XOR result of all data bytes following it</li>
 * <li>Following bytes contain the data, zero-padded to a multiple of 8 bytes</li>
 * </ul>
 */
public final class EncryptingOutputStream extends OutputStream {
	/** Socket output stream used for writing */
	private OutputStream sink;
	/** Cipher used to encrypt data to be sent */
	private Cipher cipher;
	/** Input plainBlock block which is accumulated for encryption */
	private byte[] plainBlock;
	/** Temporary buffer used to hold encrypted data */
	private byte[] cipherBlock;
	/** Position of next byte to receive */
	private int blockPos;
	/** XOR checksum of plainBlock block */
	private int checksum;

	/**
	 * Constructs a new instance of encrypting stream.
	 * 
	 * @param sink
	 *            the target output stream to which encrypted data is written.
	 * @param key
	 *            3DES key to use
	 * @param iv
	 *            3DES initialization vector
	 */
	public EncryptingOutputStream(OutputStream sink, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
		plainBlock = new byte[256];
		cipherBlock = new byte[256];
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKey ciphering = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);
		cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, ciphering, ivSpec);
		this.sink = sink;
	}

	/**
	 * Puts a byte to the buffer, encrypting the block when it is full.
	 * 
	 * @param b
	 *            byte to put
	 * @throws IOException
	 *             on write to sink stream exception
	 */
	@Override
	public final synchronized void write(int b) throws IOException {
		if (blockPos == 0) {
			blockPos = 2;
			checksum = 0;
		}
		plainBlock[blockPos++] = (byte) b;
		checksum ^= b;
		if (blockPos == plainBlock.length) {
			flushBlock();
		}
	}

	/**
	 * Flushes all pending data to output stream.
	 * 
	 * @throws IOException
	 *             if sink object fails
	 */
	@Override
	public final void flush() throws IOException {
		flushBlock();
		sink.flush();
	}

	/**
	 * Encrypts given plainBlock block.
	 * 
	 * @throws IOException
	 *             if sink output fails to send data
	 */
	private synchronized void flushBlock() throws IOException {
		if (blockPos == 0) {
			return;
		}
		try {
			int padding = 0;
			while ((blockPos & 7) != 0) {
				plainBlock[blockPos++] = 0;
				padding++;
			}
			plainBlock[0] = (byte) ((padding << 5) + (blockPos >> 3) - 1);
			plainBlock[1] = (byte) checksum;

			int actuallyCopied;
			try {
				actuallyCopied = cipher.update(plainBlock, 0, blockPos, cipherBlock, 0);
			} catch (ShortBufferException e) {
				throw new IOException(e);
			}

			if (actuallyCopied != blockPos) {
				throw new IOException("Encryption did not work");
			}
			sink.write(cipherBlock, 0, actuallyCopied);
		} finally {
			blockPos = 0;
		}
	}

	/**
	 * Encrypts the pending block and closes the underlying stream.
	 */
	@Override
	public final void close() throws IOException {
		try {
			flushBlock();
		} finally {
			sink.close();
		}
	}
}
