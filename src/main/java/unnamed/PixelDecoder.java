/*
 * Turns a bitmap's palette and pixel rows into an ARGB image; the reading decode consumes the
 * palette entries and passes them to the unpacking decode.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Reads the bottom-up pixel rows of a device-independent bitmap.
 */
final class PixelDecoder {
	/** Reads the palette (for 8 bits or fewer) and then the pixels. */
	static BufferedImage decode(Header header, LittleEndianInputStream in) throws IOException {
		PaletteColor[] palette = null;
		if (header.bitCount <= 8) {
			palette = new PaletteColor[header.colorCount];
			for (int i = 0; i < palette.length; i++) {
				palette[i] = new PaletteColor(in);
			}
		}
		return decode(header, in, palette);
	}

	static BufferedImage decode(Header header, LittleEndianInputStream in, PaletteColor[] palette) throws IOException {
		int bits = header.bitCount;
		if (palette == null && bits != 24 && bits != 32) {
			throw new IOException("Unsupported bit count:" + bits);
		}
		BufferedImage image = new BufferedImage(header.width, header.height, BufferedImage.TYPE_INT_ARGB);
		// Rows are padded to a whole number of four-byte words: width 3 at 24 bits gives (72 + 31)
		// / 32 * 4 = 12 bytes.
		byte[] row = new byte[(header.width * bits + 31) / 32 * 4];
		for (int y = header.height - 1; y >= 0; y--) {
			in.readFully(row);
			for (int x = 0; x < header.width; x++) {
				int argb;
				if (palette != null) {
					int bit = x * bits;
					// Indexed pixels are packed from the high bit down: at 4 bits, x = 3 starts at
					// bit 12, in byte 1, shifted by 0, so it takes the low nibble.
					PaletteColor color = palette[(row[bit >> 3] >> (8 - bits - (bit & 7))) & ((1 << bits) - 1)];
					argb = 0xff000000 | color.red << 16 | color.green << 8 | color.blue;
				} else {
					int p = x * bits / 8;
					int alpha = bits == 32 ? row[p + 3] & 0xff : 0xff;
					// Bytes are stored blue, green, red, then alpha at 32 bits.
					argb = alpha << 24 | (row[p + 2] & 0xff) << 16 | (row[p + 1] & 0xff) << 8 | row[p] & 0xff;
				}
				image.setRGB(x, y, argb);
			}
		}
		return image;
	}
}
