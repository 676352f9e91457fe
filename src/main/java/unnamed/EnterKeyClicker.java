/*
 * Key listener bound to one JButton that acts only in keyPressed; releases and typed characters
 * are ignored. getModifiersEx must be exactly zero, so Shift+Enter or Ctrl+Enter do nothing.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;

final class EnterKeyClicker implements KeyListener {
	private JButton button;

	EnterKeyClicker(JButton target) {
		button = target;
	}

	// Enter without modifiers clicks the button.
	@Override
	public final void keyPressed(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.VK_ENTER) && (event.getModifiersEx() == 0)) button.doClick();
	}

	@Override
	public final void keyReleased(KeyEvent event) {
	}

	@Override
	public final void keyTyped(KeyEvent event) {
	}
}
