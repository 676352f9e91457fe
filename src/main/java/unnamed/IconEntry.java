package unnamed;

import java.io.IOException;

/**
 * One 16-byte entry of an .ico directory (little-endian).
 */
final class IconEntry {
	/** Bytes of the image data. */
	public int size;

	IconEntry(LittleEndianInputStream in) throws IOException {
		// width, height, colour count, reserved, planes, bit count
		in.readFully(new byte[8]);
		size = in.readIntLE();
		// offset of the image data: the images follow the directory in order
		in.readIntLE();
	}
}
