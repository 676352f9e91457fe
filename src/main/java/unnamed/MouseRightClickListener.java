package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseRightClickListener implements MouseListener {
	private AbstractControl owner;
	
	MouseRightClickListener(AbstractControl owner) {
		this.owner = owner;
	}
	
	/**
	 * Only unconsumed BUTTON3 clicks are handled; anything else passes through without being
	 * consumed.
	 */
	public final void mouseClicked(MouseEvent e) {
		// Consumed?
		if(e.isConsumed())
			// Yes.  Do nothing.
			return;
		// Right button?
		if(e.getButton() != MouseEvent.BUTTON3)
			// No.  Do nothing.
			return;
		// While a refocus target is set, the click is dropped before being consumed.
		if(owner.getWindow().refocus != null)
			// Ignore when changing focus.
			return;
		// Consume event.
		e.consume();
		// Need to shift focus first?
		if(owner.getWindow().currentFocus != AbstractControl.resolveTarget(owner) &&
				owner.canTakeFocus() && 
				e.getComponent().isEnabled()) {
			/* 
			 * Yes.  Set the pending focus target and save the 
			 * current mouse event.  The target of the focus 
			 * shift will be notified.
			 */
			ClarionWindow window = owner.getWindow();
			// The event is saved for FocusGainListener, which replays it when this same target
			// gains focus. It then clears both fields.
			window.pendingTarget = AbstractControl.resolveTarget(owner);
			window.lastMouseEvent = e;
			// Returning here means the right click is handled only after focus arrives, never
			// twice.
			e.getComponent().requestFocus();
			return;
		}
		// No.  Simply handle right click.
		owner.handleRightClick(e);
	}
	
	/* 
	 * The rest of the methods are here only to implement the 
	 * MouseListener interface.
	 */
	
	public final void mousePressed(MouseEvent e) {
		// Nothing here.
	}
	
	public final void mouseReleased(MouseEvent e) {
		// Nothing here.
	}
	
	public final void mouseEntered(MouseEvent e) {
		// Nothing here.
	}
	
	public final void mouseExited(MouseEvent e) {
		// Nothing here.
	}
}
