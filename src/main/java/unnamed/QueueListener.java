package unnamed;

/**
 * A listener of a queue (or of a view over it); it is told of each ModelEvent.
 */
public interface QueueListener {
	void onEvent(ModelEvent event);
}
