package unnamed;

/**
 * Receives the result of a dispatched member.
 */
public interface Callback {
	void onResult(Object result);
}
