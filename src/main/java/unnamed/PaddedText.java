/*
 * Holds a text value with an optional width limit, kept in a TextBuffer as either an immutable
 * String or a char array with a used count. Writers update the array and set the String to null
 * when a character or the length changed; toString rebuilds the String from the array on the next
 * read. setValue and readFrom copy text in, padding or truncating it according to justifyMode and
 * width, and call notifyListeners only when something differed. writeTo and readFrom use a
 * separate wire layout for each of the four justifyMode values. Numeric operations classify the
 * text with isNumeric and hand off to IntValue or DecimalValue.
 */
package unnamed;

/**
 * Text value kept in a TextBuffer reached through textStorage. justifyMode and width set its on-wire
 * layout and its maximum length. A width of -1 means no limit.
 */
public final class PaddedText extends NumericValue {
	/**
	 * Set true by the String constructor; the thread-bound copy carries it over.
	 */
	public boolean fromLiteral;
	// 1 plain, 2 zero-terminated, 3 length-prefixed, 4 held by reference
	public int justifyMode = 1;
	/**
	 * For modes 2 and 3, one position of width is used by the terminator or the length byte, so
	 * computeMaxLength gives width-1 for them.
	 */
	public int width = -1;

	/**
	 * Shared by every instance; create returns an empty TextBuffer and apply copies one, cloning
	 * its char array.
	 */
	private static TextBufferFactory bufferFactory =
		new TextBufferFactory((byte) 0);
	/**
	 * Every method reaches the text through textStorage.get(), so replacing this field
	 * (makeUnique, readFrom mode 4) swaps the whole text at once.
	 */
	public ValueHolder textStorage = new EagerHolder(bufferFactory);

	/**
	 * Wraps the current holder in a PerThreadHolder built from the same factory, unless the holder
	 * already reports itself shared.
	 */
	public final void makeUnique() {
		if ( !textStorage.isShared() ) {
			textStorage = new PerThreadHolder(bufferFactory, textStorage);
			}
		super.makeUnique();
		}

	/**
	 * Returns this while storage is not shared; otherwise returns a copy whose storage comes from
	 * textStorage.forThread(thread).
	 */
	public final Object getValue(Thread thread) {
		if ( !textStorage.isShared() )
			return this;
		return new PaddedText(this, thread);
		}
	private PaddedText(PaddedText other, Thread thread) {
		super(other, thread);
		this.justifyMode = other.justifyMode;
		this.fromLiteral = other.fromLiteral;
		this.width = other.width;
		// With a null thread, the copy keeps the fresh EagerHolder from the field initializer
		// instead of the original's text.
		if ( thread != null )
			this.textStorage = other.textStorage.forThread(thread);
		}

	public PaddedText() {}
	/**
	 * clamp(0) in mode 1 fills the value with width spaces, e.g. width 3 gives "   "; a width of 0
	 * or -1 gives "".
	 */
	public PaddedText(int width) {
		this.width = width;
		clamp(0);
		}
	public PaddedText(String text) {
		TextBuffer buf = (TextBuffer)textStorage.get();
		// The width equals the text length, so the literal fills the value exactly.
		this.width = text.length();
		this.fromLiteral = true;
		buf.value = text;
		}

	public final String toString() {
		TextBuffer buf;
		if ( (buf=(TextBuffer)textStorage.get()).value == null ) {
			// Does *WRITE* not read
			if ( buf.chars != null )
				buf.value = new String(buf.chars, 0, buf.count);
			else if ( width == -1 )
				buf.value = "";
			}
		return buf.value;
		}
	/**
	 * Drops trailing spaces only, e.g. "ab  " gives "ab"; returns the same String when there are
	 * none.
	 */
	public final Object getValue() {
		int len;
		String str = toString();
		for ( len = str.length();
			len>0 && str.charAt(len-1) == ' ';
			len-- );
		if ( len < str.length() )
			return str.substring(0, len);
		return str;
		}

