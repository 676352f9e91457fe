/*
 * Writes each received char into a fixed array at the next index; pos only moves forward.
 */
package unnamed;

public final class CharArraySink implements CharSink
{
    public char[] chars;
    private int pos;

    public CharArraySink(int capacity)
    {
        this.chars = new char[capacity];
    }

    @Override
    public final void put(char c)
    {
        this.chars[this.pos++] = c;
    }
}
