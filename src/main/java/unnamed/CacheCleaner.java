/*
 * Clears ObjectCache's shared instance when run, so the next getInstance creates a fresh cache.
 */
package unnamed;

final class CacheCleaner implements Runnable
{
  @Override
  public final void run()
  {
    ObjectCache.instance = null;
  }
}
