/*
 * Turns arrow, page and Home/End key presses on a TableView into owner.scroll codes 3 to 8, the
 * same codes ScrollValueListener derives from scroll bar moves.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class NavigationKeyListener
	implements KeyListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	NavigationKeyListener(TableView owner)
	{
		this.owner = owner;
	}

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
		// Each handled key is consumed so other listeners and default table key handling do not
		// also act on it; any other key passes through.
		switch (e.getKeyCode())
		{
		case KeyEvent.VK_UP:
			owner.scroll(3);
			e.consume();
			break;
		case KeyEvent.VK_DOWN:
			owner.scroll(4);
			e.consume();
			break;
		case KeyEvent.VK_PAGE_UP:
			owner.scroll(5);
			e.consume();
			break;
		case KeyEvent.VK_PAGE_DOWN:
			owner.scroll(6);
			e.consume();
			break;
		case KeyEvent.VK_HOME:
			owner.scroll(7);
			e.consume();
			break;
		case KeyEvent.VK_END:
			owner.scroll(8);
			e.consume();
			break;
		}
	}
}
