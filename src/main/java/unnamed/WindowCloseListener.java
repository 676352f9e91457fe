package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the window editor when its dialog, or the window it shows, is closed. */
final class WindowCloseListener extends WindowAdapter {
	private final WindowEditor editor;

	WindowCloseListener(WindowEditor editor) {
		this.editor = editor;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		WindowEditor.close(editor);
	}
}
