/*
 * Keeps a rich text editor scrolled to the bottom: each time the watched component is resized the
 * vertical scroll bar jumps to its maximum; hiding, moving and showing are ignored.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollBar;

final class ScrollToEndListener implements ComponentListener {

	private RichTextEditor editor;

	ScrollToEndListener(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void componentHidden(ComponentEvent event) {
	}

	@Override
	public final void componentMoved(ComponentEvent event) {
	}

	@Override
	public final void componentResized(ComponentEvent event) {
		JScrollBar bar = editor.scrollPane.getVerticalScrollBar();
		bar.setValue(bar.getMaximum());
	}

	@Override
	public final void componentShown(ComponentEvent event) {
	}
}
