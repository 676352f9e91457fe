package unnamed;

/**
 * The session's option byte (Main passes 0: no options).
 */
public final class TerminalOptions {
	public final byte flags;

	public TerminalOptions(byte flags) {
		this.flags = flags;
	}
}
