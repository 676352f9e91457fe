/*
 * Formats and checks text against a picture whose first two characters, such as "@L", are skipped;
 * the rest is parsed once into a PatternNode by ExprParser. format matches with backtracking and
 * parse with a single pass. Both fail unless all input is consumed, and a failure returns a row of
 * '#' with overflowed set. getMask renders the pattern into an empty cursor.
 */
package unnamed;

public final class ListPicture extends PictureFormat
{
  private PatternNode pattern;

  public ListPicture(final String picture)
  {
    super(picture);
    TokenStream tokens =
      new TokenStream(new CharSequenceSource(picture.substring(2)));
    try
    {
      pattern = new ExprParser((byte)0).parse(tokens);
    }
    catch (ParseException ex)
    {
      ex.printStackTrace();
      // A parse error surfaces as IllegalArgumentException wrapping the ParseException.
      throw new IllegalArgumentException(ex);
    }
    // Tokens left over after a complete pattern make the picture invalid.
    if (tokens.next().type != TokenType.eof)
      throw new IllegalArgumentException("Extraneous");
  }

  @Override
  public final String getMask()
  {
    final ParseCursor cur = new ParseCursor("");
    this.pattern.appendTo(cur);
    return cur.toString();
  }

  @Override
  public final String format(String text)
  {
    this.overflowed = false;
    final ParseCursor cur = new ParseCursor(text);
    if (!this.pattern.matchWithBacktrack(cur))
      return overflowValue();
    // Any character left unmatched means the value does not fit the picture.
    if (cur.next() != '\0')
      return overflowValue();
    return cur.toString();
  }

  // fills the field with '#' when the value does not fit the picture
  private String overflowValue()
  {
    this.overflowed = true;
    final Integer len = this.pattern.length();
    // Example: a pattern of length 5 gives "#####", and an unknown or zero length gives "###".
    final char result[] = new char[len == null || len.intValue() == 0 ?
      3 : len.intValue()];
    for (int i = 0; i < result.length; i++)
      result[i] = '#';
    return new String(result);
  }

  @Override
  public final String parse(String text)
  {
    this.overflowed = false;
    final ParseCursor cur = new ParseCursor(text);
    if (!this.pattern.matchOnce(cur))
      return overflowValue();
    if (cur.next() != '\0')
      return overflowValue();
    return cur.toString();
  }

  @Override
  public final int getWidth()
  {
    final Integer i = this.pattern.length();
    // An unknown (null) length counts as width 0.
    return i == null ? 0 : i.intValue();
  }
}
