package unnamed;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

/**
 * Date picture "@d<style>[separator][<n or >n][b]". A date value is a day number: day 0 is
 * 28 Dec 1800, so the largest one, 2994626, is 31 Dec 9999. The style picks the layout, and the
 * separator ('.' period, '\'' comma, '-' dash, '_' space) replaces the '/' of the numeric styles.
 * b shows day 0 as blanks. parse turns typed text back into the day number.
 */
public final class PatternDateFormat extends PictureFormat
{
	private static final LocalDate DAY_ZERO = LocalDate.of(1800, 12, 28);
	private static final int MAX_DAY = 2994626;

	private static final String[] STYLES = {
		"MM/dd/yy", "MM/dd/yyyy", "MMM dd, yyyy", "MMMM dd, yyyy", "dd/MM/yy", "dd/MM/yyyy",
		"dd MMM yy", "dd MMM yyyy", "yy/MM/dd", "yyyy/MM/dd", "yyMMdd", "yyyyMMdd", "MM/yy",
		"MM/yyyy", "yy/MM", "yyyy/MM" };

	private final DateTimeFormatter formatter;
	private final DateTimeFormatter reader;
	private final boolean blankWhenZero;
	private final int width;

	public PatternDateFormat(String picture)
	{
		super(picture);
		FormatCursor f = new FormatCursor(picture);

		if ((!f.accept('@')) || (!f.acceptAny("dD".toCharArray()))) throw new IllegalArgumentException("Invalid Picture");
		Integer style = f.readInteger();
		if (style == null || style < 1 || style > STYLES.length + 2) throw new IllegalArgumentException("Invalid Picture");

		char separator = '/';
		if (f.accept('.')) separator = '.';
		else if (f.accept('\'')) separator = ',';
		else if (f.accept('-')) separator = '-';
		else if (f.accept('_')) separator = ' ';

		// A '<' or '>' with its digits is read as the lexer reads it; it does not change the layout.
		if (f.acceptAny("<>".toCharArray())) f.readInteger();

		this.blankWhenZero = f.acceptAny("bB".toCharArray());
		if (!f.atEnd()) throw new IllegalArgumentException("Invalid Picture");

		if (style > STYLES.length)
		{
			this.formatter = DateTimeFormatter.ofLocalizedDate(style == 17 ? FormatStyle.SHORT : FormatStyle.LONG);
			this.reader = this.formatter;
		}
		else
		{
			String pattern = STYLES[style - 1].replace('/', separator);
			this.formatter = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.US);
			// Typed text may leave out the leading zero of a month or day when a separator follows.
			String loose = pattern.indexOf(separator) < 0 && pattern.indexOf(' ') < 0 ? pattern
				: pattern.replaceAll("(?<!M)MM(?!M)", "M").replace("dd", "d");
			this.reader = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(loose).toFormatter(Locale.US);
		}
		this.width = this.formatter.format(LocalDate.of(2000, 9, 28)).length();
	}

	@Override
	public final String format(String text)
	{
		this.overflowed = false;
		int day;
		try
		{
			day = text.isBlank() ? 0 : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return overflow();
		}
		if (day < 0 || day > MAX_DAY) return overflow();
		if (day == 0 && blankWhenZero) return fill(' ');
		String s = this.formatter.format(DAY_ZERO.plusDays(day));
		return s.length() < width ? s + fill(' ').substring(s.length()) : s;
	}

	/**
	 * Blank text gives day 0. Text that is no date of this layout sets overflowed and gives "".
	 */
	@Override
	public final String parse(String text)
	{
		this.overflowed = false;
		text = text.trim();
		if (text.length() == 0) return "0";
		try
		{
			long day = DAY_ZERO.until(LocalDate.parse(text, this.reader), java.time.temporal.ChronoUnit.DAYS);
			if (day >= 0 && day <= MAX_DAY) return String.valueOf(day);
		}
		catch (RuntimeException e)
		{
			// not a date of this layout
		}
		this.overflowed = true;
		return "";
	}

	private String overflow()
	{
		this.overflowed = true;
		return fill('#');
	}

	private String fill(char c)
	{
		char[] ret = new char[this.width];
		java.util.Arrays.fill(ret, c);
		return new String(ret);
	}

	@Override
	public final String getMask()
	{
		return this.formatter.format(LocalDate.of(2000, 9, 28));
	}

	@Override
	public final int getWidth()
	{
		return this.width;
	}
}
