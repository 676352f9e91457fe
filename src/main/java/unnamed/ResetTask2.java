package unnamed;

/**
 * Runnable that calls EdtDispatcher2.flushDoubleBuffer with false when run.
 */
final class ResetTask2 implements Runnable {

  @Override
  public final void run() {
    EdtDispatcher2.flushDoubleBuffer(false);
  }
}
