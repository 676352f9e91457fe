/*
 * Checks that Ctrl+F2 in a displayed window opens an inspector dialog listing that window's
 * controls, and that the dialog goes when the window is closed. The test builds a window holding a
 * label and a text field, prepares and displays it through the shared ControlRegistry, and
 * dispatches code 6 to it. It then sends the key press to the text field's listeners, waits for
 * the dialog to appear and reads its tree. Finally it dispatches code 7 and waits for the dialog
 * to be disposed and the window's handlers to be cleared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;

/** Ctrl+F2 in a window opens the inspector on that window's controls; it closes with the window. */
class WindowEditorTest {
	/**
	 * Finds the first JDialog titled exactly "Window Edit tool" that is still displayable, so an
	 * editor that has already been disposed is not found.
	 */
	static Optional<JDialog> editor() {
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isDisplayable()
				&& "Window Edit tool".equals(((JDialog) w).getTitle())).map(w -> (JDialog) w).findFirst();
	}

	/**
	 * Polls up to 250 times, 20 ms apart, which is about five seconds; if the result is still
	 * empty, the final get() throws NoSuchElementException and the test fails.
	 */
	static <T> T waitFor(Supplier<Optional<T>> what) throws InterruptedException {
		for (int i = 0; i < 250 && what.get().isEmpty(); i++)
			Thread.sleep(20);
		return what.get().get();
	}

	/**
	 * Depth-first search for the first JTree; a matching child is searched twice, once to test it
	 * and once to return it.
	 */
	static JTree tree(Component c) {
		if (c instanceof JTree)
			return (JTree) c;
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents())
				if (tree(child) != null)
					return tree(child);
		return null;
	}

	@Test
	void ctrlF2OpensTheInspectorThatClosesWithItsWindow() throws Exception {
		WindowControl window = new WindowControl();
		window.setTitle("Customers");
		LabelControl label = new LabelControl();
		label.setText("Name:");
		window.add(label);
		TextFieldControl entry = new TextFieldControl();
		entry.setText("@s20");
		entry.setPosition(Integer.valueOf(50), Integer.valueOf(8), Integer.valueOf(100));
		window.add(entry);
		ControlRegistry registry = ControlRegistry.getInstance();
		registry.prepare(window);
		window.display();
		ControlRegistry.dispatch(registry, 6, window, null, new WindowHolder());
		// The key listeners are called directly on the event thread, so the handlers run before
		// invokeAndWait returns.
		SwingUtilities.invokeAndWait(() -> {
			Component c = entry.getComponent();
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F2,
						KeyEvent.CHAR_UNDEFINED));
		});
		JDialog dialog = waitFor(WindowEditorTest::editor);
		TreeModel model = tree(dialog.getContentPane()).getModel();
		// One root child for each control added: the label first, then the entry.
		assertEquals(2, model.getChildCount(model.getRoot()));
		assertEquals(label, ((BeanTreeNode) model.getChild(model.getRoot(), 0)).getValue());

		ControlRegistry.dispatch(registry, 7, window);
		for (int i = 0; i < 250 && (dialog.isDisplayable() || window.handlers != null); i++) // the window is detached after its dialogs go
			Thread.sleep(20);
		// Both conditions are tested again after the loop, so a timeout fails here.
		assertTrue(!dialog.isDisplayable() && window.handlers == null);
	}
}
