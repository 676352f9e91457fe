/*
 * Keeps the desktop status pane and the window registry in step with one internal frame's
 * lifecycle. Opening reports the window size, completes the session task and makes activeWindow
 * the pane's current view; activation sets it again, closure switches to closedWindow, and
 * deactivation clears the view only if it still shows activeWindow. Closing asks ControlRegistry
 * to close the window unless the frame carries a shadow client property. Each pane access is
 * skipped while statusPane is null.
 */
package unnamed;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

final class InternalFrameHandler implements InternalFrameListener {
	private JInternalFrame frame;
	private PrioritizedTask session;
	private ClarionWindow activeWindow;
	private ClarionWindow closedWindow;
	private ControlRegistry owner;
	
	
	InternalFrameHandler(ControlRegistry registry, ClarionWindow activeWindow, ClarionWindow closedWindow,
			JInternalFrame internalFrame, PrioritizedTask task) {
		owner = registry;
		this.activeWindow = activeWindow;
		this.closedWindow = closedWindow;
		frame = internalFrame;
		session = task;
	}

	@Override
	public final void internalFrameActivated(InternalFrameEvent event) {
		if (owner.desktopPane.statusPane != null) owner.desktopPane.statusPane.setCurrentView(activeWindow);
	}

	@Override
	public final void internalFrameClosed(InternalFrameEvent event) {
		if (owner.desktopPane.statusPane != null) owner.desktopPane.statusPane.setCurrentView(closedWindow);
	}

	@Override
	public final void internalFrameClosing(InternalFrameEvent event) {
		if (frame.getClientProperty("shadow") == null) ControlRegistry.closeWindow(activeWindow);
	}

	@Override
	public final void internalFrameDeactivated(InternalFrameEvent event) {
		ActivePanel panel = owner.desktopPane.statusPane;
		// The application frame has no status bar unless one is set on it.
		if (panel == null) return;
		// The compare and clear run under the pane's monitor so they act as one step against other
		// code locking the pane; the repaint happens after the lock is released.
		synchronized (panel) {
			if (panel.currentView == activeWindow) panel.currentView = null;
		}
		panel.repaintView();
	}

	@Override
	public final void internalFrameDeiconified(InternalFrameEvent event) {
	}

	@Override
	public final void internalFrameIconified(InternalFrameEvent event) {
	}

	@Override
	public final void internalFrameOpened(InternalFrameEvent event) {
		// The size is reported before the session is completed, so whatever waits on the session
		// sees the reported size.
		activeWindow.reportSize();
		session.complete();

		if (owner.desktopPane.statusPane != null) owner.desktopPane.statusPane.setCurrentView(activeWindow);
	}
}
