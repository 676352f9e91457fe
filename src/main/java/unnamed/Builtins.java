package unnamed;

/**
 * The program's runtime built-ins that ask the session for a value.
 */
public final class Builtins {
	private Builtins() {
	}

	/** Runs a member of the target through the session and returns its result. */
	public static Object invoke(Invocable target, int member) {
		return EventDispatcher.getFallback().invokeAndGet(target, member);
	}
}
