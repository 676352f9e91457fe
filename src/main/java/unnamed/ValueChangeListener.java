package unnamed;

final class ValueChangeListener implements ChangeListener2 {

	private RichTextEditor editor;

	private ValueChangeListener(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onChanged(ObservableValue value) {
		if (editor.forcedUpdate) {
			return;
		}
		ClarionWindow window = editor.getWindow();
		if (window != null) {
			window.putValue(editor.getPosition(), editor.refreshTask);
		}
	}

	ValueChangeListener(RichTextEditor editor, byte ignored) {
		this(editor);
	}
}