	// Out of range positions give (char)0
	private char charAt(int posn) {
		TextBuffer buf;
		synchronized ( buf=(TextBuffer)textStorage.get() ) {
			if ( buf.chars == null ) {
				if ( buf.value != null ) {
					if ( posn>=0 && posn<buf.value.length() )
						return buf.value.charAt(posn);
					else
						return (char)0;
					}
				else
					return (char)0;
				}
			else if ( posn>=0 && posn<buf.count )
				return buf.chars[posn];
			else
				return (char)0;
			}
		}
	/**
	 * The array's count wins over the String when both exist, because writers update only the
	 * array.
	 */
	private int length() {
		TextBuffer buf;
		synchronized (buf=(TextBuffer)textStorage.get()) {
			if ( buf.chars == null )
				if ( buf.value != null )
					return buf.value.length();
				else
					return 0;
			else
				return buf.count;
			}
		}
	// Returns true when a new, empty array had to be allocated
	private boolean ensureCapacity( int minLength ) {
		// The returned true means the old contents are gone and the caller must rewrite every
		// position. A fresh array gets max(maxLength, minLength) slots.
		char[] fresh; int maxLength;
		TextBuffer buf;
		synchronized ( buf=(TextBuffer)textStorage.get() ) {
			maxLength = computeMaxLength();
			// If the text exists only as a String, it is moved into array form first; value is
			// kept and still matches until a caller clears it.
			if ( buf.chars == null ) {
				if ( buf.value == null ) {
					// This first allocation is already at least minLength, so this path returns
					// false even though the array starts empty.
					buf.chars = new char[maxLength>minLength?maxLength:minLength];
					buf.count = 0;
					}
				else {
					buf.chars = buf.value.toCharArray();
					buf.count = buf.chars.length;
					}
				}
			// An existing array that is large enough keeps its contents and count.
			if ( buf.chars.length >= minLength )
				return false;
			fresh = new char[maxLength>minLength?maxLength:minLength];
			buf.count = 0;
			buf.chars = fresh;
			buf.value = null;
			return true;
			}
		}

	/**
	 * Sets the buffer's count to count. It compares from the end backward only until the first
	 * difference, then bulk-copies the remaining prefix [0, count). It returns true when a
	 * reallocation, a non-numeric tail or a changed char means listeners must be told.
	 */
	private boolean replaceChars(PaddedText source, int count) {
		boolean dirty;
		TextBuffer buf;
		synchronized (buf=(TextBuffer)textStorage.get()) {
			dirty = ensureCapacity(count);
			// With no listeners, dirty is forced true, which skips the backward comparison and
			// copies all count chars in one bulk copy.
			dirty = dirty || ! hasListeners();
			// Example: buffer "abcd", source "abXd", count 4: index 3 matches, index 2 differs and
			// is written, the loop stops with count 2, and indexes 0 and 1 are bulk-copied.
			for ( buf.count=count; count>0 && !dirty; ) {
				char x = source.charAt(--count);
				dirty = x != buf.chars[count];
				buf.chars[count] = x;
				}
			if ( count>0 ) {
				TextBuffer sourceBuf; char[] dest = buf.chars;
				synchronized (sourceBuf=(TextBuffer)source.textStorage.get()) {
					if ( sourceBuf.chars != null )
						System.arraycopy(sourceBuf.chars, 0, dest, 0, count);
					else if ( sourceBuf.value != null )
						sourceBuf.value.getChars(0, count, dest, 0);
					}
				}
			return dirty;
			}
		}

	// Must notify listeners
	public final void setValue(NumericValue value) {
		PaddedText source; boolean changed; int maxLength, oldLength; TextBuffer current;
		TextBuffer buf = (TextBuffer) textStorage.get();
		// value could be numeric or plain text
		if ( value != null )
			source = value.toStr();
		else
			source = new PaddedText();
		maxLength = computeMaxLength();
		changed = false;
		synchronized (buf) {
			// No limit: the text takes exactly the source's length, with no padding.
			if ( maxLength == -1 ) {
				oldLength = length();
				if ( replaceChars(source, source.length()) ) {
					buf.value = null;
					changed = true;
					}
				else if ( buf.value != null && buf.count != buf.value.length() ) {
					buf.value = null;
					changed = true;
					}
				else if ( oldLength != length() )
					changed = true;
				// shrink an oversized buffer
				synchronized ( current=(TextBuffer)textStorage.get() ) {
					// Shrinks only a badly oversized array: count 10 with 1024 slots gives 148 <
					// 256, so the array becomes 148 slots; with 512 slots, 148 < 128 fails and
					// nothing changes.
					if ( current.chars!=null && (current.count<<1) + 128 < current.chars.length/4 ) {
						char[] smaller = new char[(current.count<<1) + 128];
						System.arraycopy(current.chars, 0, smaller, 0, current.count);
						current.chars = smaller;
						}
					}
				}
			else if ( justifyMode == 1 ) {
				ensureCapacity(0);
				if ( source.length() < width ) {
					changed = replaceChars(source, source.length());
					// Example: width 5, source "ab" gives "ab   "; a padding slot counts as a
					// change only if it did not already hold a space.
					while ( buf.count<width ) {
						if ( buf.chars[buf.count] != ' ' ) {
							changed = true;
							buf.chars[buf.count] = ' ';
							}
						buf.count++;
						}
					if ( changed ) {
						buf.value = null;
						changed = true;
						}
					}
				else {
					// A source at least width long is cut to its first width chars, e.g. width 5
					// and "abcdefg" gives "abcde".
					if ( replaceChars(source, width) ) {
						buf.value = null;
						changed = true;
						}
					}
				}
			else if ( source.length() > maxLength ) {
				if ( replaceChars(source, maxLength) ) {
					buf.value = null;
					changed = true;
					}
				}
			else {
				// Here justifyMode is never 1, so this is a plain length comparison; it catches a
				// change that replaceChars can miss when the common characters are equal.
				boolean sizeChanged = justifyMode != 1 ?
					length() != source.length() : false;

				if ( replaceChars( source, source.length() ) ) {
					buf.value = null;
					changed = true;
					}
				if ( sizeChanged ) {
					buf.value = null;
					changed = true;
					}
				}
			}
		if ( changed )
			notifyListeners();
		}

