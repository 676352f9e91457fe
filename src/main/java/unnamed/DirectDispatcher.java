package unnamed;

/**
 * Runs every call synchronously on the calling thread with no event queue, so postEvent is
 * rejected.
 */
public final class DirectDispatcher extends EventDispatcher {

  @Override
  public final void invoke(final Invocable self, final int id, final Object... param) {
    self.handleEvent(id, param);
  }

  @Override
  public final void invokeWithCallback(
      final Invocable self,
      final Callback end,
      final int id,
      final Object... param) {
    final Object o;
    o = self.handleEvent(id, param);
    // A null callback discards the result.
    if (end != null) {
      end.onResult(o);
    }
  }

  @Override
  public final Object invokeAndGet(final Invocable self, final int id, final Object... param) {
    return self.handleEvent(id, param);
  }

  @Override
  public final void postEvent(final EventMessage self, final Object source) {
    throw new IllegalStateException("Should never be called");
  }

  @Override
  public final boolean isEdtBased() {
    return true;
  }
}
