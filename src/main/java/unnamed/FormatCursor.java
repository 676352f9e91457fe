package unnamed;

/**
 * Reads a picture or format string from the left. peek past the end gives '\0'; nextChar past the
 * end and fail throw IllegalArgumentException.
 */
final class FormatCursor
{
	private final String text;
	private int pos;

	FormatCursor(String text)
	{
		this.text = text;
	}

	public final boolean atEnd()
	{
		return pos >= text.length();
	}

	public final char peek(int offset)
	{
		int p = pos + offset;
		return p < text.length() ? text.charAt(p) : '\0';
	}

	public final char nextChar()
	{
		if (atEnd()) fail("Unexpected end");
		return text.charAt(pos++);
	}

	/**
	 * Consumes c if it is the next character.
	 */
	public final boolean accept(char c)
	{
		if (atEnd() || text.charAt(pos) != c) return false;
		pos++;
		return true;
	}

	public final boolean acceptAny(char[] chars)
	{
		for (char c : chars)
			if (accept(c)) return true;
		return false;
	}

	/**
	 * Reads a run of digits; null when there is none.
	 */
	public final Integer readInteger()
	{
		int start = pos;
		while (!atEnd() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') pos++;
		if (start == pos) return null;
		return Integer.valueOf(text.substring(start, pos));
	}

	/**
	 * The text up to end, which is left unread; null, reading nothing, when end does not follow.
	 */
	public final String readUntil(char end)
	{
		int p = text.indexOf(end, pos);
		if (p < 0) return null;
		String s = text.substring(pos, p);
		pos = p;
		return s;
	}

	public final void fail(String message)
	{
		throw new IllegalArgumentException(message);
	}
}
