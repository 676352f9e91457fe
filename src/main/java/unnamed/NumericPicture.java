/*
 * Reads a numeric picture such as "@n$-10.2b" into layout settings, then converts values between
 * plain decimal text and a fixed-width display field. The constructor reads the picture in a fixed
 * order: prefix currency, leading sign or '(', fill character, width, grouping character, decimal
 * marker with digit count, ')' or trailing sign, suffix currency and blank flag. parseOrFormat
 * strips prefix, suffix, signs and separators to give text like "-1234.5". parse returns that
 * text. format runs it on input PaddedText does not report as numeric, then lays the digits out
 * right to left in width columns. An unreadable or oversized value becomes the '#' row from
 * overflow(), which also sets the inherited overflowed flag.
 */
package unnamed;

import java.math.BigDecimal;

public final class NumericPicture extends PictureFormat
{
	/**
	 * Currency text from parseCurrency; formatted output places it leftmost, before any leading
	 * sign.
	 */
	private String prefix = "";
	private String suffix = "";
	/**
	 * SignMode code from parseSign; NONE when the picture is parenthesized.
	 */
	private int leadingSign;
	private int trailingSign;
	private boolean parenthesized;
	/**
	 * Column count of every string that format and getMask return.
	 */
	private int width;
	/**
	 * GroupingMode code for the thousands separator; COMMA unless a fill character or a grouping
	 * character changes it.
	 */
	private int groupingMode;
	private int decimalMode;
	/**
	 * Digits after the point. A written count of 0 is stored as -1, which keeps any fraction
	 * unrounded. The default 0, used when there is no decimal marker, forces rounding to a whole
	 * number.
	 */
	private int decimalDigits;
	private boolean blankWhenZero;
	/**
	 * PadMode code; any value but NO_PAD makes format pad the digit area up to the reserved left
	 * columns.
	 */
	private int fillMode;

	public NumericPicture(String picture)
	{
		super(picture);
		FormatCursor f = new FormatCursor(picture);

		if ((!f.accept('@')) || (!f.acceptAny("nN".toCharArray()))) throw new IllegalArgumentException("Invalid Picture");

		this.prefix = parseCurrency(f);

		// '(' shows negatives in parentheses and takes the place of both sign positions, so a ')'
		// is required later instead of a trailing sign.
		if (f.accept('('))
		{
			parenthesized = true;
			leadingSign = SignMode.NONE;
		}
		else
		{
			leadingSign = parseSign(f);
		}

		this.fillMode = PadMode.NO_PAD;
		this.groupingMode = GroupingMode.COMMA;

		// fill records that the picture chose its own padding or grouping; only the comma decimal
		// branch reads it.
		boolean fill = false;
		// A fill character turns off the default comma grouping; a grouping character after the
		// width can turn grouping back on.
		if (f.accept('0'))
		{
			fillMode = PadMode.ZERO_PAD;
			groupingMode = GroupingMode.NONE;
			fill = true;
		}
		else if (f.accept('_'))
		{
			fillMode = PadMode.SPACE_PAD;
			groupingMode = GroupingMode.NONE;
			fill = true;
		}
		else if (f.accept('*'))
		{
			fillMode = PadMode.ASTERISK_PAD;
			groupingMode = GroupingMode.NONE;
			fill = true;
		}

		Integer w = f.readInteger();
		if (w == null) throw new IllegalArgumentException("Invalid Picture");
		this.width = w;

		// A '.' followed by a digit starts an explicit decimal part, so only a '.' followed by
		// something else means period grouping: "@n10.2" keeps commas, "@n10.v2" groups with
		// periods.
		if (f.peek(0) == '.')
		{
			char c = f.peek(1);
			if (c < '0' || c > '9')
			{
				f.accept('.');
				groupingMode = GroupingMode.PERIOD;
				fill = true;
			}
		}
		else if (f.accept('-'))
		{
			groupingMode = GroupingMode.MINUS;
			fill = true;
		}
		else if (f.accept('_'))
		{
			groupingMode = GroupingMode.SPACE;
			fill = true;
		}

		decimalMode = DecimalMode.NONE;

		if (f.accept('.'))
		{
			decimalMode = DecimalMode.EXPLICIT;
			Integer d = f.readInteger();
			if (d == null) throw new IllegalArgumentException("Invalid Picture");
			decimalDigits = d;
			if (decimalDigits == 0) decimalDigits = -1;
		}
		else if (f.accept('v'))
		{
			decimalMode = DecimalMode.IMPLIED;
			Integer d = f.readInteger();
			if (d == null) throw new IllegalArgumentException("Invalid Picture");
			decimalDigits = d;
			if (decimalDigits == 0) decimalDigits = -1;
		}
		else if ((f.accept('\'')) || (f.accept('`')))
		{
			decimalMode = DecimalMode.COMMA;
			Integer d = f.readInteger();
			if (d == null) throw new IllegalArgumentException("Invalid Picture");
			decimalDigits = d;
			if (decimalDigits == 0) decimalDigits = -1;
			// Comma decimals default to period grouping, as in "1.234,5", unless the picture chose
			// padding or grouping itself.
			if (!fill) groupingMode = GroupingMode.PERIOD;
		}

		if (parenthesized)
		{
			if (!f.accept(')')) throw new IllegalArgumentException("Invalid Picture");
		}
		else
		{
			trailingSign = parseSign(f);
		}

		this.suffix = parseCurrency(f);

		if ((f.acceptAny("bB".toCharArray()))) blankWhenZero = true;

		if (!f.atEnd()) throw new IllegalArgumentException("Invalid Picture");
	}

