package unnamed;

/**
 * Text value kept in a TextBuffer reached through storage3. justifyMode and width set its on-wire
 * layout and its maximum length. A width of -1 means no limit.
 */
public final class PaddedText extends NumericValue {
	public boolean fromLiteral;
	// 1 plain, 2 zero-terminated, 3 length-prefixed, 4 held by reference
	public int justifyMode = 1;
	public int width = -1;

	private static TextBufferFactory bufferFactory =
		new TextBufferFactory((byte) 0);
	public ValueHolder storage3 = new EagerHolder(bufferFactory);

	static {
		"0123456789abcdef".toCharArray();
		}

	/**
	 * Wraps a holder that is not shared in a PerThreadHolder before the superclass step runs.
	 */
	public final void makeUnique() {
		if ( !storage3.isShared() ) {
			storage3 = new PerThreadHolder(bufferFactory, storage3);
			}
		super.makeUnique();
		}

	/**
	 * Returns this when the holder is not shared. Otherwise returns a copy bound to the given
	 * thread.
	 */
	public final Object getValue(Thread thread) {
		if ( !storage3.isShared() )
			return this;
		return new PaddedText(this, thread);
		}
	private PaddedText(PaddedText other, Thread thread) {
		super(other, thread);
		this.justifyMode = other.justifyMode;
		this.fromLiteral = other.fromLiteral;
		this.width = other.width;
		if ( thread != null )
			this.storage3 = other.storage3.forThread(thread);
		}

	public PaddedText() {}
	/**
	 * clamp(0) fills plain mode with spaces, so a width of 5 starts as five spaces.
	 */
	public PaddedText(int width) {
		this.width = width;
		clamp(0);
		}
	/**
	 * Width is taken from the literal, so later plain-mode assignments pad or cut to that length.
	 */
	public PaddedText(String text) {
		TextBuffer buf = (TextBuffer)storage3.get();
		this.width = text.length();
		this.fromLiteral = true;
		buf.value = text;
		}

