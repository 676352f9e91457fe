package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;

import javax.swing.JComponent;

final class RadioArrowKeyListener
	implements KeyListener
{
	// === Event handling ===
	@Override
	public final void keyTyped(KeyEvent e)
	{
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
		// Down and Right move forward, Up and Left back; other keys leave the event untouched.
		int dir = 0;
		if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			dir = 1;
		}
		if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			dir = 1;
		}
		if (e.getKeyCode() == KeyEvent.VK_UP)
		{
			dir = -1;
		}
		if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			dir = -1;
		}
		if (dir == 0)
		{
			return;
		}
		ToggleButtonControl focused = (ToggleButtonControl) ((JComponent) e.getComponent()).getClientProperty("clarion");
		RadioGroupPanel group = (RadioGroupPanel) focused.parent;
		Collection<ToggleButtonControl> children = group.getChildren();
		ToggleButtonControl[] radios = new ToggleButtonControl[children.size()];
		children.toArray(radios);
		int pos = 0;
		while (pos < radios.length && radios[pos] != focused)
		{
			pos++;
		}
		// If the focused button is not in its group's list, nothing happens.
		if (pos == radios.length)
		{
			return;
		}
		// Move focus to the next enabled and visible radio, wrapping around
		for (int i = 1; i < radios.length; i++)
		{
			// Adding radios.length keeps the index non-negative going back: with 4 radios at pos 0,
			// i=1 gives 3. After radios.length-1 tries without an enabled visible radio, focus stays
			// put.
			int candidate = (radios.length + i * dir + pos) % radios.length;
			if (radios[candidate].button.isEnabled() && radios[candidate].button.isVisible())
			{
				radios[candidate].clickPending = true;
				radios[candidate].button.requestFocusInWindow();
				return;
			}
		}
	}
}
