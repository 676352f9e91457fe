/*
 * Holds one palette entry as three colour ints, read as four bytes from a stream or set directly.
 */
package unnamed;

import java.io.IOException;

public final class PaletteColor {
    public int blue;
    public int green;
    public int red;

    /**
     * Assigns the first three bytes to red, green and blue in that order.
     */
    public PaletteColor(LittleEndianInputStream in) throws IOException {
        this.red = in.readUnsignedByte();
        this.green = in.readUnsignedByte();
        this.blue = in.readUnsignedByte();
        in.readUnsignedByte();  // fourth byte is skipped
    }

    public PaletteColor() {
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    /**
     * Arguments run blue, green, red, the reverse of the field assignment order.
     */
    public PaletteColor(int blue, int green, int red) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
