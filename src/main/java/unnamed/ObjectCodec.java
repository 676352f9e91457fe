/*
 * Reads and writes a compact binary form of null, strings, numbers, byte arrays, lists, arrays and
 * maps. Every item starts with a header byte holding its type in bits 0x38 and, in the low two
 * bits, how many extra size bytes follow, then 1 to 4 size bytes, high byte first; numbers keep
 * their int value in that size field. readObject dispatches on the header and recurses through
 * readList and readMap, mirroring writeObject. Static helpers also decode icon files into images,
 * convert arbitrary objects to NumericValue, and map objects to integer ids through ObjectCache
 * using weak references.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ObjectCodec {

	/**
	 * Type codes are multiples of 8, so within TYPE_MASK the low bits stay free for the header's
	 * count of extra size bytes.
	 */
	private static final int TYPE_NULL = 0x30;
	private static final int TYPE_DATA = 0x18;
	private static final int TYPE_LIST = 0x28;
	private static final int TYPE_MAP = 0x20;
	private static final int TYPE_NUMB = 0x10;
	private static final int TYPE_WIDE = 0x08;
	private static final int TYPE_TEXT = 0x00;
	private static final int TYPE_MASK = 0x38;
	
	public final Object readObject(final InputStream stream) throws IOException {
		// End of stream before a header throws EOFException; lists and maps call back here for
		// each element, so nesting is decoded recursively.
		int type = stream.read();
		if(type == -1) {
			throw new EOFException();
		}else {
			switch (type & TYPE_MASK) {
				case TYPE_NULL: {
					// The null header still carries a size byte, which must be consumed to keep
					// the stream aligned.
					readLength(stream, type);
					return null;
				}
				case TYPE_DATA: {
					return ObjectCodec.readBytes(type, stream);
				}
				case TYPE_LIST: {
					return ObjectCodec.this.readList(type, stream);
				}
				case TYPE_MAP: {
					return ObjectCodec.this.readMap(type, stream);
				}
				case TYPE_NUMB: {
					if (type != -1) {
						// A number is held entirely in the header's size field and comes back as
						// an Integer, whatever Number type was written.
						return readLength(stream, type);
					} else {
						return null;
					}
				}
				case TYPE_WIDE:
				case TYPE_TEXT: {
					return ObjectCodec.readString(type, stream);
				}
				default: {
					throw new IOException("Unknown Type:" + (type & TYPE_MASK));
				}
			}
		}
	}
	
	public final void writeObject(final OutputStream stream, final Object object) throws IOException {
		// Order matters: byte[] is tested before the general array case, so it is written as raw
		// data rather than as a list, and Number values are reduced to intValue, so 2.9 is written
		// as 2.
		if (object == null) {
			writeHeader(stream, TYPE_NULL , 0);
		} else if (object instanceof String) {
			writeString(stream, (String) object);
		}else if(object instanceof Number) {
			writeHeader(stream, TYPE_NUMB , ((Number)object).intValue());
		} else if (object instanceof byte[]) {
			byte[] buf = (byte[]) object;
			writeBytes(stream, buf, buf.length);
		}else if(object instanceof Collection) {
			Collection collection = (Collection) object;
			int size = collection.size();
			writeHeader(stream, TYPE_LIST, size);
			for (Object element : collection) {
				// The header already holds size(), so the count is checked afterwards; a
				// collection yielding a different number of elements than it reported throws.
				--size;
				writeObject(stream, element);
			}
			if (size != 0) {
				throw new IOException("Array Size changed");
			}
		} else if (object instanceof Map) {
			writeMap(stream, (Map)object);
		} else if(object.getClass().isArray()) {
			writeArray(stream, (Object[])object);
		}else {
			throw new IOException("Do not know how to write:" + object);
		}
	}

	//---------------Strings-----[[Type][Size]][data]---------------
	
	private static String readString(int type, final InputStream stream) throws IOException {
		if (type != -1) {
			// Wide strings use two bytes per char, high byte first; narrow ones use one byte and
			// leave c0 at 0.
			boolean wide = (type & TYPE_WIDE) != 0;
			int length = readLength(stream, type);
			if (length < 0) {
				throw new IOException("String decode broken half way");
			}
			// Capacity is capped so a huge declared length does not allocate up front; the loop
			// still reads every char.
			StringBuilder chars = new StringBuilder(Math.min(length, 8192));
			for (int i = 0; i < length; i++) {
				int c0 = 0;
				if (wide) {
					c0 = stream.read();
				}
				if (c0 == -1) {
					throw new IOException("String decode broken half way");
				}
				int c1 = stream.read();
				if (c1 == -1) {
					throw new IOException("String decode broken half way");
				}
				if (c0 > 0) {
					c1 = (c0 << 8) + c1;
				}
				chars.append((char) c1);
			}
			return chars.toString();
		} else {
			return null;
		}
	}

	public static void writeString(final OutputStream stream, final String text) throws IOException{
		boolean wide = false;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			// One char above 0xff makes the whole string wide, e.g. "a€" is written as 0x00 0x61
			// 0x20 0xAC.
			if (text.charAt(i) > 0xff) {
				wide = true;
			}
		}
		writeHeader(stream, wide ? TYPE_WIDE  : TYPE_TEXT, length);
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			if (wide) {
				stream.write(ch >> 8);
			}
			stream.write(ch & 0xff);
		}
	}
	
	//---------------bytes-------[[Type][Size]][data]---------------------
	
	private static byte[] readBytes(int type, final InputStream in) throws IOException {
		if (type != -1) {
			int length = readLength(in, type);
			if (length < 0) {
				throw new IOException("Encoding dodgy");
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
			// Reads in chunks of at most 8192 bytes until the declared length is met; a read
			// returning 0 or end of stream throws, so a short stream never yields a truncated
			// array.
			byte[] chunk = new byte[Math.min(length, 8192)];
			int remaining = length;
			while (remaining > 0) {
				int blitsize = in.read(chunk, 0, Math.min(chunk.length, remaining));
				if (blitsize > 0) {
					buffer.write(chunk, 0, blitsize);
					remaining -= blitsize;
				} else {
					throw new IOException("Encoding dodgy");
				}
			}
			return buffer.toByteArray();
		} else {
			return null;
		}
	}
	
	public static void writeBytes(final OutputStream out, byte[] bytes, int length) throws IOException{
		writeHeader(out, TYPE_DATA, length);
		out.write(bytes, 0, length);
	}
	
	//--------------List------[[Type][size]][[object][object]].....-------
	
	private List readList(int type, final InputStream in) throws IOException {
		if (type != -1) {
			int length = readLength(in, type);
			if (length < 0) {
				throw new IOException("Array Size invalid");
			}
			// Capacity hint capped at 1024; the list still grows to the declared length.
			List a = new ArrayList(Math.min(length, 1024));
			while (length > 0) {
				a.add(readObject(in));
				--length;
			}
			return a;
		} else {
			return null;
		}
	}

	private void writeArray(final OutputStream out, Object[] list) throws IOException{
		writeHeader(out, TYPE_LIST, list.length);
		for(int i=0;i<list.length;i++){
			writeObject(out, list[i]);
		}
	}
	
	//--------------Map-------[[Type][size]][[key][value][key][value].....-----
	
	private Map readMap(int type, final InputStream in) throws IOException{
		if (type != -1) {
			int pairs = readLength(in, type);
			Map a = new HashMap();
			while (pairs > 0) {
				// Java evaluates arguments left to right, so each key is read before its value,
				// matching writeMap. Duplicate keys keep the last value, and a negative count
				// gives an empty map.
				a.put(this.readObject(in), this.readObject(in));
				--pairs;
			}
			return a;
		} else {
			return null;
		}
	}
	
	private void writeMap(final OutputStream out, Map table) throws IOException {
		int size = table.size();
		writeHeader(out, TYPE_MAP, size);
		Iterator it = table.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			writeObject(out, entry.getKey());
			writeObject(out, entry.getValue());
			--size;
		}
		if (size != 0) {
			throw new IOException("Map Size changed");
		}
	}

	//------------Header----[Type + extra size byte count][Size, 1 to 4 bytes]---
	
	static void writeHeader(final OutputStream out, int type, int size)throws IOException{
		int bits = 0;
		int shift = 0;
		// Example: size 300 (0x12C) runs the loop once, so bits is 8, the header byte is type+1,
		// and bytes 0x01, 0x2C follow. The mask after the shift keeps the loop finite for
		// negatives: -1 ends with bits 24, low bits 3 and four 0xFF bytes, which readLength turns
		// back into -1.
		for(int temp=size;(temp & ~0xff) != 0;temp=(temp>>8)&0x00ffffff,bits+=8, shift+=8){
			//DO NOT DO ANYTHING
		}
		out.write(type + ((bits>>3)&0x03));//low two bits hold the number of extra size bytes
		while(bits>=0) {
			out.write((size>> shift) & 0xff);
			bits-=8;
			shift-=8;
		}
	}

	static int readLength(final InputStream in, int type)throws IOException{
		int size = 0;
		// Reads (type & 3) + 1 bytes, high byte first, so sizes span the full int range; end of
		// stream throws.
		for(int bytes=type&3;bytes>=0;bytes--) {
			int digi = in.read();
			if(digi == -1) {
				throw new IOException("String decode broken half way");
			}else {
				size = (size<<8)+digi;
			}
		}
		return size;
	}
	//---------------------------------------UTIL--STUFF-------
	
    public static List readIcons(final InputStream in) throws IOException{
    	// Fields are little-endian: three shorts, with the image count third, then one directory
    	// entry per image, all read before any image data.
    	LittleEndianInputStream data = new LittleEndianInputStream(in);
    	short reserved = data.readShortLE();
    	short type = data.readShortLE();
    	short imageCount = data.readShortLE();
    	IconEntry[] entries = new IconEntry[imageCount];
    	for(int i=0;i<imageCount;i++){
    		entries[i] = new IconEntry(data);
    	}
    	int i=0;
    	try {
    	    List images = new ArrayList(imageCount);
    		for(i=0;i<imageCount;i++){
    			int headerSize;
    			// Each image starts with an int; 0x28 selects the bitmap path, 0x474e5089 the
    			// compressed path, and anything else throws.
    			if((headerSize = data.readIntLE()) == 0x28) {
        			Header header = new Header(data, headerSize);
        			Header mask = new Header(header);
        			// The colour view and the 1-bit mask view both use half the header's height,
        			// e.g. 64 gives 32 rows each.
        			mask.height = header.height/2;
        			Header image = new Header(header);
        			image.height = mask.height;
    
        			mask.bitCount = 1;
        			mask.colorCount = 2;
    
        			BufferedImage bimage = PixelDecoder.decode(image, data);
        			BufferedImage icon = new BufferedImage(image.width,image.height, BufferedImage.TYPE_INT_ARGB);
        			PaletteColor[] pal = {new PaletteColor(255,255,255), new PaletteColor(0,0,0)};
        			if(header.bitCount == 32) {
        				// For 32-bit images alpha comes from the decoded colour data, so the rest
        				// of the entry after the header and width*height*4 pixel bytes (1024 for
        				// 16x16) is skipped before the next image.
        				int remaining = entries[i].size-header.size-(image.width*image.height<<2);
        				int skipped;
        				while ((skipped = data.skipBytes(remaining)) < remaining) {
        					if (skipped > 0) {
        						remaining -= skipped;
        					} else {
        						throw new IOException("Failed to read [skip]");
        					}
        				}
        				WritableRaster body = bimage.getRaster();
        				WritableRaster alfa = bimage.getAlphaRaster();
						WritableRaster iconRaster = icon.getRaster();
						WritableRaster iconAlpha = icon.getAlphaRaster();
        				for(int y=image.height-1;y>=0;y--) {
        					for(int x=0;x<image.width;x++) {
        						int r = body.getSample(x, y, 0);
        						int g = body.getSample(x, y, 1);
        						int b = body.getSample(x, y, 2);
        						int a = alfa.getSample(x, y, 0);
								iconRaster.setSample(x, y, 0, r);
								iconRaster.setSample(x, y, 1, g);
								iconRaster.setSample(x, y, 2, b);
								iconAlpha.setSample(x, y, 0, a);
							}
						}
        			}else{
        				// Other depths read a 1-bit mask after the colour data, decoded with a
        				// white/black palette, and use the mask pixel as each output alpha sample.
        				BufferedImage b = PixelDecoder.decode(mask, data, pal);
        				WritableRaster raster = bimage.getRaster();
						WritableRaster iconRaster = icon.getRaster();
						WritableRaster iconAlpha = icon.getAlphaRaster();
        				WritableRaster alfa = b.getRaster();
        				for(int y=0;y<image.height;y++) {
        					for(int x=0;x<image.width;x++) {
        						int color = bimage.getRGB(x, y);
        						int r = (color>>16)&0xff;
        						int g = (color>>8)&0xff;
        						int bl = (color)&0xff;
        						int a = b.getRGB(x, y);
								iconRaster.setSample(x, y, 0, r);
								iconRaster.setSample(x, y, 1, g);
								iconRaster.setSample(x, y, 2, bl);
								iconAlpha.setSample(x, y, 0, a);
        					}
        				}
        			}
					images.add(new ImageWrapper(icon));
    			}else if(headerSize == 0x474e5089) {
    				int signature2 = data.readIntLE();
    				if(signature2 != 0x0a1a0a0d) {
    					throw new IOException("Unrecognized icon format for image #"+i);
    				}else {
    					// The two eight-byte-signature ints were already consumed, so size-8 bytes
    					// remain; the same bytes are written back in front, high byte first,
    					// giving ImageIO the complete stream.
    					byte[] pngdata = new byte[entries[i].size-8];
    					if(data.readNBytes(pngdata, 0, pngdata.length) == pngdata.length) {
    						ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
    						DataOutputStream dos = new DataOutputStream(dataOut);
    						dos.writeInt(0x89504e47);
    						dos.writeInt(0x0d0a1a0a);
    						dos.write(pngdata);
    						pngdata = dataOut.toByteArray();
							ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(pngdata));
							ImageReader reader = null;
							Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("png");
							if(it.hasNext()) {
								reader = it.next();
							}
							reader.setInput(iis);
							BufferedImage image = reader.read(0);
							images.add(new ImageWrapper(image));
    					}else {
    						throw new IOException("Unable to read image #"+i+" - incomplete PNG compressed data");
    					}
    				}
    			}else {
    				throw new IOException("Unrecognized icon format for image #"+i);
    			}
    		}
    		return images;
    	}catch(IOException ex) {
    		throw new IOException("Failed to read image # "+i);
    	}
    }
	
	//-------------------------------VALUE--part----------------
	
	public static IntValue ofInt(int num) {
		return new IntValue(num);
	}
	
	public static PaddedText ofString(String text) {
		return new PaddedText(text);
	}
	
	public static NumericValue toValue(Object obj) {
		// Loops only to unwrap VersionedValue, which may hold another wrapper; every other case
		// returns at once, and a null anywhere in the chain gives null.
		while(obj != null) {
			if(obj instanceof NumericValue) {
				return (NumericValue)obj;
			}else if(obj instanceof String) {
				return new PaddedText((String)obj);
			}else if(obj instanceof BigDecimal) {
				return new DecimalValue((BigDecimal)obj);
			}else if(obj instanceof Number) {
				return new IntValue(((Number)obj).intValue());
			}else if(obj instanceof Boolean) {
				return new BooleanValue(((Boolean)obj).booleanValue());
			}else if(obj instanceof BufferedValue) {
				BufferedValue v = (BufferedValue)obj;
				// A length of 0 means unknown: the value writes into a growable buffer and its
				// length field is then set from what was written, so later calls size the buffer
				// exactly.
				ValueBuffer buffer = v.length>0?ValueBuffer.createWithCapacity(v.length):ValueBuffer.create();
				v.writeTo(buffer);
				if(v.length == 0) {
					v.length = buffer.remaining();
				}
				int remaining = buffer.remaining();
				if(!buffer.hasAtLeast(remaining)) {
					remaining = buffer.remaining();
				}
				// The written content is copied into a char array and returned as text.
				CharArraySink array = new CharArraySink(remaining);
				buffer.copyTo(array, remaining);
				return new PaddedText(new String(array.chars));
			}else if(obj instanceof VersionedValue) {
				obj = ((VersionedValue)obj).getObject();
			}else {
				return new PaddedText(obj.toString());
			}
		}
		return null;
	}
	
	//-----------------OBJECT-CACHE--PART------------------
	
	
	public static Long lastId = null;
	public static int getObjectId(Object value) {
		// Id 0 is reserved for null; other objects get the next generation number, stored in both
		// maps so getObjectById can map back. The lookup key is a new WeakRef each time, so
		// finding an existing id relies on WeakRef equality matching by referent.
		ObjectCache cache = ObjectCache.getInstance();
		cache.refresh();
		if(value == null) {
			return 0;
		}else {
			WeakRef key = new WeakRef(value);
			Integer id;
			if ((id = (Integer) cache.idByRef.get(key)) != null) {
				return id;
			}else {
				Integer newId = ++cache.generation;
				cache.idByRef.put(key, newId);
				cache.refById.put(newId, key);
				return newId;
			}
		}
	}

	public static Object getObjectById(int id) {
		ObjectCache cache = ObjectCache.getInstance();
		WeakRef result;
		cache.refresh();
		// Id 0 and unknown ids give null.
		if(id != 0 && (result = (WeakRef) cache.refById.get(id)) != null) {
			return result.get();
		}else {
			return null;
		}
	}
}
