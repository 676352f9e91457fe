/*
 * Sets and clears the owning border's focused flag as its button gains and loses focus, so that
 * border paints while the button has focus.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class BorderFocusTracker implements FocusListener
{
	private FocusHoverBorder owner;
	
	BorderFocusTracker(FocusHoverBorder owner)
	{
		this.owner=owner;
	}
	
	@Override
	final public void focusGained(FocusEvent e)
	{
		this.owner.focused=true;
	}
	
	@Override
	final public void focusLost(FocusEvent e)
	{
		this.owner.focused=false;
	}
}