	/**
	 * Consumes one optional '-' or '+' and returns the matching SignMode code, or NONE when
	 * neither is next.
	 */
	private static int parseSign(FormatCursor f)
	{
		if (f.accept('-')) return SignMode.MINUS;
		if (f.accept('+')) return SignMode.PLUS;
		return SignMode.NONE;
	}

	/**
	 * "$" gives a one-character currency text, and text between two '~' gives a longer one. An
	 * unclosed '~' throws, and no marker gives an empty string.
	 */
	private static String parseCurrency(FormatCursor f)
	{
		if (f.accept('$'))
		{
			return "$";
		}
		else if (f.accept('~'))
		{
			String s = f.readUntil('~');
			if (!f.accept('~')) throw new IllegalArgumentException("Invalid Picture");
			return s;
		}

		return "";
	}

	/**
	 * Returns false instead of throwing when start is negative or value would run past the end;
	 * callers rely on this when probing rpos - 1 on an empty range.
	 */
	private static boolean matchesAt(String input, int start, String value)
	{
		if (start < 0) return false;
		if (start + value.length() > input.length()) return false;

		for (int i = 0; i < value.length(); i++)
			if (input.charAt(i + start) != value.charAt(i)) return false;

		return true;
	}

	@Override
	public final String parse(String input)
	{
		return parseOrFormat(input, true);
	}

