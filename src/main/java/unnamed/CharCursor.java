/*
 * Walks a source string by index and collects chosen output chars in a separate builder. mark
 * records both positions, reset rewinds only the read position, and sinceMark returns whatever was
 * appended after the mark.
 */
package unnamed;

public final class CharCursor
{
    String text;
    int pos = 0;
    StringBuilder out;
    private int markPos;
    private int markOut;

    public CharCursor(String source)
    {
        this.out = new StringBuilder(source.length());
        this.text = source;
    }

    public final char next()
    {
        return this.text.charAt(pos++);
    }

    public final int remaining()
    {
        return this.text.length() - pos;
    }

    public final char peek(int skip)
    {
        // peek and next use String.charAt, so reading past the end throws instead of returning a
        // sentinel.
        return this.text.charAt(pos + skip);
    }

    public final void append(char nextChar)
    {
        this.out.append(nextChar);
    }

    @Override
    public final String toString()
    {
        return this.text;
    }

    public final void mark()
    {
        this.markPos = this.pos;
        this.markOut = this.out.length();
    }

    public final void reset()
    {
        this.pos = this.markPos;
    }

    public final String sinceMark()
    {
        return this.out.substring(this.markOut);
    }
}