	public final NumericValue add(NumericValue o) {
		return numericValue().add(o);
		}

	public final int compareTo(NumericValue value) {
		NumericValue o; int li, t2, d = 0; boolean isSpaces = true;
		// Compares numerically only against the four numeric types, and only when this text is
		// blank (spaces or NULs) or a number.
		if ( (o = value.self()) instanceof IntValue ||
				o instanceof DecimalValue ||
				o instanceof DoubleValue ||
				o instanceof BooleanValue ) {
			for ( li = length()-1; li>=0; li-- )
				if ( (t2 = charAt(li)) != ' ' && t2 != 0 )
					isSpaces = false;
			if ( isSpaces || isNumeric(true, false) ) {
				// Text with a fraction such as "1.5" is compared as a decimal; other numeric text
				// is compared through toInt, which gives 0 for blank text.
				if ( isNullValue() )
					return toBigDecimal().compareTo(o);
				else
					return toInt().compareTo(o);
				}
			}
		// Otherwise compares as text, ignoring trailing spaces on both sides: "ab " equals "ab",
		// and "ab" is less than "abc" because it is shorter.
		PaddedText o2 = o.toStr();
		li = length(); t2 = o2.length();
		for ( ; li>0 && charAt(li-1) == ' '; li-- );
		for ( ; t2>0 && o2.charAt(t2-1) == ' '; t2-- );
		int n = li;
		if ( t2 < li ) n = t2;

		for ( int p=0; p<n; p++ ) {
			if ( (d=charAt(p) - o2.charAt(p)) < 0 )
				return -1;
			if ( d > 0 )
				return 1;
			}
		if ( li < t2 )
			return -1;
		if ( li > t2 )
			return 1;
		return 0;
		}
	public final int intValue() {
		int point; String text;
		// Any text that fails Integer.parseInt, such as a number too large for an int, falls
		// through to 0.
		if ( isNumeric(false, false) ) {
			try {
				return Integer.parseInt(toString().trim());
				}
			catch ( NumberFormatException e ) {
				}
			}
		else if ( isNumeric(true, false) ) {
			// Truncates at the point: "12.7" gives 12, "-3.9" gives -3, ".5" gives 0.
			text = toString();
			point = text.indexOf('.');
			if ( point == 0 )
				return 0;
			else if ( point != -1 )
				text = text.substring(0, point);
			try {
				return Integer.parseInt(text.trim());
				}
			catch ( NumberFormatException e ) {
				}
			}
		return 0;
		}
	public final IntValue toInt() {
		return new IntValue(intValue());
		}
	public final DoubleValue toReal() {
		return new DoubleValue(toString().trim());
		}
	public final PaddedText toStr() {
		return this;
		}
	/**
	 * True when any char is something other than a space or NUL.
	 */
	public final boolean isNonZero() {
		char a;
		for ( int p = 0; p<length(); p++ ) {
			if ( (a=charAt(p)) != ' ' && a != 0 )
				return true;
			}
		return false;
		}
	/**
	 * bias 0 gives width spaces in mode 1 and "" in other modes. bias < 0 gives NUL fill in mode 1
	 * and "" in other modes. bias > 0 fills with char 255.
	 */
	public final void clamp(int bias) {
		int maxLength = computeMaxLength(); char fill; boolean isEmpty;

		isEmpty = bias == 0 && justifyMode != 1;
		fill = ' ';
		if ( bias < 0 )
			if ( justifyMode == 1 )
				fill = (char) 0;
			else
				isEmpty = true;
		if ( bias > 0 ) {
			// Unlimited text outside mode 1 gets a single fill char; unlimited mode 1 text still
			// becomes "".
			if ( justifyMode != 1 && maxLength == -1 )
				maxLength = 1;
			fill = (char) 255;
			}

		if ( isEmpty || maxLength<=0 )
			setObject("");
		else {
			char[] chars = new char[maxLength];
			for ( int p=0; p<chars.length; p++ )
				chars[p] = fill;
			setObject(new String(chars));
			}
		}
	public final NumericValue negate() {
		return numericValue().negate();
		}