	/**
	 * The cached string is rebuilt from chars when cleared. With a width set and no content, the
	 * result is null.
	 */
	public final String toString() {
		TextBuffer buf;
		if ( (buf=(TextBuffer)storage3.get()).value == null ) {
			// Does *WRITE* not read
			if ( buf.chars != null )
				buf.value = new String(buf.chars, 0, buf.count);
			else if ( width == -1 )
				buf.value = "";
			}
		return buf.value;
		}
	/**
	 * The same text without trailing spaces, so "ab  " gives "ab".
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
		synchronized ( buf=(TextBuffer)storage3.get() ) {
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
	 * chars takes precedence over value, the same as in charAt.
	 */
	private int length2() {
		TextBuffer buf;
		synchronized (buf=(TextBuffer)storage3.get()) {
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
	private boolean ensureCapacity( int na ) {
		// The returned true means the old contents are gone and the caller must rewrite every
		// position. A fresh array gets max(maxl, na) slots.
		char[] na2; int maxl;
		TextBuffer buf;
		synchronized ( buf=(TextBuffer)storage3.get() ) {
			maxl = computeMaxLength();
			if ( buf.chars == null ) {
				if ( buf.value == null ) {
					buf.chars = new char[maxl>na?maxl:na];
					buf.count = 0;
					}
				else {
					buf.chars = buf.value.toCharArray();
					buf.count = buf.chars.length;
					}
				}
			if ( buf.chars.length >= na )
				return false;
			na2 = new char[maxl>na?maxl:na];
			buf.count = 0;
			buf.chars = na2;
			buf.value = null;
			return true;
			}
		}

	/**
	 * Sets count to lMx. It compares from the end backward only until the first difference, then
	 * bulk-copies the remaining prefix [0, lMx). It returns true when a reallocation, a
	 * non-numeric tail or a changed char means listeners must be told.
	 */
	private boolean replaceChars(PaddedText o, int lMx) {
		boolean dirty;
		TextBuffer buf;
		synchronized (buf=(TextBuffer)storage3.get()) {
			dirty = ensureCapacity(lMx);
			dirty = dirty || ! hasListeners();
			for ( buf.count=lMx; lMx>0 && !dirty; ) {
				char x = o.charAt(--lMx);
				dirty = x != buf.chars[lMx];
				buf.chars[lMx] = x;
				}
			if ( lMx>0 ) {
				TextBuffer tb2; char[] src = buf.chars;
				synchronized (tb2=(TextBuffer)o.storage3.get()) {
					if ( tb2.chars != null )
						System.arraycopy(tb2.chars, 0, src, 0, lMx);
					else if ( tb2.value != null )
						tb2.value.getChars(0, lMx, src, 0);
					}
				}
			return dirty;
			}
		}

	// Must notify listeners
	public final void setValue(NumericValue value) {
		PaddedText o2; boolean async; int c, lA, lA2; TextBuffer tb2;
		TextBuffer buf = (TextBuffer) storage3.get();
		// value could be numeric or plain text
		if ( value != null )
			o2 = value.toStr();
		else
			o2 = new PaddedText();
		c = computeMaxLength();
		async = false;
		synchronized (buf) {
			// With no length limit, the whole source is copied and the length follows it.
			if ( c == -1 ) {
				lA = length2();
				if ( replaceChars(o2, lA2=o2.length2()) ) {
					buf.value = null;
					async = true;
					}
				else if ( buf.value != null && buf.count != buf.value.length() ) {
					buf.value = null;
					async = true;
					}
				else if ( lA != length2() )
					async = true;
				// shrink an oversized buffer
				synchronized ( tb2=(TextBuffer)storage3.get() ) {
					// Shrinks when capacity is over four times 2*count+128. With count 10 the
					// threshold is 148, so an array of 596 or more shrinks to 148.
					if ( tb2.chars!=null && (tb2.count<<1) + 128 < tb2.chars.length/4 ) {
						char[] na = new char[(tb2.count<<1) + 128];
						System.arraycopy(tb2.chars, 0, na, 0, tb2.count);
						tb2.chars = na;
						}
					}
				}
			else if ( justifyMode == 1 ) {
				ensureCapacity(0);
				// A shorter source is copied and then space-padded up to width. A longer one is
				// cut to width.
				if ( (lA = o2.length2()) < width ) {
					async = replaceChars(o2, lA2=o2.length2());
					while ( buf.count<width ) {
						if ( buf.chars[buf.count] != ' ' ) {
							async = true;
							buf.chars[buf.count] = ' ';
							}
						buf.count++;
						}
					if ( async ) {
						buf.value = null;
						async = true;
						}
					}
				else {
					if ( replaceChars(o2, lA2=width) ) {
						buf.value = null;
						async = true;
						}
					}
				}
			else if ( o2.length2() > c ) {
				if ( replaceChars(o2, lA=c) ) {
					buf.value = null;
					async = true;
					}
				}
			else {
				boolean sizeChanged = justifyMode != 1 ?
					length2() != o2.length2() : false;

				if ( replaceChars( o2, (lA2 = o2.length2()) ) ) {
					buf.value = null;
					async = true;
					}
				if ( sizeChanged ) {
					buf.value = null;
					async = true;
					}
				}
			}
		if ( async )
			notifyListeners();
		}

	public final NumericValue add2(NumericValue o) {
		return numericValue().add2(o);
		}

	public final int compareTo(NumericValue value) {
		NumericValue o; int li, t2, d = 0; boolean isSpaces = true;
		// Compares as a number only against numeric types, and only if this text is blank (spaces
		// or NULs) or numeric. Fractional text goes through the decimal path.
		if ( (o = value.self()) instanceof IntValue ||
				o instanceof DecimalValue ||
				o instanceof DoubleValue ||
				o instanceof BooleanValue ) {
			for ( li = length2()-1; li>=0; li-- )
				if ( (t2 = charAt(li)) != ' ' && t2 != 0 )
					isSpaces = false;
			if ( isSpaces || isNumeric(true, false) ) {
				if ( isNullValue() )
					return toBigDecimal().compareTo(o);
				else
					return toInt().compareTo(o);
				}
			}
		PaddedText o2 = o.toStr();
		li = length2(); t2 = o2.length2();
		// Trailing spaces are ignored on both sides. When one is a prefix of the other, the
		// shorter sorts first.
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
	/**
	 * Fractions are cut at '.', so "12.7" gives 12 and ".5" gives 0. Text that does not parse
	 * gives 0.
	 */
	public final int intValue2() {
		int r; String v;
		if ( isNumeric(false, false) ) {
			try {
				return Integer.parseInt(toString().trim());
				}
			catch ( NumberFormatException e ) {
				}
			}
		else if ( isNumeric(true, false) ) {
			v = toString();
			r = v.indexOf('.');
			if ( r == 0 )
				return 0;
			else if ( r != -1 )
				v = v.substring(0, r);
			try {
				return Integer.parseInt(v.trim());
				}
			catch ( NumberFormatException e ) {
				}
			}
		return 0;
		}
	public final IntValue toInt() {
		return new IntValue(intValue2());
		}
	public final DoubleValue toReal() {
		return new DoubleValue(toString().trim());
		}
	public final PaddedText toStr() {
		return this;
		}
	public final boolean isNonZero() {
		char a;
		for ( int t2 = 0; t2<length2(); t2++ ) {
			if ( (a=charAt(t2)) != ' ' && a != 0 )
				return true;
			}
		return false;
		}
	/**
	 * bias < 0 fills with NUL in plain mode and clears the other modes. bias > 0 fills with char
	 * 255. bias 0 fills with spaces in plain mode and clears the other modes.
	 */
	public final void clamp(int bias) {
		int c = computeMaxLength(); char b0, b1; boolean isEmpty;

		isEmpty = bias == 0 && justifyMode != 1;
		b0 = ' ';
		if ( bias < 0 )
			if ( justifyMode == 1 )
				b0 = (char) 0;
			else
				isEmpty = true;
		if ( bias > 0 ) {
			// An unlimited non-plain value still gets one filler char.
			if ( justifyMode != 1 && c == -1 )
				c = 1;
			b0 = (char) 255;
			}

		if ( isEmpty || c<=0 )
			setObject("");
		else {
			char[] bytes = new char[c];
			for ( int p=0; p<bytes.length; p++ )
				bytes[p] = b0;
			setObject(new String(bytes));
			}
		}
	public final NumericValue negate() {
		return numericValue().negate();
		}

	public final DecimalValue toBigDecimal() {
		return new DecimalValue(toString().trim());
		}

	public final int getWidth() {
		return (justifyMode == 1 && width >= 0) ?
			width : length2();
		}

	public final PaddedText withoutTrailingSpace() {
		int len = length2();
		if ( len == 0 )
			return this;
		if ( charAt(len-1) != ' ' )
			return this;
		while ( --len > 0 && charAt(len-1) == ' ' );
		return new PaddedText(toString().substring(0, len));
		}

	public final void readFrom(TextBuffer2 tb) {
		TextBuffer buf = (TextBuffer) storage3.get();

		if ( justifyMode == 1 ) {
			boolean async; char ch;
			int len = computeMaxLength();
			// With no width, plain mode reads everything that remains in the source.
			if ( len == -1 )
				len = tb.remaining();
			if ( len == -1 )
				len = 0;
 
			synchronized (buf) {
				async =	ensureCapacity(len);
				for ( int p=0; p<len; p++ ) {
					ch = tb.readChar();
					if ( !async && buf.chars[p] != ch)
						async = true;
					buf.chars[p] = ch;
					}
				buf.count = len;
				if ( async )
					buf.value = null;
				}
			if ( async )
				notifyListeners();
			}
		else if ( justifyMode == 3 ) {
			boolean async; char ch;
			// The leading byte gives the length. A length larger than the data left is cut to the
			// data that remains.
			int len = tb.readByte();
			if ( !tb.hasAtLeast(len) )
				// not enough data left, take what remains
				len = tb.remaining() ;
			async = len != length2();

			synchronized (buf) {
				// Does not *reduce* if currently bigger
				async = ensureCapacity(len) || async;
				// Always consumes width-1 chars so the next field starts at a fixed offset. Only
				// the first len chars are kept.
				for ( int p2=0; p2<width-1; p2++ ) {
					ch = tb.readChar();
					if ( p2<len ) {
						if ( !async && buf.chars[p2] != ch )
							async = true;
						buf.chars[p2] = ch;
						}
					}
				buf.count = len;
				if ( async )
					buf.value = null;
				}
			if ( async )
				notifyListeners();
			}
		else if ( justifyMode == 2 ) {
			char ch; boolean async; boolean done = false;
			async = ensureCapacity(width-1);
			synchronized (buf) {
				// Reads at most width-1 chars. The first NUL ends the text but the scan continues.
				// One more char, the terminator, is then read.
				for ( int p=0; p<width-1 && tb.hasAtLeast(1); p++ ) {
					ch = tb.readChar();
					if ( !done ) {
						if ( ch == 0 ) {
							done = true;
							if ( !async && p != length2() )
								async = true;
							buf.count = p;
							}
						else {
							if ( !async && buf.chars[p] != ch )
								async = true;
							buf.chars[p] = ch;
							}
						}
					}
				// terminator
				ch = tb.readChar();
				if ( !done ) {
					if ( !async && length2() != width-1 )
						async = true;
					buf.count = width-1;
					}
				if ( async )
					buf.value = null;
				}
			if ( async )
				notifyListeners();
			}
		else if ( justifyMode == 4 ) {
			Object sys;
			// Replaces storage with the holder looked up by id, so this value shares that buffer.
			if ( (sys=ObjectCodec.getObjectById(
					tb.readInt())) instanceof ValueHolder ) {
				storage3 = (ValueHolder) sys;
				notifyListeners();
				}
			else
				throw new RuntimeException("Address invalid:"+sys);
			}
		else
			throw new RuntimeException("Not yet implemented");
		}
	private void writeChars(TextBuffer2 tb) {
		int len = length2();
		for ( int p=0; p<len; p++ )
			tb.putChar(charAt(p));
		}
	private static void writePadding(TextBuffer2 tb, int len) {
		for ( ; len > 0; len-- )
			tb.putChar((char)' ');
		}
	public final void writeTo(TextBuffer2 tb) {
		if ( justifyMode == 1 ) {
			writeChars(tb);
			}
		else if ( justifyMode == 3 ) {
			// Layout is 1 length byte plus chars plus spaces, so the field fills exactly width
			// slots. For width 8 and "abc": 1 + 3 + 4 = 8.
			tb.putByte(length2());
			writeChars(tb);
			writePadding(tb, width-1-length2());
			}
		else if ( justifyMode == 2 ) {
			writeChars(tb);
			// Layout is chars, then a NUL, then spaces, also totalling width.
			tb.putByte(0);
			writePadding(tb, width-1-length2());
			}
		else if ( justifyMode == 4 ) {
			tb.putHash(storage3);
			}
		else
			throw new RuntimeException("Not yet implemented:"+justifyMode);
		}
	private int computeMaxLength() {
		if ( width == -1 )
			return -1;
		else
			switch ( justifyMode ) {
				// One slot is reserved for the length byte or the terminator.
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
		char b0; int aba, aba2, c2;
		aba = 0;
		c2 = 0;
		if ( length2() > 0 && charAt(0) == '-' )
			aba++;
		if ( length2() == aba )
			return false;
		b0 = charAt(aba);
		if ( (b0 >= '0' && b0 <= '9') ||
				( b0 == '.' && allowFractions ) ) {
			for ( aba2 = 0; aba<length2() &&
				((b0=charAt(aba))>='0' && b0<='9'); aba++ )
				aba2++;
			// In strict mode, digits running to the end or followed by something other than '.' do
			// not count.
			if ( strict && aba == length2() )
				return false;
			if ( allowFractions && aba < length2() )
				if ( charAt(aba) =='.' ) {
					aba++;
					for ( c2 = 0;
							aba<length2() &&
							(b0=charAt(aba))>='0' &&
							b0<='9'; aba++ )
						c2 ++;
					}
				else if ( strict )
					return false;
			if ( aba2 != 0 || c2 != 0 ) {
				while ( aba < length2() ) {
					if ( charAt(aba) != ' ' )
						return false;
					aba++;
					}
				return true;
				}
			else
				return false;
			}
		else
			return false;
		}

	/**
	 * True only for numeric text that contains a fractional point.
	 */
	public final boolean isNullValue() {
		if ( isNumeric(true, false) && !isNumeric(false, false) )
			return true;
		else
			return false;
		}

	/**
	 * Copies the text, mode and width. The new value gets its own buffer.
	 */
	public final NumericValue copyValue() {
		PaddedText tv = new PaddedText();
		tv.justifyMode = justifyMode;
		tv.width = width;
		((TextBuffer)tv.storage3.get()).value = toString();
		return tv;
		}

	public static String trimRight( String s1 ) {
		int e = s1.length();
		for ( ; e>0 && s1.charAt(e-1) == ' '; e-- );
		if ( e == s1.length() )
			return s1;
		return s1.substring(0, e);
		}
	public final void notifyListeners() {
		TextBuffer buf = (TextBuffer) storage3.get();
		if ( justifyMode == 2 ) {
			// cut the text at the first NUL
			synchronized ( buf ) {
				for ( int _j = 0; _j < buf.count; _j++ )
					if ( buf.chars[_j] == (char)0 ) {
						buf.count = _j;
						break;
						}
				}
			}
		super.notifyListeners();
		}
	}
