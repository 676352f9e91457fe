package unnamed;

import java.awt.AWTEvent;

/**
 * An event that carries a generation number through the queue. When it
 * arrives, the events held back for that generation may be released.
 * 
 */
final class TimestampEvent extends AWTEvent
{
    /**
     * Create a new timestamp with the given value.
     *
     * @param timestamp the generation to acknowledge
     */
    public TimestampEvent( long timestamp )
    {
        // The source is the single queue and the ID is 0. getNextEvent recognises it by type and
        // never delivers it.
        super(BarcodeEventQueue.instance, 0);
        this.timestamp = timestamp;
    }

    long timestamp = 0;
}