	public final DecimalValue toBigDecimal() {
		return new DecimalValue(toString().trim());
		}

	/**
	 * Mode 1 with a limit reports its declared width; all other cases report the current length.
	 */
	public final int getWidth() {
		return (justifyMode == 1 && width >= 0) ?
			width : length();
		}

	/**
	 * Trailing spaces are cut into a new mode-1 PaddedText whose width equals the trimmed length;
	 * "   " gives an empty one.
	 */
	public final PaddedText withoutTrailingSpace() {
		int len = length();
		if ( len == 0 )
			return this;
		if ( charAt(len-1) != ' ' )
			return this;
		while ( --len > 0 && charAt(len-1) == ' ' );
		return new PaddedText(toString().substring(0, len));
		}

	public final void readFrom(ValueBuffer tb) {
		TextBuffer buf = (TextBuffer) textStorage.get();

		if ( justifyMode == 1 ) {
			boolean changed; char ch;
			// Mode 1 reads exactly maxLength chars, or everything remaining when there is no
			// limit; it never reads a length or terminator.
			int len = computeMaxLength();
			if ( len == -1 )
				len = tb.remaining();
			if ( len == -1 )
				len = 0;
 
			synchronized (buf) {
				changed =	ensureCapacity(len);
				for ( int p=0; p<len; p++ ) {
					ch = tb.readChar();
					if ( !changed && buf.chars[p] != ch)
						changed = true;
					buf.chars[p] = ch;
					}
				buf.count = len;
				if ( changed )
					buf.value = null;
				}
			if ( changed )
				notifyListeners();
			}
		else if ( justifyMode == 3 ) {
			boolean changed; char ch;
			// Mode 3 starts with a length byte; when less data remains than it claims, only what
			// remains is kept.
			int len = tb.readByte();
			if ( !tb.hasAtLeast(len) )
				// not enough data left, take what remains
				len = tb.remaining() ;
			changed = len != length();

			synchronized (buf) {
				// Does not *reduce* if currently bigger
				changed = ensureCapacity(len) || changed;
				// Always consumes width-1 chars but stores only the first len, so the padding from
				// writeTo is skipped. Example: width 6, "ab" reads byte 2 and five chars, and
				// keeps "ab".
				for ( int p=0; p<width-1; p++ ) {
					ch = tb.readChar();
					if ( p<len ) {
						if ( !changed && buf.chars[p] != ch )
							changed = true;
						buf.chars[p] = ch;
						}
					}
				buf.count = len;
				if ( changed )
					buf.value = null;
				}
			if ( changed )
				notifyListeners();
			}
		else if ( justifyMode == 2 ) {
			char ch; boolean changed; boolean done = false;
			// Reads up to width-1 chars while data lasts; the first NUL ends the text, but the
			// rest are still consumed.
			changed = ensureCapacity(width-1);
			synchronized (buf) {
				for ( int p=0; p<width-1 && tb.hasAtLeast(1); p++ ) {
					ch = tb.readChar();
					if ( !done ) {
						if ( ch == 0 ) {
							done = true;
							if ( !changed && p != length() )
								changed = true;
							buf.count = p;
							}
						else {
							if ( !changed && buf.chars[p] != ch )
								changed = true;
							buf.chars[p] = ch;
							}
						}
					}
				// terminator
				ch = tb.readChar();
				if ( !done ) {
					if ( !changed && length() != width-1 )
						changed = true;
					buf.count = width-1;
					}
				if ( changed )
					buf.value = null;
				}
			if ( changed )
				notifyListeners();
			}
		else if ( justifyMode == 4 ) {
			Object sys;
			// The id written by writeTo's putHash is looked up again; only a ValueHolder is
			// accepted, and it replaces this value's storage, so listeners are notified every
			// time.
			if ( (sys=ObjectCodec.getObjectById(
					tb.readInt())) instanceof ValueHolder ) {
				textStorage = (ValueHolder) sys;
				notifyListeners();
				}
			else
				throw new RuntimeException("Address invalid:"+sys);
			}
		else
			throw new RuntimeException("Not yet implemented");
		}
	private void writeChars(ValueBuffer tb) {
		int len = length();
		for ( int p=0; p<len; p++ )
			tb.putChar(charAt(p));
		}
	private static void writePadding(ValueBuffer tb, int len) {
		for ( ; len > 0; len-- )
			tb.putChar(' ');
		}
	public final void writeTo(ValueBuffer tb) {
		// Mode 1 writes just the current chars, with no padding even when the text is shorter than
		// width.
		if ( justifyMode == 1 ) {
			writeChars(tb);
			}
		else if ( justifyMode == 3 ) {
			// Example: width 6, "ab" writes byte 2, then "ab", then three spaces.
			tb.putByte(length());
			writeChars(tb);
			writePadding(tb, width-1-length());
			}
		else if ( justifyMode == 2 ) {
			// Example: width 6, "ab" writes "ab", a 0 byte, then three spaces.
			writeChars(tb);
			tb.putByte(0);
			writePadding(tb, width-1-length());
			}
		else if ( justifyMode == 4 ) {
			tb.putHash(textStorage);
			}
		else
			throw new RuntimeException("Not yet implemented:"+justifyMode);
		}
	/**
	 * Example: width 10 gives 10 in mode 1, 9 in modes 2 and 3, and -1 (no limit) in mode 4.
	 */
	private int computeMaxLength() {
		if ( width == -1 )
			return -1;
		else
			switch ( justifyMode ) {
				case 3:
					return width-1;
				case 2:
					return width-1;
				case 4:
					return -1;
				default:
					return width;
				}
		}
	private NumericValue numericValue() {
		// Strict parsing requires a '.', so text with a point becomes a decimal and whole numbers
		// become an IntValue. Anything else becomes 0.
		if ( isNumeric(true, true) )
			return toBigDecimal();
		else if ( isNumeric(false, false) )
			return toInt();
		else
			return new IntValue(0);
		}
	
