package unnamed;

import java.awt.AWTEvent;

/**
 * An event that tells the main AWT loop to abort the current barcode scan
 * because it timed out.
 * 
 */
final class AbortEvent extends AWTEvent
{
	public AbortEvent( Object o )
    {
		// ID -1 is not checked; the queue matches this event by identity.
		super(o, -1);
	}
}
