package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks a text entry as gaining focus through a mouse press, so FocusHandler keeps the clicked caret.
 */
final class FieldMouseListener extends MouseAdapter {
	private TextFieldControl owner;
	private Selectable selection;

	FieldMouseListener(TextFieldControl owner, Selectable selection) {
		this.owner = owner;
		this.selection = selection;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (owner.field != null && !owner.field.hasFocus())
			owner.gainViaMousePress = true;
	}
}
