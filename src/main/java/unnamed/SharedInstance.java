/*
 * Lazily created singleton that posts a SharedInstanceReset to TaskQueue, after which getInstance
 * builds a fresh object.
 */
package unnamed;

public class SharedInstance {
  static SharedInstance instance = null;

  public static synchronized SharedInstance getInstance() {
    if (instance == null) {
      synchronized (SharedInstance.class) {
        if (instance == null) {
          instance = new SharedInstance();

          TaskQueue.post(new SharedInstanceReset());
        }
      }
    }

    return instance;
  }

  private SharedInstance() {
  }

}
