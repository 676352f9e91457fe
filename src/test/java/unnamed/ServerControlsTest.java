/*
 * Builds controls by type code under a WindowControl and opens the window through the registry. It
 * then drives the controls with clicks, key presses and program-side value changes, checking both
 * the Swing components and the events sent back. Server is installed as the fallback dispatcher
 * before each test. It records every BlockingTask passed as member 5, can refuse tab-change events
 * of type 21 and forwards everything else to the target. Each test follows the same order: make
 * and configure the controls, attach them, open the window, then act and flush the Swing queue
 * before asserting. close sends event 7 to the window and only then removes the fallback.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The controls the server creates by type code, driven as the session drives them: made by InvocableFactory, given
 * their properties and state through applyMap, added to a window that the registry opens. A stand-in server records
 * the events the client sends (member 5 on the window) and may refuse a tab change (event 21).
 */
class ServerControlsTest {
	/**
	 * Runs each call directly on its target and records the events sent, so tests can count them
	 * by type.
	 */
	static final class Server extends EventDispatcher {
		/**
		 * A copy-on-write list, so count and last can stream over it while another thread adds
		 * events.
		 */
		final List<BlockingTask> events = new CopyOnWriteArrayList<>();
		/**
		 * Volatile, so a change made on the test thread is seen by whichever thread runs invoke.
		 */
		volatile boolean refuseTabChange;

		public boolean isEdtBased() { return true; }
		public void invoke(Invocable target, int member, Object... args) {
			// Only BlockingTask arguments of member 5 are recorded; all other calls go straight to
			// the target.
			if (member == 5 && args[0] instanceof BlockingTask) {
				BlockingTask e = (BlockingTask) args[0];
				events.add(e);
				// A refused tab change gets a false result and never reaches the target, so the
				// tab on show stays as it was.
				if (e.type == 21 && refuseTabChange) {
					e.setResult(false);
					return;
				}
			}
			target.handleEvent(member, args);
		}
		/**
		 * Calls the target synchronously and passes its result to the callback when one is given.
		 */
		public void invokeWithCallback(Invocable target, Callback callback, int member, Object... args) {
			Object result = target.handleEvent(member, args);
			if (callback != null)
				callback.onResult(result);
		}
		public Object invokeAndGet(Invocable target, int member, Object... args) { return target.handleEvent(member, args); }
		public void postEvent(EventMessage msg, Object data) { }
		/**
		 * Counts recorded events of one type; for example, 2 after two clicks that each send a
		 * type-1 event.
		 */
		int count(int type) { return (int) events.stream().filter(e -> e.type == type).count(); }
	}

	final Server server = new Server();

	/**
	 * The most recent event of a type; get throws NoSuchElementException when none was recorded.
	 */
	BlockingTask last(int type) { return server.events.stream().filter(e -> e.type == type).reduce((a, b) -> b).get(); }
	/**
	 * A fresh window for each test, since JUnit makes a new instance of the class for each test
	 * method.
	 */
	final WindowControl window = new WindowControl();

	@BeforeEach
	void install() { EventDispatcher.setFallback(server); }

	@AfterEach
	void close() throws Exception {
		// The window is closed while this dispatcher is still the fallback, and the flush lets
		// queued Swing work finish before the dispatcher is removed.
		ControlRegistry.dispatch(ControlRegistry.getInstance(), 7, window);
		edt(() -> { });
		EventDispatcher.setFallback(null);
	}

