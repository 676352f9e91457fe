/*
 * Drives a login dialog that a separate "program" thread builds from controls and runs through the
 * control registry's accept loop, while the test thread works it with a Robot and doClick.
 * loginWithDialog makes the window this thread's window, shows it and loops on accept, recording
 * the shop and password each time the Login button's field is accepted; the finally closes the
 * window. The tests check the dialog's contents, that Login and Enter are accepted with the typed
 * values, that Exit, Escape and the close box end the loop, and that a message box returns once OK
 * is pressed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Drives the login dialog the way Main.loginWithDialog builds, opens and loops on it (without the connection). */
class LoginDialogTest {
	/**
	 * Set on the program thread and read on the test thread, which polls them with waitFor.
	 */
	WindowControl dialog;
	TextFieldControl shopEntry, passwordEntry;
	Button loginButton, exitButton;
	/**
	 * A copy-on-write list because the program thread adds to it while the test thread reads it.
	 */
	final List<String> accepted = new CopyOnWriteArrayList<>();
	Thread program;
	Robot robot;

	/** Main.loginWithDialog's body, with the request to the server replaced by recording the typed values. */
	void loginWithDialog() {
		dialog = new WindowControl();
		dialog.setTitle("Remote Network Client (v2.5)");
		dialog.setSize(Integer.valueOf(150), Integer.valueOf(70));
		dialog.setProperty(Integer.valueOf(31750), Boolean.TRUE);
		LabelControl shopLabel = new LabelControl();
		shopLabel.setText("Shop Name:");
		shopLabel.setPosition(Integer.valueOf(5), Integer.valueOf(10), null);
		dialog.add(shopLabel);
		LabelControl passwordLabel = new LabelControl();
		passwordLabel.setText("Password:");
		passwordLabel.setPosition(Integer.valueOf(5), Integer.valueOf(30), null);
		dialog.add(passwordLabel);
		shopEntry = new TextFieldControl();
		shopEntry.setPosition(Integer.valueOf(50), Integer.valueOf(10), Integer.valueOf(80));
		shopEntry.setText("@s40");
		dialog.add(shopEntry);
		passwordEntry = new TextFieldControl();
		passwordEntry.setPosition(Integer.valueOf(50), Integer.valueOf(30), Integer.valueOf(80));
		passwordEntry.setText("@s40");
		passwordEntry.setProperty(Integer.valueOf(31866), Boolean.TRUE);
		dialog.add(passwordEntry);
		loginButton = new Button();
		loginButton.setText("Login");
		loginButton.setPosition(Integer.valueOf(50), Integer.valueOf(50), null);
		dialog.add((AbstractControl) loginButton);
		exitButton = new Button();
		exitButton.setText("Exit");
		exitButton.setProperty(Integer.valueOf(31874), Integer.valueOf(15));
		exitButton.setPosition(Integer.valueOf(90), Integer.valueOf(50), null);
		dialog.add((AbstractControl) exitButton);

		ClarionWindow window = dialog;
		ControlRegistry manager = ControlRegistry.getInstance();
		ThreadState threadWindows = manager.threadWindows.stateFor(Thread.currentThread());
		window.clarionThread = Thread.currentThread();
		// The window joins this thread's queue and becomes its handle under the threadWindows
		// lock, and notifyAll wakes any thread waiting on that lock.
		synchronized (manager.threadWindows) {
			threadWindows.queue.add(window);
			threadWindows.handle = window;
			manager.threadWindows.notifyAll();
		}
		ClarionWindow[] windows = manager.windowPair();
		manager.prepare(windows[0]);
		WindowHolder state = new WindowHolder();
		// The state is captured before display and later passed to dispatch together with both
		// windows of the pair.
		windows[0].captureState(state);
		windows[0].display();
		ControlRegistry.dispatch(manager, 6, windows[0], windows[1], state);
		// Events queued while opening are cleared and the current event reset, so the accept loop
		// starts from the one event posted next.
		window.eventQueue.clear();
		window.currentEvent = null;
		window.postEventType(515);
		for (Object task : manager.pendingTasks()) {
		}
		manager.releaseTasks();
		try {
			// Each accepted event is ended with endAccept before the next accept; values are
			// recorded only when the accepted field is the Login button's id.
			while (ControlRegistry.getInstance().accept(dialog)) {
				if (ControlRegistry.acceptedField() == loginButton.getId())
					accepted.add(shopEntry.value.toString().trim() + "|" + passwordEntry.value.toString().trim());
				ControlRegistry.getInstance().endAccept(dialog);
			}
		} finally {
			// closeWindow runs even when the loop throws, so the dialog is disposed in each case.
			ControlRegistry.closeWindow(dialog);
		}
	}

