/*
 * Unchecked exception type with an optional message.
 */
package unnamed;

public final class ValueException extends RuntimeException {
	public ValueException() {
		}
	public ValueException(String msg) {
		super(msg);
		}
	}