	private String parseOrFormat(String input, boolean isParse)
	{
		this.overflowed = false;
		int lpos = 0;
		int rpos = input.length();

		while ((lpos < rpos) && (input.charAt(lpos) == ' ')) lpos++;
		while ((lpos < rpos) && (input.charAt(rpos - 1) == ' ')) rpos--;

		// Prefix and suffix are optional in the input; each is removed only where it actually
		// appears after the spaces are trimmed.
		if ((prefix.length() > 0) && (matchesAt(input, lpos, prefix)))
			lpos += prefix.length();
		if ((suffix.length() > 0) && (matchesAt(input, rpos - suffix.length(), suffix)))
			rpos -= suffix.length();

		boolean negative = false;

		// A '-' at either end marks the value negative; the rpos > lpos test stops a lone "-" from
		// also matching as the trailing sign.
		if ((matchesAt(input, lpos, "-")))
		{
			lpos++;
			negative = true;
		}

		if ((matchesAt(input, rpos - 1, "-")))
			if (rpos > lpos)
			{
				negative = true;
				rpos--;
			}

		// '+' carries no meaning on input and is dropped from either end.
		if ((matchesAt(input, lpos, "+"))) lpos++;
		if ((matchesAt(input, rpos - 1, "+")))
			if (rpos > lpos) rpos--;

		// Enclosing parentheses flip the sign rather than set it, so "-(5)" reads as "5".
		if ((rpos - lpos >= 2) && (input.charAt(lpos) == '(') && (input.charAt(rpos - 1) == ')'))
		{
			negative = !negative;
			lpos++;
			rpos--;
		}

		// Trim trailing zeros from the input if it contains a decimal point: ',' in comma mode,
		// otherwise a '.' that does not group thousands
		char point = (decimalMode == DecimalMode.COMMA) ? ',' : '.';
		boolean decimalPoint = false;
		for (int i = lpos; i < rpos; i++)
			if (input.charAt(i) == point) decimalPoint = true;
		if ((decimalMode == DecimalMode.NONE) && (groupingMode == GroupingMode.PERIOD)) decimalPoint = false;

		// Zeros are trimmed only when a point is present: "1.50" becomes "1.5", but "150" and
		// "1.000" with period grouping are left alone.
		if (decimalPoint)
		{
			while (lpos < rpos && input.charAt(rpos - 1) == '0')
				rpos--;

			// Once trailing zeros are gone, a bare point is removed as well, so "2.00" becomes
			// "2".
			if (lpos < rpos && input.charAt(rpos - 1) == point)
				rpos--;
		}

		// There is at least one digit
		int numDigits = rpos - lpos;
		if (numDigits == 0) numDigits++;

		// Sizes the buffer so that everything prepended later always fits: a '0' before a bare
		// point, zero padding for implied digits, and a '-'.
		if (decimalMode == DecimalMode.IMPLIED)
		{
			if (numDigits < decimalDigits + 2) numDigits = decimalDigits + 2;
		}
		else
		{
			numDigits++; // Add decimal point character
		}

		if (negative) numDigits++; // Add sign character
		numDigits++; // Prevent array slice collision

		char[] paddedinput = new char[numDigits];
		// The text is copied right-aligned and scanned right to left. Kept characters are written
		// back at --startPos, which never moves left of the read index, so no unread character is
		// overwritten.
		input.getChars(lpos, rpos, paddedinput, paddedinput.length - (rpos - lpos));

		int startPos = paddedinput.length;
		// decimalPoint is reused to mean that the scan accepted a point. Only the rightmost one
		// qualifies; any later one must equal the grouping separator.
		decimalPoint = false;

		for (int i = paddedinput.length - 1; i >= (paddedinput.length - (rpos - lpos)); i--)
		{
			char c = paddedinput[i];
			boolean valid = (c >= '0' && c <= '9');
			boolean skip = false;

			// '.' is the point in explicit and implied modes. In comma mode ',' is the point, and
			// so is '.' when formatting. Either one is stored as '.'.
			if ((!valid) && (!decimalPoint))
			{
				if ((c == '.') && ((decimalMode == DecimalMode.EXPLICIT) || (decimalMode == DecimalMode.IMPLIED)))
				{
					decimalPoint = true;
					valid = true;
					c = '.';
				}

				if (((c == ',') || ((c == '.') && (!isParse))) && (decimalMode == DecimalMode.COMMA))
				{
					decimalPoint = true;
					valid = true;
					c = '.';
				}

				// A decimal point with no digits after it is dropped
				if ((valid) && (startPos == paddedinput.length)) skip = true;
			}

			// Any other character must be the grouping separator, which is dropped; with
			// GroupingMode.NONE, thousands stays 0, so every such character makes the input
			// unreadable.
			if (!valid)
			{
				char thousands = 0;

				if (groupingMode == GroupingMode.COMMA) thousands = ',';
				if (groupingMode == GroupingMode.MINUS) thousands = '-';
				if (groupingMode == GroupingMode.PERIOD) thousands = '.';
				if (groupingMode == GroupingMode.SPACE) thousands = ' ';

				if (thousands != c) return overflow();
			}

			if ((valid) && (!skip)) paddedinput[--startPos] = c;
		}

		// Trim leading zeros
		while ((startPos < paddedinput.length) && (paddedinput[startPos] == '0')) ++startPos;

		// A leading point gets a '0' in front, so ".5" becomes "0.5", using the slot reserved for
		// it above.
		if ((startPos < paddedinput.length) && (paddedinput[startPos] == '.'))
			paddedinput[--startPos] = '0';

		// An implied picture with no digits (v0, stored as -1) reads like a whole number.
		if ((decimalMode != DecimalMode.IMPLIED) || (decimalPoint) || (decimalDigits < 0))
		{
			// An empty result, from all zeros or no digits, becomes "0".
			if (startPos == paddedinput.length) paddedinput[--startPos] = '0';
		}
		else
		{
			// For an implied picture with no typed point, zeros are added up to decimalDigits + 1
			// digits so the inserted point has a digit before it; with v2, "5" becomes "005" and
			// then "0.05".
			while (paddedinput.length - startPos < decimalDigits + 1)
				paddedinput[--startPos] = '0';
		}

		if (negative)
		{
			// The sign is kept only if some digit is nonzero, so "-0.0" reads as "0".
			boolean isAllZero = true;
			for (int i = startPos; i < paddedinput.length; i++)
			{
				if ((paddedinput[i] != '0') && (paddedinput[i] != '.'))
				{
					isAllZero = false;
					break;
				}
			}

			if (!isAllZero) paddedinput[--startPos] = '-';
		}

		String ret = new String(paddedinput, startPos, paddedinput.length - startPos);
		// In implied mode the last decimalDigits digits become the fraction, so with v2 "1234"
		// reads as "12.34".
		if ((decimalMode == DecimalMode.IMPLIED) && (!decimalPoint) && (decimalDigits > 0))
		{
			ret = ret.substring(0, ret.length() - decimalDigits) + "." +
				  ret.substring(ret.length() - decimalDigits);
		}

		return ret;
	}

