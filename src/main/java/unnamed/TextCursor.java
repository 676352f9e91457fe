package unnamed;

/**
 * While fromEnd is true, which the constructor always sets, both texts are read from their
 * ends. Output is built backwards and toString turns it around.
 */
public final class TextCursor
{
  private String input;
  private int inputPos;
  private String pattern;
  private int patternPos;
  private boolean fromEnd;
  StringBuilder output;

  public TextCursor(String text, String pattern)
  {
    this.inputPos = 0;
    this.patternPos = 0;
    this.output = new StringBuilder();
    this.input = text;
    this.pattern = pattern;
    this.fromEnd = true;
  }

  /**
   * Snapshot for backtracking. restore rewinds both positions and cuts output back to the
   * saved length.
   */
  public final Object save()
  {
    return new int[]{inputPos, patternPos, output.length()};
  }

  public final void restore(Object state)
  {
    final int[] positions = (int[])state;
    inputPos = positions[0];
    patternPos = positions[1];
    output.setLength(positions[2]);
  }

  public final boolean patternDone()
  {
    return this.patternPos == this.pattern.length();
  }

  public final boolean inputDone()
  {
    return this.inputPos == this.input.length();
  }

  public final char patternChar()
  {
    char ch = this.pattern.charAt(fromEnd ?
      pattern.length() - 1 - this.patternPos : this.patternPos);
    this.patternPos++;
    return ch;
  }

  public final char inputChar(boolean consume)
  {
    // Passing false only peeks. Example: with input "123", the first inputChar returns '3'.
    char ch = input.charAt(fromEnd ?
      input.length() - 1 - this.inputPos : this.inputPos);
    if (consume) this.inputPos++;
    return ch;
  }

  public final void append(char c)
  {
    output.append(c);
  }

  @Override
  public final String toString()
  {
    if (fromEnd)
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
