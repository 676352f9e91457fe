/*
 * Formats and parses values against a literal pattern in which '#' and '<' stand for digit columns
 * and other characters are copied as they are. The picture is '@', a 'p' or 'P' delimiter, the
 * pattern, that same delimiter again and an optional 'b' for blank when zero. format fills the
 * pattern from the input's digits, and parse recovers the digits with the backtracking
 * matchPattern.
 */
package unnamed;

public final class PatternPicture extends PictureFormat
{
	private String pattern;
	private boolean blankWhenZero;

	public PatternPicture(String picture)
	{
		super(picture);
		FormatCursor f = new FormatCursor(picture);

		if (!f.accept('@')) f.fail("Invalid Picture");
		char ch = f.nextChar();

		if ((ch != 'p') && (ch != 'P')) f.fail("Invalid Picture");

		this.pattern = f.readUntil(ch);
		if (this.pattern == null) f.fail("Invalid Picture");
		f.nextChar();

		if (f.accept('b')) this.blankWhenZero = true;
	}

	/**
	 * Matches the rest of the pattern against the rest of the input and collects digits with
	 * append. A digit column takes the next input character if it is a digit, with a space
	 * counting as '0', and the remaining pattern then matches; otherwise it contributes '0'
	 * without taking input. A literal is consumed when the input shows it and otherwise counts as
	 * absent.
	 */
	private boolean matchPattern(TextCursor src)
	{
		while (true)
		{
			if (src.patternDone())
			{
				if (src.inputDone())
					return true;
				else
					return false;
			}

			char ch = src.patternChar();

			if ((ch == '<') || (ch == '#'))
			{
				if (src.inputDone()) continue;

				Object oldPos = src.save();
				ch = src.inputChar(true);
				if (ch == ' ') ch = '0';

				if ((ch >= '0') && (ch <= '9'))
				{
					src.append(ch);
					if (matchPattern(src)) continue;
				}

				src.restore(oldPos);
				src.append('0');
			}
			else
			{
				if (src.inputDone())
				{
					Object oldPos = src.save();

					if (!matchPattern(src))
					{
						src.restore(oldPos);
						return false;
					}
				}
				else
				{
					if (src.inputChar(false) != ch)
					{
						Object oldPos = src.save();

						if (!matchPattern(src))
						{
							src.restore(oldPos);
							return false;
						}
					}
					else
						src.inputChar(true);
				}
			}
		}
	}

	/**
	 * A failed match sets overflowed and returns an empty string; trailing '0' characters are
	 * removed from the collected digits, keeping at least one.
	 */
	@Override
	public final String parse(String input)
	{
		input = input.trim();
		TextCursor tc = new TextCursor(input, this.pattern);

		this.overflowed = false;

		if (!matchPattern(tc))
		{
			this.overflowed = true;
			return "";
		}

		while ((tc.output.length() > 1) && (tc.output.charAt(tc.output.length() - 1) == '0'))
			tc.output.setLength(tc.output.length() - 1);

		return tc.toString();
	}

	/**
	 * Leading spaces and zeros are dropped first. '#' and '<' then take input digits left to
	 * right, and '0' once input runs out. Extra input or a non-digit sets overflowed and returns
	 * the pattern.
	 */
	@Override
	public final String format(String input)
	{
		input = input.trim();
		int i = 0;
		while (i < input.length())
		{
			char ch = input.charAt(i);
			if ((ch != ' ') && (ch != '0')) break;
			i++;
		}

		if (i > 0) input = input.substring(i);
		TextCursor tc = new TextCursor(input, this.pattern);

		this.overflowed = false;

		boolean success = true;

		int placeholders = 0;
		while (true)
		{
			if (tc.patternDone())
			{
				if (tc.inputDone())
					tc.emitPlaceholders(placeholders);
				else
					success = false;

				break;
			}

			char ch = tc.patternChar();
			if (ch == '#')
			{
				tc.emitPlaceholders(placeholders);
				placeholders = 0;

				if (tc.inputDone()) ch = '0';
				else ch = tc.inputChar(true);
				if ((ch >= '0') && (ch <= '9'))
					tc.append(ch);
				else
				{
					success = false;
					break;
				}
			}
			else if (ch == '<')
			{
				placeholders++;
				if (tc.inputDone())
					tc.append('0');
				else
				{
					ch = tc.inputChar(true);
					if ((ch < '0') || (ch > '9'))
					{
						success = false;
						break;
					}
					tc.append(ch);
				}
			}
			else
			{
				tc.emitPlaceholders(placeholders);
				placeholders = 0;
				tc.append(ch);
			}
		}

		if (!success)
		{
			this.overflowed = true;
			return this.pattern;
		}

		String ret = tc.toString();

		if (blankWhenZero)
		{
			boolean blankZero = true;

			for (int j = 0; j < ret.length(); j++)
			{
				char ch = ret.charAt(j);

				if (ch != '0')
				{
					if (ch != ' ')
					{
						blankZero = false;
						break;
					}
				}
			}

			// Output made only of '0' and spaces becomes empty.
			if (blankZero == true) return "";
		}

		return ret;
	}

	@Override
	public final int getWidth()
	{
		return this.pattern.length();
	}

	@Override
	public final String getMask()
	{
		return this.pattern;
	}
}