	// Optional '-', digits, optional fraction, then only trailing spaces
	public final boolean isNumeric(boolean allowFractions, boolean strict) {
		// Examples: "-12  " passes, "12.5" fails without fractions, ".5" passes with them, "-" and
		// "." fail; leading spaces always fail.
		char ch; int pos, intDigits, fracDigits;
		pos = 0;
		fracDigits = 0;
		if ( length() > 0 && charAt(0) == '-' )
			pos++;
		if ( length() == pos )
			return false;
		ch = charAt(pos);
		if ( (ch >= '0' && ch <= '9') ||
				( ch == '.' && allowFractions ) ) {
			for ( intDigits = 0; pos<length() &&
				((ch=charAt(pos))>='0' && ch<='9'); pos++ )
				intDigits++;
			// Strict mode rejects text that ends right after the integer digits, e.g. "12".
			if ( strict && pos == length() )
				return false;
			if ( allowFractions && pos < length() )
				if ( charAt(pos) =='.' ) {
					pos++;
					for ( fracDigits = 0;
							pos<length() &&
							(ch=charAt(pos))>='0' &&
							ch<='9'; pos++ )
						fracDigits ++;
					}
				else if ( strict )
					return false;
			if ( intDigits != 0 || fracDigits != 0 ) {
				while ( pos < length() ) {
					if ( charAt(pos) != ' ' )
						return false;
					pos++;
					}
				return true;
				}
			else
				return false;
			}
		else
			return false;
		}

	public final boolean isNullValue() {
		// True only for text that passes with fractions but fails as a whole number, e.g. "1.5",
		// ".5" or "3.".
		if ( isNumeric(true, false) && !isNumeric(false, false) )
			return true;
		else
			return false;
		}

	public final NumericValue copyValue() {
		// The copy gets its own storage holding the text as a String; fromLiteral is not carried
		// over.
		PaddedText tv = new PaddedText();
		tv.justifyMode = justifyMode;
		tv.width = width;
		((TextBuffer)tv.textStorage.get()).value = toString();
		return tv;
		}

	public static String trimRight( String s1 ) {
		int e = s1.length();
		for ( ; e>0 && s1.charAt(e-1) == ' '; e-- );
		// Returns the same String when there is nothing to trim.
		if ( e == s1.length() )
			return s1;
		return s1.substring(0, e);
		}
	public final void notifyListeners() {
		TextBuffer buf = (TextBuffer) textStorage.get();
		if ( justifyMode == 2 ) {
			// cut the text at the first NUL
			synchronized ( buf ) {
				// Mode 2 text ends at the first NUL, so anything stored after it is dropped before
				// listeners see it.
				for ( int i = 0; i < buf.count; i++ )
					if ( buf.chars[i] == (char)0 ) {
						buf.count = i;
						break;
						}
				}
			}
		super.notifyListeners();
		}
	}
