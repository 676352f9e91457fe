package unnamed;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

/**
 * Time picture "@t<style>[separator][b][i][b]". A time value counts hundredths of a second from
 * midnight plus one: 1 is 00:00, and the largest, 8640000, is 23:59:59.99. The style picks the
 * layout, and the separator ('.' period, '\'' comma, '-' dash, '_' space) replaces the ':'. b shows
 * time 0 as blanks. parse turns typed text back into the time value.
 */
public final class TimePicture extends PictureFormat
{
	private static final int MAX_TIME = 8640000;

	private static final String[] STYLES = { "HH:mm", "HHmm", "h:mma", "HH:mm:ss", "HHmmss", "h:mm:ssa" };

	private final DateTimeFormatter formatter;
	private final DateTimeFormatter reader;
	private final boolean blankWhenZero;
	private final int width;

	public TimePicture(String picture)
	{
		super(picture);
		FormatCursor f = new FormatCursor(picture);

		if ((!f.accept('@')) || (!f.acceptAny("tT".toCharArray()))) throw new IllegalArgumentException("Invalid Picture");
		Integer style = f.readInteger();
		if (style == null || style < 1 || style > STYLES.length + 2) throw new IllegalArgumentException("Invalid Picture");

		char separator = ':';
		if (f.accept('.')) separator = '.';
		else if (f.accept('\'')) separator = ',';
		else if (f.accept('-')) separator = '-';
		else if (f.accept('_')) separator = ' ';

		boolean b = f.acceptAny("bB".toCharArray());
		// An 'i' is read as the lexer reads it; it does not change the layout.
		f.acceptAny("iI".toCharArray());
		this.blankWhenZero = f.acceptAny("bB".toCharArray()) || b;
		if (!f.atEnd()) throw new IllegalArgumentException("Invalid Picture");

		if (style > STYLES.length)
		{
			this.formatter = DateTimeFormatter.ofLocalizedTime(style == 7 ? FormatStyle.SHORT : FormatStyle.MEDIUM);
			this.reader = this.formatter;
		}
		else
		{
			String pattern = STYLES[style - 1].replace(':', separator);
			this.formatter = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.US);
			// Typed text may leave out the leading zero of the hour when a separator follows it.
			String loose = pattern.indexOf(separator) < 0 ? pattern : pattern.replace("HH", "H");
			this.reader = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(loose).toFormatter(Locale.US);
		}
		this.width = this.formatter.format(LocalTime.of(12, 59, 59)).length();
	}

	@Override
	public final String format(String text)
	{
		this.overflowed = false;
		int time;
		try
		{
			time = text.isBlank() ? 0 : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return overflow();
		}
		if (time < 0 || time > MAX_TIME) return overflow();
		if (time == 0 && blankWhenZero) return fill(' ');
		String s = this.formatter.format(LocalTime.ofNanoOfDay((time == 0 ? 0 : time - 1) * 10000000L));
		return s.length() < width ? fill(' ').substring(s.length()) + s : s;
	}

	/**
	 * Blank text gives 0. Text that is no time of this layout sets overflowed and gives "".
	 */
	@Override
	public final String parse(String text)
	{
		this.overflowed = false;
		text = text.trim();
		if (text.length() == 0) return "0";
		try
		{
			return String.valueOf(LocalTime.parse(text, this.reader).toNanoOfDay() / 10000000L + 1);
		}
		catch (RuntimeException e)
		{
			this.overflowed = true;
			return "";
		}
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
		return this.formatter.format(LocalTime.of(12, 59, 59));
	}

	@Override
	public final int getWidth()
	{
		return this.width;
	}
}
