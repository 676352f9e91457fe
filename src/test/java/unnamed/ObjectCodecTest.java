/*
 * Checks ObjectCodec against bytes it writes itself and against hand-built .ico data. A map and a
 * raw byte array are written back to back into one stream and must read back in order with the
 * same codec. An icon file must decode from a stream that hands out one byte per bulk read. A
 * cut-off icon must fail with an IOException within a time limit, and SkippingInputStream.skip
 * must report only the bytes it really passed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ObjectCodecTest {
    @Test
    void roundTripsTheLoginValues() throws IOException {
        // Mixed values: non-ASCII text, a number over 65535, a negative number, a null value and a
        // list holding a 300-character string, so values and lengths past one byte are exercised.
        Map<Object, Object> map = new HashMap<>();
        map.put("target", "Caf\u00e9");
        map.put("message", "Welcome \u20ac");
        map.put("error", 70000);
        map.put("code", -2);
        map.put("none", null);
        map.put("list", Arrays.asList(0, "x", "y".repeat(300)));
        byte[] data = new byte[300];
        Arrays.fill(data, (byte) 0xab);
        ObjectCodec codec = new ObjectCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.writeObject(out, map);
        // The array written by writeBytes comes back from readObject as a byte[] right after the
        // map, so reading the map must stop exactly at its last byte.
        ObjectCodec.writeBytes(out, data, data.length);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(map, codec.readObject(in));
        assertArrayEquals(data, (byte[]) codec.readObject(in));
    }

    /** An .ico (little-endian) with a 32-bit bitmap and a PNG, read from a stream that hands out one byte a read. */
    @Test
    void readsIconsInLittleEndianOrderAndWholePngs() throws IOException {
        ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
        BufferedImage square = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        square.setRGB(1, 0, 0xff00ff00);
        ImageIO.write(square, "png", pngOut);
        byte[] png = pngOut.toByteArray();
        // ICO layout: a 6-byte header (reserved 0, type 1, two images), two 16-byte directory
        // entries, a 48-byte bitmap image at offset 38 (6 + 32) and the PNG at offset 86 (38 +
        // 48).
        ByteBuffer ico = ByteBuffer.allocate(6 + 32 + 48 + png.length).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 2);
        ico.put(new byte[] { 1, 1, 0, 0 }).putShort((short) 1).putShort((short) 32).putInt(48).putInt(38);
        ico.put(new byte[] { 2, 2, 0, 0 }).putShort((short) 1).putShort((short) 32).putInt(png.length).putInt(86);
        // A 40-byte BITMAPINFOHEADER with height 2, twice the 1-pixel image height, because an ICO
        // bitmap counts its colour rows and its mask rows together.
        ico.putInt(40).putInt(1).putInt(2).putShort((short) 1).putShort((short) 32).put(new byte[24]);
        // One BGRA pixel that must read back as ARGB 0x80102030, then a 4-byte AND mask row (one
        // bit padded to 32), giving 40 + 4 + 4 = 48 bytes.
        ico.put(new byte[] { 0x30, 0x20, 0x10, (byte) 0x80 }).putInt(0);
        ico.put(png);
        FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(ico.array())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every bulk read at one byte, so readIcons has to keep reading until each
                // header and the whole PNG are in.
                return super.read(b, off, Math.min(len, 1));
            }
        };
        List<?> icons = ObjectCodec.readIcons(trickle);
        assertEquals(2, icons.size());
        assertEquals(0x80102030, ((ImageHolder) icons.get(0)).image.getRGB(0, 0));
        assertEquals(0xff00ff00, ((ImageHolder) icons.get(1)).image.getRGB(1, 0));
    }

    /** Skips end at the end of the stream: an icon cut off before its mask bytes is broken, and skip gives 0. */
    @Test
    void skippingStopsAtTheEndOfTheStream() throws IOException {
        // The directory entry claims 48 bytes, but only 44 follow (header and pixel, no mask), so
        // the stream ends inside the image.
        ByteBuffer ico = ByteBuffer.allocate(6 + 16 + 44).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        ico.put(new byte[] { 1, 1, 0, 0 }).putShort((short) 1).putShort((short) 32).putInt(48).putInt(22);
        ico.putInt(40).putInt(1).putInt(2).putShort((short) 1).putShort((short) 32).put(new byte[24]);
        ico.put(new byte[] { 0x30, 0x20, 0x10, (byte) 0x80 });
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IOException.class,
                () -> ObjectCodec.readIcons(new ByteArrayInputStream(ico.array()))));

        // A negative skip gives 0, a skip past the end gives only the 3 bytes there, and a skip at
        // the end gives 0.
        SkippingInputStream in = new SkippingInputStream(new ByteArrayInputStream(new byte[3]));
        assertEquals(0, in.skip(-1));
        assertEquals(3, in.skip(10));
        assertEquals(0, in.skip(10));
    }
}
