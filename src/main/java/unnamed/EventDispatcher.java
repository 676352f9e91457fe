/*
 * Holds two lazily created dispatchers, a SwingThreadDispatcher from getInstance and a
 * DirectDispatcher from getFallback, and declares how members of an Invocable are invoked and
 * events posted.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class EventDispatcher {
	private static EventDispatcher instance = null, fallback = null;

	public static EventDispatcher getInstance() {
		if (instance == null) {
			instance = new SwingThreadDispatcher();
		}
		return instance;
	}

	public static EventDispatcher getFallback() {
		if (fallback == null) {
			fallback = new DirectDispatcher();
		}
		return fallback;
	}

	/**
	 * Setting null makes the next getFallback create a new DirectDispatcher.
	 */
	public static void setFallback(EventDispatcher value) {
		fallback = value;
	}

	/**
	 * attach and notifyListeners do nothing unless a subclass overrides them.
	 */
	public void attach(Invocable control) {
	}
	public abstract boolean isEdtBased();
	public abstract void invoke(Invocable control, int member, Object... args);
	public abstract void invokeWithCallback(Invocable control, Callback callback, int member, Object... args);
	public abstract Object invokeAndGet(Invocable target, int member, Object... args);

	public abstract void postEvent(EventMessage msg, Object data);

	/**
	 * The path goes through PathResolver before the file is opened.
	 */
	public DataSource openFile(String path) throws FileNotFoundException {
		// The whole path, prefix included, goes to PdfPageStream.
		if (path.startsWith("object:")) return new PdfPageStream(path); // a report page by its object id, as a PDF
		return new FileDataSource(new File(PathResolver.resolve(path)));
	}

	public void notifyListeners(EventMessage msg) {
	}
}