	JDialog open() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(30);
		// The accept loop blocks, so it runs on its own thread while this thread waits up to about
		// 5 seconds for the window to show.
		program = new Thread(this::loginWithDialog, "program");
		program.start();
		waitFor(() -> dialog != null && dialog.window != null && dialog.window.isShowing());
		MainTest.Driver.settle(robot);
		return (JDialog) dialog.window;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 tries 50 ms apart, about 5 seconds, and then one more check so that a timeout
		// fails the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	void click(Component c) throws Exception {
		// another test's window may lie over this one
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(c)::toFront);
		MainTest.Driver.settle(robot);
		// Moves to the middle of the component in screen coordinates.
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		MainTest.Driver.settle(robot);
	}

	/** Presses a button in code, as MainTest's driver does: a robot click on a window just shown was seen lost under Xvfb. */
	static void press(Component button) throws Exception {
		SwingUtilities.invokeAndWait(((AbstractButton) button)::doClick);
	}

	/** Clicks into a field and waits until it has the focus. */
	void focus(Component c) throws Exception {
		// a click right after the dialog shows can be lost, and without a window manager (Xvfb) a click may not give
		// the dialog the focus: the field asks for it, as a window manager would give it
		SwingUtilities.invokeAndWait(c::requestFocus);
		// Clicks up to 10 times if requestFocus alone did not make it the focus owner.
		for (int i = 0; i < 10 && !c.isFocusOwner(); i++)
			click(c);
		assertTrue(c.isFocusOwner());
	}

	void type(String text) throws Exception {
		for (char ch : text.toCharArray()) {
			// No Shift is pressed, so the text must be characters typed with a bare key, such as
			// the lower-case strings used here.
			key(KeyEvent.getExtendedKeyCodeForChar(ch));
		}
	}

	void key(int code) throws Exception {
		robot.keyPress(code);
		robot.keyRelease(code);
		MainTest.Driver.settle(robot);
	}

	void assertClosed(JDialog window) throws InterruptedException {
		// Waits up to 5 seconds for the program thread; the loop must have ended, the dialog been
		// disposed and nothing been recorded.
		program.join(5000);
		assertFalse(program.isAlive(), "accept loop ended");
		assertFalse(window.isDisplayable(), "dialog disposed");
		assertEquals(List.of(), accepted);
	}

	static <T> T find(Container c, Class<T> type, int index) {
		return type.cast(find(c, type).get(index));
	}

	/**
	 * find walks the tree depth first, parent before children, so an index counts matches in that
	 * order.
	 */
	static List<Component> find(Container c, Class<?> type) {
		List<Component> found = new java.util.ArrayList<>();
		collect(c, type, found);
		return found;
	}

	static void collect(Container c, Class<?> type, List<Component> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, type, found);
		}
	}

	@Test
	void dialogOpensWithLabelsEntriesAndButtons() throws Exception {
		JDialog window = open();
		assertEquals("Remote Network Client (v2.5)", window.getTitle());
		// Compared as a set so the order of the two labels in the tree does not matter.
		assertEquals(java.util.Set.of("Shop Name:", "Password:"),
				java.util.Set.of(find(window, JLabel.class, 0).getText(), find(window, JLabel.class, 1).getText()));
		JTextField shop = (JTextField) shopEntry.getComponent();
		JTextField password = (JTextField) passwordEntry.getComponent();
		assertFalse(shop instanceof JPasswordField);
		// Only the password entry is a JPasswordField, and it masks with a non-zero echo
		// character.
		assertTrue(password instanceof JPasswordField && ((JPasswordField) password).getEchoChar() != 0);
		assertEquals(40, shop.getColumns());
		assertEquals(40, password.getColumns());
		assertEquals("Login", ((AbstractButton) loginButton.getComponent()).getText());
		assertEquals("Exit", ((AbstractButton) exitButton.getComponent()).getText());
		assertTrue(shop.isShowing() && password.isShowing() && loginButton.getComponent().isShowing());
		// Posting event 513 to the dialog must end the accept loop with no input at all.
		dialog.postEventType(513);
		assertClosed(window);
	}

	@Test
	void loginIsAcceptedOnceWithTheTypedValues() throws Exception {
		JDialog window = open();
		focus(shopEntry.getComponent());
		type("shop1");
		focus(passwordEntry.getComponent());
		type("secret");
		press(loginButton.getComponent());
		waitFor(() -> accepted.size() == 1);
		// The pause after the first record checks that one press is not accepted twice.
		Thread.sleep(300);
		assertEquals(List.of("shop1|secret"), accepted);
		// Enter with the password field focused also accepts Login and records the same values
		// again.
		key(KeyEvent.VK_ENTER);
		waitFor(() -> accepted.size() == 2);
		Thread.sleep(300);
		assertEquals(List.of("shop1|secret", "shop1|secret"), accepted);
		// The list is emptied because assertClosed expects no records, so only the Escape close is
		// checked.
		accepted.clear();
		key(KeyEvent.VK_ESCAPE);
		assertClosed(window);
	}

	@Test
	void exitEscAndCloseBoxCloseTheDialog() throws Exception {
		JDialog window = open();
		press(exitButton.getComponent());
		assertClosed(window);
		// Each open starts a new program thread and a new dialog; the second is closed by Escape
		// from a focused entry and the third by a WINDOW_CLOSING event sent on the Swing thread.
		window = open();
		focus(shopEntry.getComponent());
		key(KeyEvent.VK_ESCAPE);
		assertClosed(window);
		JDialog third = open();
		SwingUtilities.invokeAndWait(() -> third.dispatchEvent(new WindowEvent(third, WindowEvent.WINDOW_CLOSING)));
		assertClosed(third);
	}

	@Test
	void messageBoxReturnsWhenOkIsPressed() throws Exception {
		robot = new Robot();
		// showMessage blocks its caller until the box is closed, so it runs on its own thread.
		Thread caller = new Thread(() -> ControlRegistry.showMessage(new PaddedText("Login failed")));
		caller.start();
		JDialog[] box = new JDialog[1];
		waitFor(() -> {
			// The box is the showing JDialog, other than the login dialog, that holds at least one
			// label.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && w != (dialog == null ? null : dialog.window)
						&& !find((JDialog) w, JLabel.class).isEmpty())
					box[0] = (JDialog) w;
			return box[0] != null;
		});
		waitFor(() -> box[0].isValid());
		MainTest.Driver.settle(robot);
		assertEquals("Login failed", find(box[0], JLabel.class, 0).getText());
		AbstractButton ok = find(box[0], AbstractButton.class, 0);
		assertEquals("OK", ok.getText());
		// The caller is still blocked while the box is open.
		assertTrue(caller.isAlive());
		press(ok);
		caller.join(5000);
		assertFalse(caller.isAlive());
	}
}
