/*
 * Replaces the character of each unconsumed key-typed event with its upper-case form; pressed and
 * released events are ignored.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class UpperCaseKeyListener implements KeyListener {
    public final void keyPressed(KeyEvent event) { }
		public final void keyReleased(KeyEvent event) { }
		public final void keyTyped(KeyEvent event)
		{
			if (!event.isConsumed())
                            event.setKeyChar(
                                Character.toUpperCase(event.getKeyChar()));
		}
}
