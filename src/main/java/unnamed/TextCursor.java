package unnamed;

/**
 * While originalOrder2 is true, which the shown code always sets, both texts are read from their
 * ends. Output is built backwards and toString turns it around.
 */
public final class TextCursor
{
  private String s;
  private int pos;
  private String s2;
  private int pos2;
  private boolean originalOrder2;
  StringBuilder output;

  public TextCursor(String text, String reversedText)
  {
    this.pos = 0;
    this.pos2 = 0;
    this.output = new StringBuilder();
    this.s = text;
    this.s2 = reversedText;
    this.originalOrder2 = true;
  }

  /**
   * Snapshot for backtracking. restore rewinds both positions and cuts output back to the
   * saved length.
   */
  public final Object save()
  {
    return new int[]{pos, pos2, output.length()};
  }

  public final void restore(Object state)
  {
    final int[] state2 = (int[])state;
    pos = state2[0];
    pos2 = state2[1];
    output.setLength(state2[2]);
  }

  public final boolean patternDone()
  {
    return this.pos2 == this.s2.length();
  }

  public final boolean inputDone()
  {
    return this.pos == this.s.length();
  }

  public final char patternChar()
  {
    char ch = this.s2.charAt(originalOrder2 ?
      s2.length() - 1 - this.pos2 : this.pos2);
    this.pos2++;
    return ch;
  }

  public final char inputChar(boolean b)
  {
    // Passing false only peeks. Example: with s="123", the first inputChar returns '3'.
    char ch = s.charAt(originalOrder2 ?
      s.length() - 1 - this.pos : this.pos);
    if (b) this.pos++;
    return ch;
  }

  public final void append(char c)
  {
    output.append(c);
  }

  @Override
  public final String toString()
  {
    if (originalOrder2)
    {
      final char reversed[] = new char[output.length()];
      for (int a = 0; a < reversed.length; a++)
        reversed[a] = output.charAt(reversed.length - 1 - a);
      return new String(reversed);
    }
    return output.toString();
  }

  /**
   * Blanks up to maxCount '0' chars at the end of output, which become the front of toString's
   * result.
   */
  public final void emitPlaceholders(int maxCount)
  {
    int len = output.length();
    while (len > 0 && maxCount > 0 &&
      output.charAt(len - 1) == '0')
    {
      output.setCharAt(len - 1, ' ');
      len--;
      maxCount--;
    }
  }

}
