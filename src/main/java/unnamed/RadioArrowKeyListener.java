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
		ToggleButtonControl rb1 = (ToggleButtonControl) ((JComponent) e.getComponent()).getClientProperty("clarion");
		RadioGroupPanel rc = (RadioGroupPanel) rb1.parent;
		Collection<ToggleButtonControl> coll = rc.getChildren();
		ToggleButtonControl[] lst = new ToggleButtonControl[coll.size()];
		coll.toArray(lst);
		int pos = 0;
		while (pos < lst.length && lst[pos] != rb1)
		{
			pos++;
		}
		// If the focused button is not in its group's list, nothing happens.
		if (pos == lst.length)
		{
			return;
		}
		// Move focus to the next enabled and visible radio, wrapping around
		for (int i = 1; i < lst.length; i++)
		{
			// Adding lst.length keeps the index non-negative going back: with 4 radios at pos 0,
			// i=1 gives 3. After lst.length-1 tries without an enabled visible radio, focus stays
			// put.
			int candidate = (lst.length + i * dir + pos) % lst.length;
			if (lst[candidate].button.isEnabled() && lst[candidate].button.isVisible())
			{
				((MnemonicButtonBase) lst[candidate]).clickPending = true;
				lst[candidate].button.requestFocusInWindow();
				return;
			}
		}
	}
}
