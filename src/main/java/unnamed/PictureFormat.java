/*
 * Base for picture formats that create builds from a string such as "@S...". The character after
 * '@' picks the subclass, ignoring case, and the whole picture, prefix included, is passed on.
 * Subclasses format and parse text and report a mask and a width. overflowed flags a value that
 * did not fit, as ListPicture sets it.
 */
package unnamed;

public abstract class PictureFormat
{
  public static PictureFormat create(String pic)
  {
    // Pictures shorter than two characters, not starting with '@', or with an unknown letter throw
    // IllegalArgumentException.
    if (pic.length() < 2)
      throw new IllegalArgumentException("Invalid picture:" + pic);
    if (pic.charAt(0) != '@')
      throw new IllegalArgumentException("Invalid picture:" + pic);

    final char ch = pic.charAt(1);
    if (ch == 's' || ch == 'S')
      return new TextPicture(pic);
    if (ch == 'n' || ch == 'N')
      return new NumericPicture(pic);
    if (ch == 'd' || ch == 'D')
      return new PatternDateFormat(pic);
    if (ch == 't' || ch == 'T')
      return new TimePicture(pic);
    if (ch == 'p' || ch == 'P')
      return new PatternPicture(pic);
    if (ch == 'l' || ch == 'L')
      return new ListPicture(pic);

    throw new IllegalArgumentException("Invalid picture:" + pic);
  }

  public boolean overflowed;
  public String picture;
  public boolean strict;

  public PictureFormat(final String picture)
  {
    super();
    this.picture = picture;
  }

  public abstract String getMask();

  public abstract String format(String text);

  public abstract String parse(String text);

  public abstract int getWidth();

  public boolean allowsNegative()
  {
    return false;
  }
}
