/*
 * Passes a value from a callback to a waiting thread. accept(Object) stores the value and wakes
 * waiters, and accept(Channel) marks the source closed. await blocks for up to 15 seconds without
 * taking the value. take blocks with no limit and clears ready, so a second take waits for the
 * next accept.
 */
package unnamed;

public final class FutureResult implements ComponentCallback
{
  private boolean closed;
  private Object value;
  private boolean ready;

  @Override
  public final void accept(Channel ch)
  {
    synchronized (this)
    {
      closed = true;
      notifyAll();
    }
  }

  @Override
  public final void accept(Object o)
  {
    synchronized (this)
    {
      ready = true;
      value = o;
      notifyAll();
    }
  }

  public final boolean await()
  {
    final long end = System.currentTimeMillis() + 15000L;
    synchronized (this)
    {
      while (!ready)
      {
        if (closed)
          return false;
        final long remaining = end - System.currentTimeMillis();
        if (remaining <= 0L)
          return false;
        try
        {
          wait(remaining);
        }
        catch (InterruptedException e)
        {
        }
      }
      return true;
    }
  }

  public final Object take()
  {
    synchronized (this)
    {
      // ready is checked before closed, so a value that arrived before the close is still
      // returned.
      for (; ready == false; )
      {
        if (closed)
          throw new IllegalStateException("Socket Closed");
        try
        {
          wait();
        }
        catch (InterruptedException e)
        {
        }
      }

      ready = false;
      return value;
    }
  }
}
