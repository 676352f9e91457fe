package unnamed;

/**
 * Runnable that calls SwingThreadDispatcher.flushDoubleBuffer with false when run.
 */
final class FlushDoubleBufferTask implements Runnable {

  @Override
  public final void run() {
    SwingThreadDispatcher.flushDoubleBuffer(false);
  }
}
