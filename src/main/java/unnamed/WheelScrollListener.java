/*
 * Maps each mouse wheel event on a TableView to a single owner.scroll step, whatever the number of
 * units.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener
	implements MouseWheelListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	WheelScrollListener(TableView owner)
	{
		this.owner = owner;
	}

	// === Event handling ===
	@Override
	public final void mouseWheelMoved(MouseWheelEvent e)
	{
		// Negative units (wheel up) give code 3; zero and positive give code 4, the same codes the
		// Up and Down keys use.
		if (e.getUnitsToScroll() < 0)
		{
			owner.scroll(3);
		}
		else
		{
			owner.scroll(4);
		}
	}
}
