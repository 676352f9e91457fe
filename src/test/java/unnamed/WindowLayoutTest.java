/*
 * Tests three things: the order in which property changes made inside a listener are delivered,
 * how WeightedLayout and ExtentLayout size their components, and a window opened inside a
 * DesktopPaneElement.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The windows the server builds: their property changes, the layouts of their panels, and windows in the application frame. */
class WindowLayoutTest {
	@Test
	void changesMadeByAListenerAreDeliveredOneAfterAnotherInOrder() {
		WindowControl window = new WindowControl();
		List<String> seen = new ArrayList<>();
		int[] depth = { 0 };
		// Each entry records the change id and the nesting depth at delivery. Every depth being 0
		// means each nested setProperty is delivered only after the current listener returns. 4
		// comes after 3 because it is queued while 2 runs.
		window.addListener((id, value) -> {
			seen.add(id + "@" + depth[0]++);
			if (id == 1) {
				window.setProperty(2, 1);
				window.setProperty(3, 1);
			} else if (id == 2)
				window.setProperty(4, 1);
			depth[0]--;
		});
		window.setProperty(1, 1);
		assertEquals(List.of("1@0", "2@0", "3@0", "4@0"), seen);
	}

	@Test
	void layoutsGiveZeroWeightsTheirShareAndFitInABox() {
		JPanel bar = new JPanel(new WeightedLayout(new int[] { 100, 0, -20 }));
		bar.add(new JLabel("a"));
		bar.add(new JLabel("b"));
		bar.add(new JLabel("c"));
		bar.setSize(300, 20);
		bar.doLayout();
		// 180 are left over for the two flexible slots
		assertEquals(90, bar.getComponent(1).getWidth());
		// The negative weight's 20 is added to its 90 share: 90 + 20 = 110, and 100 + 90 + 110
		// fills the 300.
		assertEquals(110, bar.getComponent(2).getWidth());

		JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
		JPanel panel = new JPanel(new ExtentLayout());
		box.add(panel);
		box.setSize(200, 100);
		box.doLayout();
		// The BoxLayout stretches the ExtentLayout panel to fill the whole 200 by 100 box.
		assertEquals(new Dimension(200, 100), panel.getSize());
	}

	@Test
	void aWindowOpensInsideTheApplicationFrame() throws Exception {
		ControlRegistry registry = ControlRegistry.getInstance();
		DesktopPaneElement app = new DesktopPaneElement();
		WindowControl child = new WindowControl();
		child.setProperty(31856, 1);
		// The registry is a shared singleton, so desktopPane is reset on the event thread in the
		// finally block, so later tests start without it.
		registry.desktopPane = app;
		try {
			// The application frame is prepared and shown before the child window.
			for (ClarionWindow w : new ClarionWindow[] { app, child }) {
				registry.prepare(w);
				w.display();
				ControlRegistry.dispatch(registry, 6, w, null, new WindowHolder());
			}
			// Polls for about five seconds, because the child's Swing window appears
			// asynchronously.
			for (int i = 0; i < 250 && (child.window == null || !child.window.isShowing()); i++)
				Thread.sleep(20);
			assertTrue(child.window instanceof JInternalFrame && child.window.isShowing());
		} finally {
			// The child is closed before the frame that contains it.
			ControlRegistry.dispatch(registry, 7, child);
			ControlRegistry.dispatch(registry, 7, app);
			SwingUtilities.invokeAndWait(() -> registry.desktopPane = null);
		}
	}
}
