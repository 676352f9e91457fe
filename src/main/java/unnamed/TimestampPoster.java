package unnamed;

/**
 * Runs on the event thread through invokeLater and posts a TimestampEvent for one generation.
 */
final class TimestampPoster implements Runnable
{
	/**
	 * Create a runnable that posts a timestamp event.
	 * 
	 * @param queue the queue on which to place the acknowledgment event.
	 * @param ack the generation to acknowledge.
	 * @param source the originating barcode, if any.
	 */
	TimestampPoster( BarcodeEventQueue queue, long ack, String source ) {
		this.queue = queue;
		this.time = ack;
	}
	
	@Override
	public final void run(  )
	{
	    // postEvent adds it at the end of the queue.
	    queue.postEvent(new TimestampEvent(time));
	}
	
	// ************ GUTS ******************************
	private BarcodeEventQueue queue;
	private long time;
}
