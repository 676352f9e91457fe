/*
 * Matches one input character whose class bit is allowed by a bit mask, consumes it, appends it to
 * the cursor and records its class bit in the cursor's class mask. Masks come from a string of
 * class codes, from the shared constants, or from negating another node.
 */
package unnamed;

public final class CharTypeNode extends PatternNode{
	private CharClass type;
	private int mask;
	public static CharTypeNode ANY = new CharTypeNode(CharClass.ALPHA, -1);
	public static CharTypeNode WORD = new CharTypeNode(CharClass.ALPHA, CharClass.NUMERIC.bit);
	public static CharTypeNode NOT_WORD;
	
	static {
		new CharTypeNode(CharClass.ALPHA);
		new CharTypeNode(CharClass.NUMERIC);
		NOT_WORD = new CharTypeNode(CharClass.SPECIAL, -1 - (CharClass.ALPHA.bit + CharClass.NUMERIC.bit));
	}

	public CharTypeNode(String types) throws ParseException{
		int i = 0;
		while(i < types.length()){
			// The first code decides the symbol that appendTo prints; every code is OR'ed into the
			// mask, and one unknown code rejects the whole string.
			CharClass charType = CharClass.fromCode(types.charAt(i));
			if(charType == null){
				throw new ParseException("Unknown chartype:" + types);
			}
			if(i++ == 0){
				this.type = charType;
			}
			this.mask |= charType.bit;
		}
	}
	
	private CharTypeNode(CharClass type, int mask){
		this.type = type;
		// The node's own class bit is always included, so ANY, whose mask is -1, accepts every
		// class.
		this.mask = type.bit | mask;
	}
	
	private CharTypeNode(CharClass type){
		this.type = type;
		this.mask = type.bit;
	}
	
	public final CharTypeNode negate(){
		// -1 - mask equals the bitwise complement of the mask; the private constructor then ORs
		// this node's type bit back in.
		return new CharTypeNode(this.type, -1 - this.mask);
	}
	
	@Override
	public final boolean matchWithBacktrack(ParseCursor cursor){
		if(cursor.atEnd()){
			return false;
		}
		CharClass c;
		// Succeeds only when the character's class bit is set in the mask; for example, WORD's
		// mask is ALPHA.bit | NUMERIC.bit.
		if(((c = CharClass.classify((char)cursor.peek())).bit & this.mask) == c.bit){
			cursor.appendChar(cursor.next());
			cursor.classMask = c.bit;
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean matchOnce(ParseCursor cursor){
		// A single character leaves no choices, so both match modes are the same test.
		return this.matchWithBacktrack(cursor);
	}
	
	@Override
	public final void appendTo(ParseCursor cursor){
		cursor.appendChar(this.type.symbol);
	}
	
	@Override
	public final Integer length(){
		return 1;
	}
}
