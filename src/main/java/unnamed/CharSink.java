package unnamed;

/**
 * Receives characters one at a time, as ValueBuffer.copyTo delivers them.
 */
public interface CharSink
{
    public void put(char c);
}
