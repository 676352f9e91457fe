package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * Simple implementation of a map of button
 */
final class KeyButtonMapper implements KeyListener {

	Map buttons = new HashMap();

	@Override
	public final void keyTyped(KeyEvent e) {

		// use the event to find the keycode, then look up the button
		int keyCode = KeyCodeMapper.getInstance().toKeyCode(e);
		JButton button;
		// The key code is autoboxed to Integer for the lookup, so buttons must be stored under
		// Integer keys. Only typed keys are handled.
		if( (button = (JButton) this.buttons.get(keyCode)) != null) {
			button.doClick();
		}

	}

	@Override
	public final void keyPressed(KeyEvent e) {
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}

}
