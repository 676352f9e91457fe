/*
 * Commits the edited text: the content is serialized, upper-cased when property 31881 is set,
 * passed through the picture format and, if the editor was modified, posted as the new value.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class CompletionAction extends BooleanHandler {

	private RichTextEditor editor;

	CompletionAction(RichTextEditor editor) {
		this.editor = editor;
	}

	/**
	 * Returns false only when the picture format overflows; with no text component there is
	 * nothing to commit, so it returns true.
	 */
	@Override
	public final boolean handle(boolean active) {
		JTextComponent textComponent = editor.textComponent;
		if (textComponent == null) {
			return true;
		}
		boolean accepted = true;
		String text = RichTextEditor.serializeContent(textComponent);
		if (editor.hasProperty(31881)) {
			text = text.toUpperCase();
		}
		String formatted = text;
		boolean rejected = false;
		PictureFormat format = editor.getPicture();
		if (format != null) {
			formatted = format.format(text);
			// On overflow the component is refilled from the editor, refocused and fully selected,
			// event 26 is posted, and no value is posted.
			if (format.overflowed) {
				accepted = false;
				editor.setContent(textComponent);
				if (!textComponent.hasFocus()) {
					textComponent.requestFocusInWindow();
					editor.getWindow().setRefocus(textComponent);
				}
				textComponent.selectAll();
				editor.postEvent(26);
				rejected = true;
			} else {
				format.format(formatted);
			}
		}
		if (!rejected && editor.modified) {
			// The flag is raised so ValueChangeListener ignores the change this post causes;
			// finally lowers it even if postValue throws.
			editor.forcedUpdate = true;
			try {
				editor.postValue(formatted);
			} finally {
				editor.forcedUpdate = false;
			}
			if (format != null) {
				editor.setContent(textComponent);
			}
		}

		// Cleared on every path, so the next commit posts only after a new edit.
		editor.modified = false;
		return accepted;
	}
}

