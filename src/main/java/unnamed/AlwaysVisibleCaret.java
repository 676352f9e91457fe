/*
 * Keeps the text selection shown by ignoring every request to hide it.
 */
package unnamed;

import javax.swing.text.DefaultCaret;

final class AlwaysVisibleCaret extends DefaultCaret {
	@Override
	public final void setSelectionVisible(boolean visible) {
	    super.setSelectionVisible(true);
	}
}
