/*
 * Runs every call on the calling thread at once, handing back the result from handleEvent
 * directly. postEvent is not supported and always throws.
 */
package unnamed;

public final class DirectDispatcher extends EventDispatcher {

  @Override
  public final void invoke(final Invocable control, final int member, final Object... args) {
    control.handleEvent(member, args);
  }

  @Override
  public final void invokeWithCallback(
      final Invocable control,
      final Callback callback,
      final int member,
      final Object... args) {
    final Object result = control.handleEvent(member, args);
    // The callback is optional; with null, the result is discarded.
    if (callback != null) {
      callback.onResult(result);
    }
  }

  @Override
  public final Object invokeAndGet(final Invocable target, final int member, final Object... args) {
    return target.handleEvent(member, args);
  }

  @Override
  public final void postEvent(final EventMessage msg, final Object data) {
    throw new IllegalStateException("Should never be called");
  }

  @Override
  public final boolean isEdtBased() {
    return true;
  }
}
