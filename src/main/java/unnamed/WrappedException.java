/*
 * Unchecked exception that can carry another throwable as its cause, so a checked exception can be
 * rethrown unchecked.
 */
package unnamed;

public final class WrappedException extends RuntimeException {

  public WrappedException() {
  }

  public WrappedException(final Throwable e) {
    super(e);
  }
}
