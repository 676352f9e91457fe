/*
 * Tracks a countdown in milliseconds and waits on a monitor for the time left. updateRemaining
 * subtracts only forward clock movement since the last update. waitRemaining calls it, then waits
 * on lock, which is the given target or, when none is given, the Timeout itself.
 */
package unnamed;

public final class Timeout {
  public Object lock;

  private long remainingMillis;

  private long lastUpdateMillis = 0;

  public static Timeout forObject(Object target, long timeoutMillis) {
    return new Timeout(target, timeoutMillis);
  }

  public static Timeout forDuration(long timeoutMillis) {
    return new Timeout(timeoutMillis);
  }

  public Timeout(long timeoutMillis) {
    this(null, timeoutMillis);
  }

  public Timeout(Object target, long timeoutMillis) {
    this(target, timeoutMillis, System.currentTimeMillis());
  }

  public Timeout(Object target, long timeoutMillis, long updateMillis) {
    lock = target == null ? this : target;

    remainingMillis = timeoutMillis;

    lastUpdateMillis = updateMillis;
  }

  public final int updateRemaining(long updateMillis) {
    long elapsedMillis = 0;

    // A clock that went backwards subtracts nothing, but the new reading still becomes the base.
    // For example, with 500 remaining, a last update of 1000 and a new update of 1200, 300
    // remains.
    if ((elapsedMillis = updateMillis - lastUpdateMillis) > 0) {
      remainingMillis -= elapsedMillis;
    }

    lastUpdateMillis = updateMillis;

    if (remainingMillis <= 0) {
      return 0;
    } else {
      // Clamped to int range; a remaining time of 3,000,000,000 returns Integer.MAX_VALUE.
      return (int) Math.min(remainingMillis, Integer.MAX_VALUE);
    }
  }

  public final boolean waitRemaining() {
    long remainingMillis = updateRemaining(System.currentTimeMillis());

    if (remainingMillis <= 0) {
      return true;
    }

    synchronized (lock) {
      try {
        // Returns false after a wait that ended by notify or by timing out, so callers loop and
        // call again until it returns true for expiry or interruption.
        lock.wait(remainingMillis);

        return false;
      } catch (InterruptedException ex) {
        return true;
      }
    }
  }
}