	/**
	 * Fills the columns right to left: suffix, trailing sign or ')', zero-padded fraction, decimal
	 * marker, grouped whole digits or fill up to the reserved columns, then leading sign or '(',
	 * prefix and space padding.
	 */
	@Override
	public final String format(String input)
	{
		boolean negative;
		String wholeNumber;
		String fractional;

		// A second pass runs only after rounding has rewritten input, because a carry such as
		// "9.999" to "10.00" changes the whole-number digits.
		while (true)
		{
			this.overflowed = false;
			input = input.trim();
			PaddedText pt = new PaddedText(input);

			if (!pt.isNumeric(true, false)) input = parseOrFormat(input, false);
			if (overflowed) return input;

			// A value made only of '0', '.' and '-', including an empty one, prints as width
			// spaces.
			if (this.blankWhenZero)
			{
				boolean blank = true;
				for (int i = 0; i < input.length(); i++)
				{
					char c = input.charAt(i);
					if ((c != '0') && (c != '.') && (c != '-'))
					{
						blank = false;
						break;
					}
				}

				if (blank)
				{
					char[] ret = new char[width];
					for (int i = 0; i < ret.length; i++) ret[i] = ' ';
					return new String(ret);
				}
			}

			String original = input;
			negative = false;
			if (input.startsWith("-"))
			{
				negative = true;
				input = input.substring(1);
				// In strict mode a negative value overflows when both sign settings are NONE.
				if ((this.strict) && (leadingSign == SignMode.NONE) &&
				   (trailingSign == SignMode.NONE)) return overflow();
			}

			wholeNumber = input;
			fractional = "";

			int decimalPointPos = wholeNumber.indexOf('.');
			if (decimalPointPos >= 0)
			{
				fractional = wholeNumber.substring(decimalPointPos + 1);
				wholeNumber = wholeNumber.substring(0, decimalPointPos);
				if (wholeNumber.length() == 0) wholeNumber = "0";
			}

			// Trim leading zeros
			int zeroEnd = 0;
			while ((zeroEnd < wholeNumber.length()) && (wholeNumber.charAt(zeroEnd) == '0')) ++zeroEnd;
			// At least one digit survives the zero trim, so "000" becomes "0", not empty.
			if (zeroEnd >= wholeNumber.length()) zeroEnd = wholeNumber.length() - 1;
			if (zeroEnd > 0) wholeNumber = wholeNumber.substring(zeroEnd);

			// Trim trailing zeros from the fractional portion
			if (fractional.length() > decimalDigits)
			{
				int decEnd = fractional.length() - 1;
				while ((decEnd >= 0) && (fractional.charAt(decEnd) == '0'))
					--decEnd;
				fractional = fractional.substring(0, decEnd + 1);
			}

			// If the fraction is still too long, strict mode overflows. Otherwise the signed
			// original is rounded half up and the loop runs again; at two places "1.005" becomes
			// "1.01".
			if ((fractional.length() > decimalDigits) && (decimalDigits >= 0))
			{
				if (this.strict) return overflow();
				input = (new BigDecimal(original)).setScale(decimalDigits, BigDecimal.ROUND_HALF_UP).toString();
			}
			else
			{
				break;
			}
		}

		char[] ret = new char[width];
		int leftmostPos = ret.length;

		for (int i = suffix.length() - 1; i >= 0; i--)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = suffix.charAt(i);
		}

