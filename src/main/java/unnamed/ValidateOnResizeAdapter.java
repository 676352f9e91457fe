/*
 * Calls validate on the component each time it is resized or shown, so its layout is redone for
 * the new size.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ValidateOnResizeAdapter
	extends ComponentAdapter
{
	// === Event handling ===
	@Override
	public final void componentResized(ComponentEvent e)
	{
		Component c = e.getComponent();
		c.validate();
	}

	@Override
	public final void componentShown(ComponentEvent e)
	{
		Component c = e.getComponent();
		c.validate();
	}
}