	/** A control of a type code under a parent, from id/value pairs (String and Integer become values). */
	static AbstractControl make(Invocable parent, int type, Object... pairs) {
		// A HashMap, so the pairs are applied in no set order.
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			// Object arrays and maps, such as row lists and icon tables, pass through unwrapped.
			map.put(pairs[i], v instanceof String ? new PaddedText((String) v) : v instanceof Integer ? new IntValue((Integer) v) : v);
		}
		AbstractControl c = (AbstractControl) InvocableFactory.newObject(type);
		c.applyMap(map);
		parent.attachChild(c);
		// Takes the changes recorded while the control was built, so later takeChanges calls see
		// only what happens after make.
		c.takeChanges();
		return c;
	}

	void open() throws Exception {
		// Same order as the session: prepare, display, then event 6 with a WindowHolder, and a
		// flush so the window is up before the test acts.
		ControlRegistry.getInstance().prepare(window);
		window.display();
		ControlRegistry.dispatch(ControlRegistry.getInstance(), 6, window, null, new WindowHolder());
		edt(() -> { });
	}

	static void edt(Runnable r) throws Exception {
		// The second, empty task runs after any Swing work that r queued, so both are done when
		// edt returns.
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> { });
	}

	static String text(NumericValue v) { return v.toString().trim(); }

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// Polls up to 100 times at 20 ms each, about two seconds, then asserts the condition one
		// last time.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	static void key(Component c, int code, int modifiers) throws Exception {
		edt(() -> {
			// The listeners are called directly, so only those added with addKeyListener see the
			// key; nothing goes through AWT focus handling or key bindings.
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	@Test
	void checkBoxAndToggleFollowTheirValuesBothWays() throws Exception {
		// A check value of "Y" and an uncheck value of "N"; the empty value of width 5 starts the
		// box unchecked.
		CheckBoxWidget check = (CheckBoxWidget) make(window, 12, 31744, "&Paid", 31935, "Y", 31936, "N");
		check.setValueObject(new PaddedText(5));
		// With 31252 set to 1 the component is a toggle rather than a JCheckBox, and a value of 1
		// starts it selected.
		CheckBoxWidget toggle = (CheckBoxWidget) make(window, 12, 31252, 1);
		toggle.setValueObject(new IntValue(1));
		open();
		assertFalse(check.checkBox.isSelected());
		assertTrue(toggle.checkBox.isSelected() && !(toggle.checkBox instanceof javax.swing.JCheckBox));

		edt(() -> check.checkBox.doClick());
		edt(() -> toggle.checkBox.doClick());
		// Each click writes the new state to the value and sends one type-1 event: "Y" for the
		// check box, and 0 for the toggle clicked off.
		assertEquals("Y", text(check.value));
		assertEquals("0", text(toggle.value));
		assertEquals(2, server.count(1));

		check.value.setObject("N");
		toggle.value.setObject(1);
		// Program-side changes reach the components only after the window's pending tasks run and
		// the Swing queue is flushed, and they send nothing back.
		window.runPendingTasks();
		edt(() -> { });
		assertFalse(check.checkBox.isSelected());
		assertTrue(toggle.checkBox.isSelected());
		check.value.setObject("maybe"); // neither the true nor the false value: unchecked, nothing sent
		window.runPendingTasks();
		edt(() -> { });
		assertFalse(check.checkBox.isSelected());
		assertEquals(2, server.count(1));
	}

	@Test
	void radioButtonsPickOneValueAndArrowKeysMove() throws Exception {
		RadioGroupPanel group = (RadioGroupPanel) make(window, 11);
		group.setValueObject(new PaddedText(5));
		// The group's value is the 1-based position of the chosen radio, as text: "2" selects
		// radio[1].
		group.value.setObject("2");
		ToggleButtonControl[] radio = new ToggleButtonControl[3];
		for (int i = 0; i < 3; i++)
			radio[i] = (ToggleButtonControl) make(group, 21, 31744, "&" + (char) ('A' + i));
		open();
		assertTrue(radio[1].button.isSelected());
		edt(() -> radio[2].button.doClick());
		// Clicking the third radio writes "3", clears the second and sends one type-1 event.
		assertEquals("3", text(group.value));
		assertFalse(radio[1].button.isSelected());
		assertEquals(1, server.count(1));

		group.applyMap(Map.of(31887, new IntValue(1))); // the server selects the first: nothing sent back
		edt(() -> { });
		assertEquals("1", text(group.value));
		assertTrue(radio[0].button.isSelected() && !radio[2].button.isSelected());
		// Only 3 radios exist, so 7 changes neither the value nor the buttons.
		group.applyMap(Map.of(31887, new IntValue(7))); // out of range: ignored
		edt(() -> { });
		assertEquals("1", text(group.value));
		assertEquals(1, server.count(1));

		// Brings the window to the front so focus can move between the radios.
		edt(() -> ((java.awt.Window) window.window).toFront());
		key(radio[0].button, KeyEvent.VK_UP, 0); // focus moves to the last radio, which is clicked
		waitFor(() -> radio[2].button.isSelected());
		edt(() -> { });
		assertFalse(radio[0].button.isSelected(), "the radio left behind is cleared");
		key(radio[2].button, KeyEvent.VK_DOWN, 0); // and wraps back to the first
		waitFor(() -> radio[0].button.isSelected());
		edt(() -> { });
		assertFalse(radio[2].button.isSelected());
		assertEquals("1", text(group.value));
		// Each of the two arrow-key moves clicked a radio and sent an event: 1 + 2 = 3.
		assertEquals(3, server.count(1));
	}

	@Test
	void spinHoldsMinMaxAndStepAndRefusesTypedValuesOutOfRange() throws Exception {
		// Range 1 to 10 with a step of 3: from 4 the model steps to 7 and then to 10.
		NumericFieldOption spin = (NumericFieldOption) make(window, 16, 31744, "@n3", 31764, 1, 31765, 10, 31875, 3);
		spin.setValueObject(new IntValue(4));
		NumericFieldOption bare = (NumericFieldOption) make(window, 16, 31744, "@n3", 31764, 1, 31765, 10); // no value, as in the session
		open();
		edt(() -> spin.spinnerModel.setValue(spin.spinnerModel.getNextValue()));
		assertEquals("7", text(spin.value));
		assertEquals(1, server.count(1));
		edt(() -> spin.spinnerModel.setValue(spin.spinnerModel.getNextValue()));
		assertEquals("10", text(spin.value));
		assertNull(spin.spinnerModel.getNextValue(), "10 + 3 is past the maximum");
		assertEquals(7, ((Number) spin.spinnerModel.getPreviousValue()).intValue());

		boolean[] ok = new boolean[1];
		edt(() -> {
			// Typing 12, past the maximum of 10, and marking the field modified makes the handler
			// refuse, send one type-26 event and leave the value at 10.
			spin.textField.setText("12");
			spin.modified = true;
			ok[0] = spin.getHandler().handle(true);
		});
		assertFalse(ok[0]);
		assertEquals(1, server.count(26));
		assertEquals("10", text(spin.value));
		// The spin with no value sends its own type-26 event on the first handle call; the second
		// call, with nothing newly typed, passes and sends nothing, so the total is 2.
		edt(() -> {
			bare.textField.setText("12");
			bare.modified = true;
			bare.getHandler().handle(true);
			ok[0] = bare.getHandler().handle(true); // a later focus move: nothing new typed
		});
		assertTrue(ok[0]);
		assertEquals(2, server.count(26));
	}

	@Test
	void dropListShowsTheServersRowsWithStylesAndIconsAndReportsTheChoice() throws Exception {
		File icon = File.createTempFile("icon", ".png");
		icon.deleteOnExit();
		// A plain green 16 by 16 PNG, so the row's icon can be found by its colour.
		BufferedImage green = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = green.getGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 16, 16);
		ImageIO.write(green, "png", icon);
		// Icon number 1 maps to this file's path.
		Map icons = Map.of(1, icon.getPath());
		TableView list = (TableView) make(window, 14, 31840, 1, 31877, "60L~Fruit~IY", 31748, 80, 31749, 12,
				8448, new Object[] { 3, "Apple", 1, 1, "Pear", 0, 0, "Plum", 0, 0 }, 8451, icons);
		list.setValueObject(new PaddedText(10));
		// The colour is given as 0x0000FF and expected to paint red, the same blue-high order the
		// other colour values in these tests use.
		list.applyCommand(new IntValue(32018), new IntValue(1), new IntValue(0x0000FF)); // style 1: red text
		list.applyCommand(new IntValue(32020), new IntValue(1), new IntValue(0)); // its character set
		open();
		assertEquals(3, list.combo.getItemCount());
		assertEquals("Pear", list.combo.getItemAt(1).toString().trim());
		BufferedImage[] row = new BufferedImage[1];
		// Renders row 0 again until the pixel at (8, 10) is green, allowing time for the icon to
		// appear.
		waitFor(() -> (row[0] = row(list, 0)).getRGB(8, 10) == Color.GREEN.getRGB()); // the row's icon
		assertTrue(has(row[0], Color.RED), "style group 1 paints the text red");
		assertFalse(has(row(list, 1), Color.RED));

		// Choosing a row writes its text to the value and sends one type-1 event whose fieldIndex
		// is the list's id.
		edt(() -> list.combo.setSelectedIndex(1));
		assertEquals("Pear", text(list.value));
		assertEquals(1, server.count(1));
		assertEquals(list.getId(), last(1).fieldIndex);
		list.value.setObject("Plum"); // the program's choice is shown
		edt(() -> { });
		assertEquals(2, list.combo.getSelectedIndex());
		// A value with no matching row keeps the last selected index and only sets the field's
		// text.
		list.value.setObject("Fig"); // no such row: only the text changes
		edt(() -> { });
		assertEquals(2, list.combo.getSelectedIndex());
		assertEquals("Fig", list.textField.getText());
	}

	@Test
	void labelsShowTextAndMnemonicsAndTheProgressBarFollowsItsValue() throws Exception {
		LabelWidget string = (LabelWidget) make(window, 2, 31744, "Total");
		// The ampersand marks the mnemonic and is not shown in the label's text.
		LabelControl prompt = (LabelControl) make(window, 10, 31744, "&Name");
		CheckBoxWidget next = (CheckBoxWidget) make(window, 12, 31744, "Paid");
		ProgressBarControl bar = (ProgressBarControl) make(window, 35, 31764, 0, 31765, 200);
		bar.setValueObject(new IntValue(20));
		open();
		edt(() -> ((java.awt.Window) window.window).toFront());
		assertEquals("Total", ((JLabel) string.getComponent()).getText());
		assertEquals("Name", ((JLabel) prompt.getComponent()).getText());
		JProgressBar pb = (JProgressBar) bar.getComponent();
		assertEquals(20, pb.getValue());
		assertEquals(200, pb.getMaximum());

		// Alt+N is delivered to the control made after the prompt, which must then take focus; the
		// loop waits up to about a second.
		key(next.checkBox, KeyEvent.VK_N, KeyEvent.ALT_DOWN_MASK);
		for (int i = 0; i < 50 && !next.checkBox.isFocusOwner(); i++)
			Thread.sleep(20);
		assertTrue(next.checkBox.isFocusOwner(), "Alt+N focuses the control after the prompt");

		string.applyMap(Map.of(31744, new PaddedText("Grand total")));
		bar.value.setObject(150);
		window.runPendingTasks();
		edt(() -> { });
		assertEquals("Grand total", ((JLabel) string.getComponent()).getText());
		assertEquals(150, pb.getValue());
		bar.value.setObject(250); // past the maximum: the bar stays full
		window.runPendingTasks();
		edt(() -> { });
		assertEquals(200, pb.getValue());
	}

	@Test
	void changingTabValidatesTheFocusedControlAndAsksTheServer() throws Exception {
		TabGroup tabs = (TabGroup) make(window, 37);
		// A value of 1 selects the first tab; the selection reads back as the 1-based property
		// 31887.
		tabs.setValueObject(new IntValue(1));
		ToggleItem[] tab = { (ToggleItem) make(tabs, 38, 31744, "&General"), (ToggleItem) make(tabs, 38, 31744, "&Options") };
		// Attached under the second tab, so it is hidden while the first tab is shown.
		CheckBoxWidget inner = (CheckBoxWidget) make(tab[1], 12, 31744, "Inner");
		open();
		assertTrue(tab[0].toggle.isSelected());
		assertEquals("General", tab[0].toggle.getText());
		assertFalse(inner.checkBox.isVisible(), "controls of an unselected tab are hidden");

		boolean[] valid = { false };
		// A focused control whose handler returns valid[0], so each tab click first asks it
		// whether focus may leave.
		window.currentFocus = new AbstractControl() {
			public Component getComponent() { return null; }
			public int getType() { return 0; }
			public BooleanHandler getHandler() { return new BooleanHandler() { public boolean handle(boolean b) { return valid[0]; } }; }
			public boolean canTakeFocus() { return true; }
		};
		edt(() -> tab[1].toggle.doClick()); // the focused control refuses: the server is not asked
		assertEquals(0, server.count(21));
		assertEquals(1, tabs.findProperty(31887, true).intValue());
		assertFalse(inner.checkBox.isVisible());

		valid[0] = true;
		server.refuseTabChange = true;
		// The focused control now accepts, but the server refuses event 21: one event is sent and
		// nothing changes.
		edt(() -> tab[1].toggle.doClick());
		assertEquals(1, server.count(21));
		assertEquals(1, tabs.findProperty(31887, true).intValue());
		assertFalse(inner.checkBox.isVisible());
		assertTrue(tab[0].toggle.isSelected() && !tab[1].toggle.isSelected(), "a refused click leaves the shown tab as it was");

		server.refuseTabChange = false;
		// When both agree, the second tab is shown, its inner control becomes visible and one
		// type-2 event is sent.
		edt(() -> tab[1].toggle.doClick());
		edt(() -> { });
		assertEquals(2, server.count(21));
		assertEquals(2, tabs.findProperty(31887, true).intValue());
		assertTrue(tab[1].toggle.isSelected() && !tab[0].toggle.isSelected());
		assertTrue(inner.checkBox.isVisible());
		assertEquals(1, server.count(2));
	}

	@Test
	void menusAndToolBarPostTheirEventsAndTakeMnemonicsAndArrowKeys() throws Exception {
		MenuBarNode bar = (MenuBarNode) make(window, 22);
		SubMenuNode file = (SubMenuNode) make(bar, 19, 31744, "&File");
		// A submenu made under another submenu, to check nesting.
		make(file, 19, 31744, "&Recent");
		MenuGroup menu = (MenuGroup) make(window, 129, 31748, 80, 31749, 60,
				8448, new Object[] { 5, 1, "&Open", "Opens", 0, false, 1, "&Save", "", 0, false, 1, "===", "", 0, false, 1, "&Quit", "", 0, true });
		ToolBarGroup tools = (ToolBarGroup) make(window, 128);
		Button print = (Button) make(tools, 4, 31744, "&Print");
		open();

		JMenuBar menuBar = ((JRootPane) window.rootPane).getJMenuBar();
		JMenu fileMenu = menuBar.getMenu(0);
		assertEquals("File", fileMenu.getText());
		// The ampersand is dropped from the text, and its position, 0, becomes the displayed
		// mnemonic index.
		assertEquals(0, fileMenu.getDisplayedMnemonicIndex());
		assertEquals("Recent", ((JMenu) fileMenu.getMenuComponent(0)).getText());

		MenuEntry open = (MenuEntry) menu.items.get(0), save = (MenuEntry) menu.items.get(1);
		edt(() -> save.button.doClick());
		// The clicked row's 1-based position, 2 for Save, is stored in 31887, and one type-1 event
		// with the menu's id is sent.
		assertEquals(2, menu.findProperty(31887, true).intValue());
		assertEquals(1, server.count(1));
		assertEquals(menu.getId(), last(1).fieldIndex);
		assertFalse(((MenuEntry) menu.items.get(3)).button.isEnabled(), "a disabled item takes no click");
		assertFalse(menu.accept('Q'), "nor a mnemonic");
		edt(() -> ((java.awt.Window) window.window).toFront());
		// accept runs on the Swing thread and focuses Open; the choice arrives later as a second
		// event, so the test waits for it.
		edt(() -> assertTrue(menu.accept('O'))); // focuses Open, which is then chosen
		waitFor(() -> server.count(1) == 2);
		assertEquals(1, menu.findProperty(31887, true).intValue());
		key(open.button, KeyEvent.VK_DOWN, 0);
		waitFor(() -> save.button.isFocusOwner());
		key(save.button, KeyEvent.VK_DOWN, 0); // the separator and the disabled item are skipped: nowhere to go
		edt(() -> { });
		assertTrue(save.button.isFocusOwner());
		key(save.button, KeyEvent.VK_UP, 0);
		waitFor(() -> open.button.isFocusOwner());

		// A toolbar button sends its own type-1 event, the third, carrying the button's id.
		edt(() -> print.getButton().doClick());
		assertEquals(3, server.count(1));
		assertEquals(print.getId(), last(1).fieldIndex);
	}

	@Test
	void menuRowsUnderlineTheirMnemonicAndAreSentAgainOnceExpanded() throws Exception {
		MenuGroup menu = (MenuGroup) make(window, 129, 31748, 80, 31749, 60,
				8448, new Object[] { 5, -1, "  &Reports", "", 0, false });
		open();
		MenuEntry reports = (MenuEntry) menu.items.get(0);
		assertEquals("Reports", reports.button.getText());
		assertEquals(0, reports.button.getDisplayedMnemonicIndex(), "the index counts in the trimmed text");
		// The row as first sent has -1 in its second field; after the server's member 101 the row
		// is sent again with 1.
		assertEquals(-1, ((Object[]) menu.takeChanges().get(8448))[1]);
		edt(() -> menu.handleEvent(101, true, 1)); // the server expands the row
		Map changes = menu.takeChanges();
		assertNotNull(changes, "the expanded row goes to the server too");
		assertEquals(1, ((Object[]) changes.get(8448))[1]);
	}

	@Test
	void aWindowWithAMenuBarMadeLargerGivesItsContentTheRest() throws Exception {
		make(make(window, 22), 19, 31744, "&File");
		open();
		JRootPane root = (JRootPane) window.rootPane;
		// The bar's preferred height, taken before any resize.
		int barHeight = root.getJMenuBar().getPreferredSize().height;
		for (int height : new int[] { 400, 450 }) { // the second resize lays the window out after the first one's sizes
			edt(() -> ((java.awt.Window) window.window).setSize(700, height));
			waitFor(() -> root.getHeight() > height - 50);
		}
		assertEquals(barHeight, root.getJMenuBar().getHeight());
		// The content pane gets exactly the root pane's height minus the bar's height.
		assertEquals(root.getHeight() - barHeight, window.contentPane.getHeight());
	}

	@Test
	void boxesLinesPanelsAndImagesDraw() throws Exception {
		// Placed at 0, 0 and sized 20 by 8; 0x0000FF under 31841 fills it red and 0xFF0000 under
		// 31994 draws its edge blue, as the pixel checks show.
		RepaintPanel box = (RepaintPanel) make(window, 6, 31746, 0, 31747, 0, 31748, 20, 31749, 8, 31841, 0x0000FF, 31994, 0xFF0000);
		ColoredPanel panel = (ColoredPanel) make(window, 39, 31748, 20, 31749, 8, 31841, 0x00FF00);
		// A width of -20 flips the line, which the test expects to start at the top right.
		InsetBlock line = (InsetBlock) make(window, 5, 31748, -20, 31749, 8, 31994, 0x00FF00);
		File png = File.createTempFile("image", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageBlock fromFile = (ImageBlock) make(window, 3, 31744, png.getPath(), 31255, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", bytes);
		// ISO-8859-1 maps each byte to one char of the same value, so the PNG bytes pass through a
		// String unchanged.
		ImageBlock fromServer = (ImageBlock) make(window, 3, 31892, new String(bytes.toByteArray(), "ISO-8859-1"), 31255, 1);
		File ico = File.createTempFile("image", ".ico");
		ico.deleteOnExit();
		Files.write(ico.toPath(), icon(bytes.toByteArray()));
		ImageBlock fromIco = (ImageBlock) make(window, 3, 31744, ico.getPath(), 31255, 1);
		open();

		BufferedImage pixels = paint(box.getComponent());
		assertEquals(Color.BLUE.getRGB(), pixels.getRGB(0, 0));
		assertEquals(Color.RED.getRGB(), pixels.getRGB(pixels.getWidth() / 2, pixels.getHeight() / 2));
		pixels = paint(panel.getComponent());
		assertEquals(Color.GREEN.getRGB(), pixels.getRGB(pixels.getWidth() / 2, pixels.getHeight() / 2));
		assertNotEquals(Color.GREEN.getRGB(), pixels.getRGB(0, 0), "framed by its line border");
		pixels = paint(line.getComponent());
		int w = pixels.getWidth(), h = pixels.getHeight();
		// paint draws into an ARGB image, so untouched pixels keep alpha 0 and a drawn pixel has a
		// non-zero top byte.
		assertNotEquals(0, pixels.getRGB(w - 3, 2) >>> 24, "a flipped line starts at the top right");
		assertEquals(0, pixels.getRGB(2, 2) >>> 24);
		assertEquals(6, iconWidth(fromFile));
		assertEquals(5, iconWidth(fromServer));
		assertEquals(5, iconWidth(fromIco));
	}

	/** Member 101 previews a report page in an image control at a zoom in percent: A4 in points times the zoom. */
	@Test
	void aReportPageIsPreviewedAtTwoZooms() throws Exception {
		ImageBlock view = (ImageBlock) make(window, 3, 31255, 1);
		open();
		ScaledPage page = PdfPageStreamTest.report("Preview", PdfPageStreamTest.greenImage());
		for (int zoom : new int[] { 100, 200 }) {
			// At zoom 100 the icon is 595 by 841 pixels; at 200 it is 1190 by 1682.
			ControlRegistry.dispatch(view, 101, page, zoom);
			javax.swing.Icon icon = ((JLabel) view.getComponent()).getIcon();
			waitFor(() -> icon.getIconWidth() == 595 * zoom / 100 && icon.getIconHeight() == 841 * zoom / 100);
			BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			edt(() -> icon.paintIcon(view.getComponent(), image.getGraphics(), 0, 0));
			// Maps a point position to its pixel at this zoom and drops the alpha byte; for
			// example, at 200, (41.5, 181.5) becomes pixel (83, 363).
			java.util.function.BiFunction<Double, Double, Integer> rgb = (x, y) -> image.getRGB((int) (x * zoom / 100), (int) (y * zoom / 100)) & 0xFFFFFF;
			// its corners have a 10 pt radius, as in the PDF: 1.5 pt in from the corner is still paper
			assertEquals(0xFFFFFF, rgb.apply(41.5, 181.5));
			// Skips the colour checks when the total heap is at most 33554432 bytes, which is 32
			// MiB.
			if (Runtime.getRuntime().totalMemory() <= 33554432)
				continue; // grey on a small heap
			// the rounded box (40..240 x 180..280 pt) is filled red, its outline is blue; the image is in its box
			assertEquals(0xFF0000, rgb.apply(140.0, 230.0));
			// The mask keeps the high four bits of each channel, so small colour shifts from
			// scaling still match 0x00C000.
			assertEquals(0x00C000, rgb.apply(90.0, 350.0) & 0xF0F0F0);
		}
	}

	/** An icon directory holding one PNG image. */
	static byte[] icon(byte[] png) {
		// Allocates 22 header bytes, a 6-byte directory header and one 16-byte entry, followed by
		// the PNG.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(22 + png.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0).putShort((short) 1).putShort((short) 1);
		// The entry's 5 and 3 match the 5 by 3 PNG this test passes in; the entry's last field,
		// 22, is where the PNG data starts.
		b.put((byte) 5).put((byte) 3).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32).putInt(png.length).putInt(22);
		return b.put(png).array();
	}

	static int iconWidth(ImageBlock image) throws Exception {
		// Polls for up to about two seconds while the icon's width is still 0, since the image may
		// not be ready when the control opens.
		for (int i = 0; i < 100 && ((JLabel) image.getComponent()).getIcon().getIconWidth() == 0; i++)
			Thread.sleep(20);
		return ((JLabel) image.getComponent()).getIcon().getIconWidth();
	}

	static BufferedImage row(TableView list, int index) {
		BufferedImage[] out = new BufferedImage[1];
		try {
			edt(() -> {
				// Renders the row through a fresh JList rather than the open popup, at 100 by 20
				// pixels.
				Component c = list.combo.getRenderer().getListCellRendererComponent(new JList(), list.combo.getItemAt(index), index, false, false);
				c.setSize(100, 20);
				out[0] = new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = out[0].getGraphics();
				c.paint(g);
				g.dispose();
			});
		} catch (Exception e) {
			// Rethrown unchecked so that row can be called inside waitFor's BooleanSupplier, which
			// cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
		return out[0];
	}

	static boolean has(BufferedImage image, Color color) {
		// Starts at column 20, past the 16-pixel icon at the left of a row.
		for (int x = 20; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	static BufferedImage paint(Component c) throws Exception {
		BufferedImage[] out = new BufferedImage[1];
		edt(() -> {
			// The component must already have a non-zero size, or the BufferedImage constructor
			// throws IllegalArgumentException.
			out[0] = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
			java.awt.Graphics g = out[0].getGraphics();
			c.paint(g);
			g.dispose();
		});
		return out[0];
	}
}
