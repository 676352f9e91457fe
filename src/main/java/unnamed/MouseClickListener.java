package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseClickListener implements MouseListener {
	private AbstractControl target;

	MouseClickListener(AbstractControl control) {
		target = control;
	}

	// Maps single and double clicks of the three buttons to event codes 1-3 and 5-7.
	@Override
	public final void mouseClicked(MouseEvent event) {
		int i = 0;
		switch (event.getClickCount()) {
		case 1:
			switch (event.getButton()) {
			case 1:
				i = 1;
				break;
			case 2:
				i = 3;
				break;
			case 3:
				i = 2;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (event.getButton()) {
			case 1:
				i = 5;
				break;
			case 2:
				i = 7;
				break;
			case 3:
				i = 6;
			}
			break;
		}

		if (i == 0) return;

		if (target.accepts(i)) {
			IntTripleItem previewItem;
			(previewItem = new IntTripleItem(16, target, i)).broadcast = true;
			target.getWindow().postToDispatcher(previewItem);
			if (previewItem.isCompleted()) {
				event.consume();
			}

			EventDispatcher.getFallback().notifyListeners(previewItem);
			IntTripleItem clickItem = new IntTripleItem(15, target, i);
			target.getWindow().postToDispatcher(clickItem);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
	}

	@Override
	public final void mouseExited(MouseEvent event) {
	}

	@Override
	public final void mousePressed(MouseEvent event) {
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
	}
}
