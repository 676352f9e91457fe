/*
 * A mouse listener that sets the owning border's hovered flag when the pointer enters and clears
 * it when the pointer exits; the other three mouse events are ignored.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class HoverTracker implements MouseListener
{
	private FocusHoverBorder owner;
	
	HoverTracker(FocusHoverBorder owner)
	{
		this.owner=owner;
	}
	
	@Override
	final public void mouseClicked(MouseEvent e)
	{
	}
	
	@Override
	final public void mouseEntered(MouseEvent e)
	{
		this.owner.hovered=true;
	}
	
	@Override
	final public void mouseExited(MouseEvent e)
	{
		this.owner.hovered=false;
	}
	
	@Override
	final public void mousePressed(MouseEvent e)
	{
	}
	
	@Override
	final public void mouseReleased(MouseEvent e)
	{
	}
}
