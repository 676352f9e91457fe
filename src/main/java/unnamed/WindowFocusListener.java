/*
 * Handles one top-level window's activation. The first activation un-iconifies a Frame, briefly
 * sets it always-on-top to bring it forward and request focus, optionally clicks it with a Robot,
 * then schedules FocusRetryTask to report the size and complete the session. Every activation and
 * deactivation sets the registry's active flag; closing goes through ControlRegistry.closeWindow,
 * and opening brings the window to front.
 */
package unnamed;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.SwingUtilities;

final class WindowFocusListener implements WindowListener {
	
	final ClarionWindow target;
	final PrioritizedTask session;
	/**
	 * Set in the constructor and cleared on the first activation, so the focus sequence runs once
	 * per listener.
	 */
	private boolean firstActivation;
	private ControlRegistry owner;

	WindowFocusListener(ControlRegistry registry, ClarionWindow window, PrioritizedTask task) {
		owner = registry;

		target = window;
		session = task;
		firstActivation = true;
	}

	@Override
	public final void windowActivated(WindowEvent event) {
		if (firstActivation) {
			firstActivation = false;

			Window window;
			if (((window = event.getWindow()) instanceof Frame)) {
				Frame frame;
				// clear the iconified bit and bring the frame to the front
				int state = ((frame = (Frame) window).getExtendedState() & ~Frame.ICONIFIED);
				frame.setExtendedState(state);
				// Always-on-top is cleared right after toFront and requestFocus, lifting the frame
				// above others without leaving it pinned there.
				frame.setAlwaysOnTop(true);
				frame.toFront();
				frame.requestFocus();
				window.setAlwaysOnTop(false);

				// with -Dfocus=robot a synthetic click on the title bar regains the focus
				if ("robot".equals(System.getProperty("focus"))) {
					ControlRegistry.logger.info("Enabled: Robot regain focus trigger");
					try {
						Robot robot = new Robot();
						Point pointer = MouseInfo.getPointerInfo().getLocation();
						Point origin = window.getLocationOnScreen();
						// The click lands 100 pixels right of and 10 pixels below the window's
						// screen origin, and the pointer is moved back to its earlier position
						// afterwards.
						robot.mouseMove(origin.x + 100, origin.y + 10);
						robot.mousePress(InputEvent.BUTTON1_MASK);
						robot.mouseRelease(InputEvent.BUTTON1_MASK);
						robot.mouseMove(pointer.x, pointer.y);
					} catch (AWTException e) {
						// If the Robot cannot be created the trace is printed and the activation
						// continues.
						e.printStackTrace();
					}

				} else {
					ControlRegistry.logger.info("Ignore: Robot regain focus trigger");
				}
			}

			// invokeLater runs the size report and session completion on the event thread after
			// the events already queued there.
			SwingUtilities.invokeLater(new FocusRetryTask(this));
		}

		owner.setActive(true);
	}

	@Override
	public final void windowClosed(WindowEvent event) {
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		ControlRegistry.closeWindow(target);
	}

	@Override
	public final void windowDeactivated(WindowEvent event) {
		owner.setActive(false);
	}

	@Override
	public final void windowDeiconified(WindowEvent event) {
	}

	@Override
	public final void windowIconified(WindowEvent event) {
	}

	@Override
	public final void windowOpened(WindowEvent event) {
		event.getWindow().toFront();
	}
}
