package unnamed;

/**
 * A message that crosses the connection and can be completed by the peer.
 */
public interface EventMessage {
	int getPriority();

	void setPriority(int priority);

	/** The kind by which the peer rebuilds the message. */
	int getKind();

	Object[] saveState();

	void restoreState(Object[] state);

	/** Applies the peer's answer. */
	void setValue(Object value);

	/** Sets the priority and the dispatcher that is told when the message completes. */
	void setPriorityAndListener(int priority, EventDispatcher listener);

	boolean isCompleted();
}
