package unnamed;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * An event queue which detects barcode input and combines it into a single
 * event before it arrives in swing.
 *
 */
public final class BarcodeEventQueue extends EventQueue
{
    /**
     * Fetch the single instance of this class.
     *
     * @return our single instance, never <code>null</code>.
     */
    public static BarcodeEventQueue getInstance( )
    {
        return instance;
    }

    /**
     * Return the next event for processing.
     *
     * @return the next event, never <code>null</code>.
     */
    @Override
    public final AWTEvent getNextEvent( )
        throws InterruptedException
    {
    	// Loops until there is something to deliver: timestamps, aborts, held key events and
    	// swallowed barcode keys all go round again.
    	while (true) {
			AWTEvent raw = null;

    	    // once the current generation is acknowledged, release the held events.
    	    synchronized (pendingEvents) {
				// Held events are released only once the timestamp carrying the current generation
				// has been seen, so events posted before the release call are processed first.
				if (holding && lastAckedGeneration == generation) {
					if (pendingEvents.isEmpty()) {
						// Holding ends only after every held event has been handed out.
						holding = false;
					}
					else {
						// Held events come out one per call, oldest first, ahead of anything new
						// from the underlying queue.
						raw = (AWTEvent) pendingEvents.removeFirst();
					}
				}
			}

    	    // If we have a pending event, return that.
    	    if (raw != null) {
    	        return raw;
			}

			AWTEvent result;

    	    // replay the collected events of an aborted barcode.
			if (state == BARCODE) {
				// the watchdog is no longer needed.
				if (watchdog != null) {
					watchdog.cancel();
					watchdog = null;
				}

				if (barcodeEvents != null && !barcodeEvents.isEmpty()) {
					// Replays the collected events in arrival order, starting with the Ctrl+B
					// press that opened the barcode.
					result = (AWTEvent) barcodeEvents.removeFirst();
				}
				else {
					// all events replayed, back to normal.
					barcodeBuffer.setLength(0);
					state = NORMAL;
					barcodeEvents = null;
					// Fetches the next real event in NORMAL state.
					continue; // go round the loop once more.
				}
			}
			else {
				// if we get to here, we really should wait.
				if (barcodeEvents != null && !barcodeEvents.isEmpty()) {
					// make sure the barcode-timeout handler is running.
					if (watchdog == null) {
						// The constructor already starts the thread.
						watchdog = new BarcodeTimeout(this);
					}
					// arm the watchdog with the current timeout.
					watchdog.schedule(timeout);

					// we're in the middle of an event batch.
					raw = super.getNextEvent(  );
					// The watchdog posts this after 500 ms without a key; the collected events are
					// then replayed instead of combined.
					if (raw == abortEvent) {
						System.out.println("*** ABORT Barcode ***");
						state = BARCODE;
						continue;
					}
				}
				else {
					raw = super.getNextEvent(  );
					// An abort that arrives when nothing is being collected is dropped.
					if (raw == abortEvent) {
						continue;
					}
				}

				// May return null when the key was swallowed into a barcode.
				result = filterEvent(raw);
			}

			if (result != null) {
				// a timestamp acknowledges a generation and is never delivered.
				if (result instanceof TimestampEvent) {
					long timestamp = ((TimestampEvent) result).timestamp;
					synchronized (this) {
						// Only a newer generation raises the acknowledgement, so a late, older
						// timestamp cannot lower it.
						if (timestamp > lastAckedGeneration) {
							lastAckedGeneration = timestamp;
						}
					}
					continue;
				}
				// key events are held back while holding.
				if (result.getID() == KeyEvent.KEY_TYPED ||
					result.getID() == KeyEvent.KEY_PRESSED ||
					result.getID() == KeyEvent.KEY_RELEASED) {
					// Only key events are held; other events pass through while holding.
					synchronized (pendingEvents) {
						if (holding) {
							pendingEvents.add(result);
							continue;
						}
					}
				}
				return result;
			}
    	}
    }

