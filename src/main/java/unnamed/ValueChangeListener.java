/*
 * Queues a refresh when an observed value changes, for whichever of a NumericFieldOption or a
 * RichTextEditor the constructor set. The forcing flags skip changes caused by their own writes,
 * such as CompletionAction's post; any other change adds refreshTask to the window under the
 * control's id.
 */
package unnamed;

final class ValueChangeListener implements ObservableValueListener {

	private RichTextEditor editor;

	private NumericFieldOption owner;

	ValueChangeListener(RichTextEditor editor) {
		this.editor = editor;
	}

	ValueChangeListener(NumericFieldOption owner) {
		this.owner = owner;
	}

	@Override
	public final void onChanged(ObservableValue value) {
		if (owner != null) {
			if (owner.forcingUpdate) {
				return;
			}
			owner.getWindow().addRunnable(owner.getId(), owner.refreshTask);
			return;
		}
		if (editor.forcedUpdate) {
			return;
		}
		ClarionWindow window = editor.getWindow();
		if (window != null) {
			window.addRunnable(editor.getId(), editor.refreshTask);
		}
	}

	ValueChangeListener(RichTextEditor editor, byte ignored) {
		this(editor);
	}
}
