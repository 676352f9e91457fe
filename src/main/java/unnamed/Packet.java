package unnamed;

/**
 * One frame of the session: a member code (0xFFFF for a reply), a request id (0 when no reply is wanted), the target
 * object and the values.
 */
final class Packet {
	public int code;
	public int id;
	public Invocable invocable;
	public Object[] args;

	Packet(int code, int id, Invocable invocable, Object[] args) {
		this.code = code;
		this.id = id;
		this.invocable = invocable;
		this.args = args;
	}
}
