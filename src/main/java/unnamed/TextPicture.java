/*
 * Fixed-width text field from a picture of '@', 's' or 'S' and a width: format pads with spaces or
 * truncates, and parse drops trailing spaces.
 */
package unnamed;

public final class TextPicture extends PictureFormat
{
	private int width = 0;

	public TextPicture(String picture)
	{
		super(picture);
		FormatCursor f = new FormatCursor(picture);

		if ((!f.accept('@')) || (!f.acceptAny("sS".toCharArray())))
			throw new IllegalArgumentException("Invalid Picture");

		Integer w = f.readInteger();
		if (w == null) throw new IllegalArgumentException("Invalid Picture");
		this.width = w;

		if (!f.atEnd()) throw new IllegalArgumentException("Invalid Picture");
	}

	/**
	 * Only trailing spaces are removed; leading spaces are kept.
	 */
	@Override
	public final String parse(String input)
	{
		this.overflowed = false;
		int lpos = input.length();
		while ((lpos > 0) && (input.charAt(lpos - 1) == ' ')) lpos--;
		return input.substring(0, lpos);
	}

	/**
	 * In strict mode, over-long text becomes a row of '$' with overflowed set; otherwise any text
	 * beyond width is cut off.
	 */
	@Override
	public final String format(String input)
	{
		this.overflowed = false;
		input = parse(input);

		char[] ret = new char[this.width];
		boolean overflow = false;
		if ((input.length() > this.width) && (this.strict)) overflow = true;

		if (overflow)
		{
			this.overflowed = true;
			ret = new char[this.width];
			for (int i = 0; i < ret.length; i++)
				ret[i] = '$';
			return new String(ret);
		}

		input.getChars(0, input.length() > this.width ? this.width : input.length(), ret, 0);
		for (int i = input.length(); i < this.width; i++)
			ret[i] = ' ';

		return new String(ret);
	}

	@Override
	public final int getWidth()
	{
		return this.width;
	}

	/**
	 * One '$' per column.
	 */
	@Override
	public final String getMask()
	{
		char[] ret = new char[this.width];
		for (int i = 0; i < ret.length; i++)
			ret[i] = '$';
		return new String(ret);
	}
}
