/*
 * Turns mouse clicks on one control into dispatcher items. The click count and button pick a code;
 * only codes the control accepts go on, first as a broadcast preview item of type 16 whose
 * completion consumes the event, then to the fallback dispatcher's listeners, then as a click item
 * of type 15. Three or more clicks, or buttons beyond the third, leave code 0 and nothing is
 * posted.
 */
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
		int code = 0;
		switch (event.getClickCount()) {
		case 1:
			switch (event.getButton()) {
			// Buttons 2 and 3 map crosswise: button 2 gives 3 and button 3 gives 2, e.g. a double
			// click of button 3 gives 6.
			case 1:
				code = 1;
				break;
			case 2:
				code = 3;
				break;
			case 3:
				code = 2;
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (event.getButton()) {
			case 1:
				code = 5;
				break;
			case 2:
				code = 7;
				break;
			case 3:
				code = 6;
			}
			break;
		}

		if (code == 0) return;

		if (target.accepts(code)) {
			IntTripleItem previewItem = new IntTripleItem(16, target, code);
			previewItem.broadcast = true;
			target.getWindow().postToDispatcher(previewItem);
			if (previewItem.isCompleted()) {
				event.consume();
			}

			EventDispatcher.getFallback().notifyListeners(previewItem);
			IntTripleItem clickItem = new IntTripleItem(15, target, code);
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
