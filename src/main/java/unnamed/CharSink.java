package unnamed;

/**
 * Receives characters one at a time, as TextBuffer2.copyTo delivers them.
 */
public interface CharSink
{
    public void put(char c);
}
