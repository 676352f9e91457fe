package unnamed;

/**
 * Closes the given window editor when run.
 */
final class EditorCloseTask implements Runnable {
	private WindowEditor editor;

	EditorCloseTask(WindowEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void run() {
		WindowEditor.close(editor);
	}
}