		// For negatives, the trailing column shows ')' when parenthesized, or '-' when the
		// trailing setting is MINUS or PLUS. For other values, only PLUS shows '+'.
		if (negative)
		{
			if (parenthesized)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = ')';
			}
			else
			{
				if ((trailingSign == SignMode.MINUS) || (trailingSign == SignMode.PLUS))
				{
					if (leftmostPos == 0) return overflow();
					ret[--leftmostPos] = '-';
				}
			}
		}
		else
		{
			if (trailingSign == SignMode.PLUS)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '+';
			}
		}

		// Zero-pads the fraction up to decimalDigits; -1 adds none.
		if (decimalDigits >= 0)
		{
			for (int i = fractional.length(); i < decimalDigits; i++)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '0';
			}
		}

		for (int i = fractional.length() - 1; i >= 0; i--)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = fractional.charAt(i);
		}

		// The marker is written when there is a fraction or a fixed digit count. Implied mode
		// never gets one, and a written 0 count gets one only for a fractional value.
		if ((decimalMode == DecimalMode.COMMA) && ((fractional.length() > 0) || (decimalDigits >= 0)))
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = ',';
		}

		if ((decimalMode == DecimalMode.EXPLICIT) && ((fractional.length() > 0) || (decimalDigits >= 0)))
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = '.';
		}

		// lastPrefixPos counts the leftmost columns kept for the leading sign or '(' and the
		// prefix; digits and fill stop before them.
		int lastPrefixPos = 0;
		if (negative)
		{
			if (parenthesized)
			{
				lastPrefixPos++;
			}
			else
			{
				if ((leadingSign == SignMode.MINUS) || (leadingSign == SignMode.PLUS)) lastPrefixPos++;
			}
		}
		else
		{
			if (leadingSign == SignMode.PLUS) lastPrefixPos++;
		}

		lastPrefixPos += prefix.length();

		// Digits are written right to left, with a separator after every three
		int groupnum = 0;
		int wholepos = wholeNumber.length() - 1;
		// Without fill, the loop ends when the digits run out. With fill, it keeps writing pad
		// characters until it reaches the reserved columns.
		while ((fillMode != PadMode.NO_PAD) || (wholepos >= 0))
		{
			if (leftmostPos <= lastPrefixPos) break;

			char c;

			if (wholepos >= 0)
				c = wholeNumber.charAt(wholepos--);
			else
			{
				c = ' ';
				if (fillMode == PadMode.ASTERISK_PAD) c = '*';
				if (fillMode == PadMode.ZERO_PAD) c = '0';
			}

			// The separator is skipped when at most one digit is left and fewer than two free
			// columns remain, so the final digit or fill character gets the last column. Width 4
			// shows "1234", but width 5 shows "1,234".
			if ((++groupnum == 4) && (groupingMode != GroupingMode.NONE) && (wholepos <= 0) &&
			    (leftmostPos - 2 < lastPrefixPos))
			{
				groupnum = 1;
			}

			if ((groupnum == 4) && (groupingMode != GroupingMode.NONE))
			{
				if (leftmostPos == 0) return overflow();
				if (groupingMode == GroupingMode.COMMA) ret[--leftmostPos] = ',';
				if (groupingMode == GroupingMode.MINUS) ret[--leftmostPos] = '-';
				if (groupingMode == GroupingMode.PERIOD) ret[--leftmostPos] = '.';
				if (groupingMode == GroupingMode.SPACE) ret[--leftmostPos] = ' ';
				groupnum = 1;
			}

			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = c;
		}

		// Digits left over mean the number did not fit between the reserved left columns and the
		// right part.
		if (wholepos >= 0) return overflow();

		if (negative)
		{
			if (parenthesized)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '(';
			}
			else
			{
				if ((leadingSign == SignMode.MINUS) || (leadingSign == SignMode.PLUS))
				{
					if (leftmostPos == 0) return overflow();
					ret[--leftmostPos] = '-';
				}
			}
		}
		else
		{
			if (leadingSign == SignMode.PLUS)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '+';
			}
		}

		for (int i = prefix.length() - 1; i >= 0; i--)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = prefix.charAt(i);
		}

		// Columns left of the prefix are padded with spaces, which right-aligns the output.
		while (leftmostPos > 0)
			ret[--leftmostPos] = ' ';

		return new String(ret);
	}

	@Override
	public final int getWidth()
	{
		return width;
	}

	/**
	 * Sets the inherited overflowed flag and returns width '#' characters, the display that parse,
	 * format and getMask give when a value cannot be shown.
	 */
	private String overflow()
	{
		this.overflowed = true;
		char[] ret = new char[this.width];
		for (int i = 0; i < ret.length; i++)
			ret[i] = '#';
		return new String(ret);
	}

	/**
	 * Builds a width-column template with format's layout. Sign positions are reserved whenever
	 * either sign setting is not NONE. '#' marks each fraction digit and the units digit, '<'
	 * marks the other whole-number columns, and separators, decimal marker and currency text
	 * appear in place.
	 */
	@Override
	public final String getMask()
	{
		boolean sign = (leadingSign != SignMode.NONE) || (trailingSign != SignMode.NONE);

		char[] ret = new char[this.width];
		int leftmostPos = ret.length;

		for (int i = suffix.length() - 1; i >= 0; i--)
			ret[--leftmostPos] = suffix.charAt(i);

		if (sign)
		{
			if (parenthesized)
			{
				ret[--leftmostPos] = ')';
			}
			else
			{
				if ((trailingSign == SignMode.MINUS) || (trailingSign == SignMode.PLUS))
					ret[--leftmostPos] = '-';
			}
		}
		else
		{
			if (trailingSign == SignMode.PLUS) ret[--leftmostPos] = '+';
		}

		for (int i = 0; i < decimalDigits; i++)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = '#';
		}

		if (decimalMode == DecimalMode.COMMA)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = ',';
		}

		if (decimalMode == DecimalMode.EXPLICIT)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = '.';
		}

		int lastPrefixPos = 0;
		if (sign)
		{
			if (parenthesized)
			{
				lastPrefixPos++;
			}
			else
			{
				if ((leadingSign == SignMode.MINUS) || (leadingSign == SignMode.PLUS)) lastPrefixPos++;
			}
		}
		else
		{
			if (leadingSign == SignMode.PLUS) lastPrefixPos++;
		}

		lastPrefixPos += prefix.length();

		// Digits are written right to left, with a separator after every three
		int groupnum = 0;
		while (leftmostPos > lastPrefixPos)
		{
			// Only the rightmost whole-number column gets '#'; columns further left get '<'.
			char c = groupnum == 0 ? '#' : '<';

			// This is format's separator skip without the digit test, so a separator is written
			// only when there is room for it and the next character.
			if ((++groupnum == 4) && (groupingMode != GroupingMode.NONE) &&
			    (leftmostPos - 2 < lastPrefixPos))
			{
				groupnum = 1;
			}

			if ((groupnum == 4) && (groupingMode != GroupingMode.NONE))
			{
				if (leftmostPos == 0) return overflow();
				if (groupingMode == GroupingMode.COMMA) ret[--leftmostPos] = ',';
				if (groupingMode == GroupingMode.MINUS) ret[--leftmostPos] = '-';
				if (groupingMode == GroupingMode.PERIOD) ret[--leftmostPos] = '.';
				if (groupingMode == GroupingMode.SPACE) ret[--leftmostPos] = ' ';
				groupnum = 1;
			}

			ret[--leftmostPos] = c;
		}

		if (sign)
		{
			if (parenthesized)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '(';
			}
			else
			{
				if ((leadingSign == SignMode.MINUS) || (leadingSign == SignMode.PLUS))
				{
					if (leftmostPos == 0) return overflow();
					ret[--leftmostPos] = '-';
				}
			}
		}
		else
		{
			if (leadingSign == SignMode.PLUS)
			{
				if (leftmostPos == 0) return overflow();
				ret[--leftmostPos] = '+';
			}
		}

		for (int i = prefix.length() - 1; i >= 0; i--)
		{
			if (leftmostPos == 0) return overflow();
			ret[--leftmostPos] = prefix.charAt(i);
		}

		while (leftmostPos > 0)
			ret[--leftmostPos] = ' ';

		return new String(ret);
	}
}
