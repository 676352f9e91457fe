package unnamed;

public class SharedInstance {
  static SharedInstance instance = null;

  public static SharedInstance getInstance() {
    if (instance == null) {
      synchronized (EventLoop.class) {
        if (instance == null) {
          instance = new SharedInstance();

          // The posted reset task sets instance back to null when it runs, so a later call builds
          // a new one.
          TaskQueue.post(new SharedInstanceReset());
        }
      }
    }

    return instance;
  }

  private SharedInstance() {
  }

}
