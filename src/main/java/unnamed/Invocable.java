package unnamed;

import java.util.Map;

/**
 * An object that the server or the Swing thread calls by member number, and whose properties, parent and children
 * are kept in step with the server.
 */
public interface Invocable {
	/** Runs the numbered member with its arguments and returns its result. */
	Object handleEvent(int member, Object... args);

	/** Names of the members, for logging. */
	IdNameMap eventNames();

	/** True if the member must run on the Swing thread. */
	boolean runsOnSwingThread(int member);

	/** True if the member runs as a direct task, bypassing the queue of a waiting Swing thread. */
	boolean runsDirectly(int member);

	/** Forgets the pending changes and resets the state counter. */
	void clearMap();

	/** Attaches a child object. */
	void attachChild(Invocable child);

	/** Takes the property changes made since the last call, or null if there are none. */
	Map takeChanges();

	/** Applies property changes received from the peer. */
	void applyMap(Map changes);

	Iterable getInvocableChildren();

	Invocable getInvocableParent();

	int getDepth();

	void setDepth(int depth);

	/** The type code by which the peer creates the object. */
	int getType();
}
