/*
 * Splits text into lines no wider than width, as measured by the graphics' stringWidth, and
 * returns one per nextLine call until it returns null. Each call stops at the next newline and
 * then backs off word by word until the piece fits. Example: "ab cd\nef" with room only for "ab"
 * gives "ab", "cd", "ef", then null.
 */
package unnamed;

public final class LineWrapper
{
  private String text;
  private PrintGraphics graphics;
  private int width;
  private int pos;

  public LineWrapper(final String text, final PrintGraphics g, final int width)
  {
    this.text = text;
    this.graphics = g;
    this.width = width;
    this.pos = 0;
  }

  public final String nextLine()
  {
    if (pos >= text.length())
      return null;

    int nextLine;
    int line;
    int end;
    char ch;

    if ((line = this.text.indexOf('\n', pos)) == -1)
    {
      end = (nextLine = text.length());
    }
    else
    {
      end = line;
      nextLine = line + 1;
    }

    // drop trailing line breaks and blanks
    while (end > pos &&
        ((ch = this.text.charAt(end - 1)) == '\n' ||
        ch == '\r' || ch == ' ' || ch == '\t'))
    {
      end--;
    }

    int endOfWord;
    char wordChar;
    int endOfLine;

    // cut back to the previous word break until the line fits
    while (end > pos)
    {
      // Both width and stringWidth are in the same units as the graphics that measures the
      // substring.
      if (this.graphics.stringWidth(this.text.substring(pos, end)) <= width)
        break;

      endOfWord = end;
      while (endOfWord > pos &&
        (wordChar = text.charAt(endOfWord - 1)) != ' ' && wordChar != '\t')
      {
        endOfWord--;
      }

      // The first word alone is too wide, so it is returned whole, overlong, rather than split.
      if (endOfWord == pos)
        break;

      endOfLine = endOfWord;

      while (endOfLine > pos &&
        ((ch = this.text.charAt(endOfLine - 1)) == ' ' || ch == '\t'))
        endOfLine--;

      if (endOfLine == pos)
        break;

      end = endOfLine;
      // The next call starts at the word after the cut, which skips the blanks that ended this
      // line.
      nextLine = endOfWord;
    }

    final String part;
    if (end <= pos)
      part = "";
    else
      part = this.text.substring(pos, end);
    pos = nextLine;
    return part;
  }
}