	/**
	 * Feed an event into the barcode detection.
	 *
	 * @param raw the event from the underlying queue, may be <code>null</code>.
	 * @return the event to deliver, or <code>null</code> if nothing is to be delivered now.
	 */
	private AWTEvent filterEvent( AWTEvent raw )
	{
			if (raw == null) {
    	        return null;
			}
			if (!(raw instanceof KeyEvent)) {
    			return raw; 
			}
			   	    		
			KeyEvent evt;
			evt = (KeyEvent) raw;

			boolean startup;
			int control = 0; // 0, a barcode character, STX, ETX, LF or -1.
			// startup means no barcode is in progress. Then only a Ctrl+B press matters and
			// everything else passes unchanged.
			startup = barcodeEvents == null || barcodeEvents.isEmpty();
			
			if (!startup && evt.getID() == KeyEvent.KEY_TYPED){
							    			
				char typedChar = evt.getKeyChar();

				control = typedChar;

				// LF, STX and ETX carry no barcode data.
				if (control == LF || control == STX || control == ETX) {
					control = 0;
				}

				if (control >= 'a' && control <= 'z') {
					// Folds lowercase so it counts as a barcode character, e.g. 'q' (113) becomes
					// 113 - 97 + 65 = 81, 'Q'.
					control = (control - 'a') + 'A';
				}
			}
			else if (evt.getID() == KeyEvent.KEY_PRESSED){
				if (evt.getKeyCode() == KeyEvent.VK_B && 
					(evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0){
					control = STX;
				}
				else if (!startup &&
					(evt.getKeyCode() != KeyEvent.VK_C || 
					 (evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == 0) &&
					!isBarcodeChar(Character.toUpperCase(evt.getKeyChar()))) {
					switch (evt.getKeyCode()) {				    					
					case KeyEvent.VK_ENTER:
					case KeyEvent.VK_SHIFT:
					case KeyEvent.VK_CONTROL:
					case KeyEvent.VK_MINUS:
					case KeyEvent.VK_PERIOD:
					case KeyEvent.VK_SLASH:
					case KeyEvent.VK_EQUALS:
					case KeyEvent.VK_NUMPAD0:
					case KeyEvent.VK_NUMPAD1:
					case KeyEvent.VK_NUMPAD2:
					case KeyEvent.VK_NUMPAD3:
					case KeyEvent.VK_NUMPAD4:
					case KeyEvent.VK_NUMPAD5:
					case KeyEvent.VK_NUMPAD6:
					case KeyEvent.VK_NUMPAD7:
					case KeyEvent.VK_NUMPAD8:
					case KeyEvent.VK_NUMPAD9:
					case KeyEvent.VK_NUMBER_SIGN:
						control = 0; // keys that neither extend nor break a barcode.
						break;
					default:
						control = -1; // any other key breaks the barcode.
						break;
					}	
				}
			}
			else if (!startup && 
					evt.getID() == KeyEvent.KEY_RELEASED){						
				if (evt.getKeyCode() == KeyEvent.VK_ENTER){		    		
					control = LF;
				}
				else if (evt.getKeyCode() == KeyEvent.VK_C && 
					(evt.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0){
					control = ETX;
				}
			}

			// normal operation.
			if (startup) {
				// Only a Ctrl+B press opens a barcode. The press is swallowed and the 500 ms
				// timeout starts.
				if (control == STX) {
					if (barcodeEvents == null) {
						barcodeEvents = new LinkedList(  );
					}
					barcodeEvents.add(evt);
					timeout = new Timeout(500L);
					return null;
				}
				return raw;
			}

			// after the first STX, every key event is collected. An ETX or LF
			// ends the barcode; any other unexpected key, or a timeout, aborts it
			// and the collected events are replayed.
			barcodeEvents.add(evt);
			timeout = new Timeout(500L); // reset the timeout.
			// The end is taken from the key release, and the release is added first, so the batch
			// holds the complete key sequence.
			if (control == ETX || control == LF) {
				AWTEvent res = new BatchKeyEvent(this, barcodeBuffer.toString(), barcodeEvents);
				// The batch now owns the old list; the next barcode starts a new one.
				barcodeEvents = null;
				barcodeBuffer.setLength(0);
				state = NORMAL;
				if (watchdog != null) {
					watchdog.cancel();
					watchdog = null;
				}
				return res;
			}
			if (isBarcodeChar(control)) {
				// only allow some characters to continue a barcode.
				barcodeBuffer.append((char) control);
			}
			else if (control != 0) {
				// not a barcode after all: replay the collected events.
				state = BARCODE;
			}
			// null means the event was swallowed for now.
			return null;
	}

	/**
	 * Accepts digits, uppercase letters, space and % . + $ / -; callers fold lowercase before
	 * calling.
	 */
	private static boolean isBarcodeChar( int control ) 
	{
		if ((control >= '0' && control <= '9') || 
			(control >= 'A' && control <= 'Z') ||
			control=='%' ||  
			control=='.' ||  			
			control=='+' ||  
			control==' ' ||
			control=='$' ||
			control=='/' || 
			control=='-') {
			return true;
		}
		return false;
	}

	/**
	 * Start holding key events, or schedule the release of the held events once
	 * everything posted so far has been processed.
	 * 
	 * @param hold true to start holding, false to schedule the release.
	 * @param barcode the data from a barcode, if any.
	 * @param owner the owner of the holding.
	 * @return true on success.
	 */
	public final boolean tryPost( boolean hold, String barcode, Object owner )
	{
		// A release call with an owner records it; the later start call must pass the same object,
		// compared by identity.
		if (!hold && owner != null) {
			this.owner = owner;
		}
		if (hold) {
			// only the current owner may start the holding.
			if (this.owner != owner) {
				return false;
			}
			this.owner = null;
		}

		// The owner is updated even when disabled.
		if (!enabled) {
			return false;
		}
		
		if (!hold) {
			// remember the current generation.
			long gen;
    	    synchronized (pendingEvents) {
				// A release while not holding does nothing and reports false.
				if (!holding) {
					return false; // not holding anymore.
				}
				gen = generation;
			}
			// the timestamp event goes through the regular queue, after
			// everything that was posted before.
			SwingUtilities.invokeLater(new TimestampPoster(this, gen, barcode));
			return true;
		}
		else {
			// start holding key events for a new generation.
    	    synchronized(pendingEvents) {
				holding = true;
				// Each hold gets a new generation, so a timestamp from an earlier hold cannot
				// release this one.
				generation++;
			}
			return true;
		}
	}

	/**
	 * Publish a collection of events for replay.
	 *
	 * @param events the collection of events.
	 */
	public final void addBarcodeEvents( LinkedList events )
	{
		if (barcodeEvents == null || barcodeEvents.isEmpty()) {
			barcodeEvents = events;
		}
		else {
			barcodeEvents.addAll(events);
		}
		// The next getNextEvent cancels the watchdog and replays these events after any that are
		// already collected.
		state = BARCODE;
	}

	// ********************************************************************
	// ******************** GUTS ******************************************
	// ********************************************************************

	static BarcodeEventQueue instance = new BarcodeEventQueue(  );
	/**
	 * holding, generation and pendingEvents are guarded by the pendingEvents lock.
	 */
	private boolean holding = false;

	private long generation = 0; // the generation of the current holding.
	private long lastAckedGeneration = 0; // the last generation acknowledged by a timestamp.

    private LinkedList pendingEvents = new LinkedList(  );

	private static final int NORMAL = 0;
	private static final int BARCODE = 1;
	private int state = NORMAL;

	private LinkedList barcodeEvents; // barcode-events collected.
	private StringBuilder barcodeBuffer = new StringBuilder(  ); // the barcode we're building, if any.
	// posts the abort event when a barcode times out.
	private BarcodeTimeout watchdog;
	/**
	 * A single shared instance; getNextEvent recognises it by identity.
	 */
	AbortEvent abortEvent = new AbortEvent(this);

	/**
	 * The owner of the current holding.
	 */
	private Object owner;
	
	/**
	 * STX comes from Ctrl+B, ETX from Ctrl+C and LF from Enter, as mapped in filterEvent.
	 */
	private static final int STX = 2, ETX = 3, LF = 10;

	/**
	 * Replaced with a fresh 500 ms Timeout on every collected key.
	 */
	private Timeout timeout;
	public boolean enabled;
}
