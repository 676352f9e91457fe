package unnamed;

import javax.swing.text.JTextComponent;

final class CompletionAction extends BooleanHandler {

	private RichTextEditor editor;

	private CompletionAction(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public final boolean handle(boolean active) {
		JTextComponent textComponent = editor.textComponent;
		if (textComponent == null) {
			return true;
		}
		boolean setup = true;
		String text = RichTextEditor.serializeContent(textComponent);
		if (editor.isFlagSet(31881)) {
			text = text.toUpperCase();
		}
		String formatted = text;
		boolean requestComplete = false;
		PictureFormat format = editor.getFormat();
		if (format != null) {
			formatted = format.format(text);
			if (format.overflowed) {
				setup = false;
				RichTextEditor.setContent(editor, textComponent);
				if (!textComponent.hasFocus()) {
					textComponent.requestFocusInWindow();
					editor.getWindow().setRefocus(textComponent);
				}
				textComponent.selectAll();
				editor.notifyChange(26);
				requestComplete = true;
			} else {
				format.update(formatted);
			}
		}
		if (!requestComplete && editor.modified) {
			editor.forcedUpdate = true;
			try {
				editor.contentWriter.write(formatted);
			} finally {
				editor.forcedUpdate = false;
			}
			if (format != null) {
				RichTextEditor.setContent(editor, textComponent);
			}
			RichTextEditor.appendText(editor, formatted);
		}
		editor.modified = false;
		return setup;
	}

	CompletionAction(RichTextEditor editor, byte ignored) {
		this(editor);
	}
}
