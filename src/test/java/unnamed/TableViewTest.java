/*
 * Tests the TableView list control end to end. Each test makes lists with InvocableFactory type
 * 14, gives them properties and queue rows through applyMap and attaches them to a shared
 * WindowControl that the registry opens. The JTable is then driven with synthetic mouse, key and
 * scroll-bar input, or with a Robot. Results are read from the table's own state, from the list's
 * getProperty and takeChanges, and from window.eventQueue, which events() formats as type@id and
 * empties. Swing work runs through invokeAndWait, and program() stands in for the program thread
 * by running the window's pending tasks between two event-thread flushes. The shared queue and
 * name hold the rows the lists show.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives lists as the session does: each is made by type 14, gets its properties and queue state through applyMap and
 * is added to a window, which the registry opens. What the list posts is read from the window's event queue.
 */
class TableViewTest {
	final WindowControl window = new WindowControl();
	final QueueData queue = new QueueData();
	/**
	 * name is the value object that rows() adds as the queue's first column and that tests pass to
	 * lists under 31842.
	 */
	final PaddedText name = new PaddedText(20);

	/** Makes a list from id/value pairs (String and Integer values become PaddedText and IntValue). */
	TableView list(Object... pairs) {
		// Insertion order is kept, so applyMap receives the properties in the order the test lists
		// them.
		Map map = new LinkedHashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			// Values of other types, such as state arrays, maps and value objects, pass through
			// unwrapped.
			map.put(pairs[i], v instanceof String ? new PaddedText((String) v) : v instanceof Integer ? new IntValue((Integer) v) : v);
		}
		TableView list = (TableView) InvocableFactory.newObject(14);
		list.applyMap(map);
		window.attachChild(list);
		// Drops the changes recorded during setup, so a later takeChanges returns only what the
		// test caused.
		list.takeChanges();
		return list;
	}

	/** A queue with the name column and n more int columns, filled from rows of cells. */
	Object[] rows(int columns, Object... cells) {
		// Columns go onto the shared queue: name first, then IntValue columns c1 up to c(columns -
		// 1).
		queue.addColumn("name", name);
		for (int i = 1; i < columns; i++)
			queue.addColumn("c" + i, new IntValue());
		// The state array holds the column count followed by the cells row by row; rows(2, "a", 1,
		// "b", 2) gives [2, "a", 1, "b", 2].
		Object[] state = new Object[cells.length + 1];
		state[0] = columns;
		System.arraycopy(cells, 0, state, 1, cells.length);
		return state;
	}

	void open() throws Exception {
		ControlRegistry registry = ControlRegistry.getInstance();
		window.applyMap(Map.of(31746, new IntValue(300), 31747, new IntValue(20), 31748, new IntValue(400), 31749, new IntValue(120)));
		registry.prepare(window);
		window.display();
		ControlRegistry.dispatch(registry, 6, window, null, new WindowHolder());
		// Flushes the event thread, waits for the window's first focus, then flushes again.
		edt();
		// The window's first focus posts 257.
		Thread.sleep(200);
		edt();
		// Discards the events posted while opening, so each test's first events() call sees only
		// its own actions.
		events();
	}

	@AfterEach
	void close() throws Exception {
		// Runs after every test, including the one that never calls open.
		ControlRegistry.dispatch(ControlRegistry.getInstance(), 7, window);
		edt();
	}

	static void edt() throws Exception {
		// The empty task returns only after everything queued on the event thread before it has
		// run.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The program thread's turn: queued refreshes and selection reports run, and Swing catches up. */
	void program() throws Exception {
		edt();
		// The first flush lets Swing listeners queue their work, and the second lets Swing apply
		// what those tasks changed.
		window.runPendingTasks();
		edt();
	}

	/** The events posted since the last call, as type@control id. */
	List<String> events() {
		List<String> out = new ArrayList<>();
		for (Object o : window.eventQueue) {
			BlockingTask t = (BlockingTask) o;
			out.add(t.type + "@" + t.fieldIndex);
		}
		// Clearing after reading makes each call return only the events posted since the previous
		// call.
		window.eventQueue.clear();
		return out;
	}

	static void on(Component c, int id, Point p, int button, int clicks) throws Exception {
		// The button-down modifier is set only for button 1, and the event is delivered on the
		// event thread before the call returns.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				button == 1 ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, clicks, false, button)));
	}

	static Point middle(Rectangle r) {
		// Integer division: Rectangle(0, 16, 80, 16) gives the point (40, 24).
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	@Test
	void showsTheQueueRowsPerTheFormat() throws Exception {
		// name, 4 colours, icon, tree level, amount
		Object[] state = rows(8, "root", 0x0000FF, -1, 0x0000FF, -1, 1, 1, 1234, "leaf", -1, -1, -1, -1, 0, 2, 5);
		// Row "root" has icon 1, level 1 and amount 1234; row "leaf" has icon 0, level 2 and
		// amount 5.
		TableView list = list(31842, name, 31877, "80L(2)|M~Name~@s20@*IT" + "40R(2)|M~Amount~@n8.2@", 31748, 200, 31749, 80,
				8448, state, 8451, Map.of(1, "dot"));
		BufferedImage dot = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = dot.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 16, 16);
		// The icon image is painted solid blue, so the renderer's pixels show whether it was
		// drawn.
		ControlRegistry.getInstance().cacheImage("dot#16x16", dot);
		open();
		JTable table = list.table;
		assertEquals(2, table.getRowCount());
		assertEquals("Name", table.getColumnModel().getColumn(0).getHeaderValue().toString().trim());
		assertEquals("Amount", table.getColumnModel().getColumn(1).getHeaderValue().toString().trim());
		// The column width is the format's 80 passed through the window's unscaleX.
		assertEquals(window.unscaleX(80), table.getColumnModel().getColumn(0).getPreferredWidth());
		// The amount 1234 is shown through the format's picture as "1,234.00".
		assertEquals("1,234.00", table.getValueAt(0, 1).toString());
		assertEquals("leaf", table.getValueAt(1, 0).toString());

		BufferedImage cell = new BufferedImage(100, 16, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> paint(table, cell, 0));
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> paint(table, cell, 0));
		assertEquals(Color.RED.getRGB(), cell.getRGB(12, 8), "expander box in the row's foreground");
		assertEquals(Color.BLUE.getRGB(), cell.getRGB(30, 8), "icon after the tree");
		SwingUtilities.invokeAndWait(() -> paint(table, cell, 1));
		// The leaf row's icon cell is 0, so nothing blue appears where the root row shows its
		// icon.
		assertNotEquals(Color.BLUE.getRGB(), cell.getRGB(30, 8), "icon 0 names none");
	}

	static void paint(JTable table, BufferedImage image, int row) {
		// prepareRenderer returns the renderer set up for column 0 of that row; sizing it to the
		// image maps its pixels one to one.
		Component c = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0);
		c.setSize(image.getWidth(), image.getHeight());
		c.paint(image.getGraphics());
	}

	@Test
	void selectionAndScrollReachTheServerWhichCanSetThem() throws Exception {
		Object[] cells = new Object[60];
		for (int i = 0; i < 30; i++) {
			cells[2 * i] = "row" + (i + 1);
			cells[2 * i + 1] = i;
		}
		// Thirty rows named row1 to row30, with values 0 to 29 in the int column.
		TableView list = list(31842, name, 31877, "80L~Name~", 31748, 120, 31749, 60, 31883, 1, 8448, rows(2, cells));
		open();
		JTable table = list.table;
		on(table, MouseEvent.MOUSE_PRESSED, middle(table.getCellRect(1, 0, true)), 1, 1);
		on(table, MouseEvent.MOUSE_RELEASED, middle(table.getCellRect(1, 0, true)), 1, 1);
		// The press and release queue work that only the program thread runs, so program() must
		// run before the events are read.
		program();
		int id = list.getId();
		assertEquals(List.of("1@" + id, "2@" + id), events());
		// The value under 31887 counts from 1: clicking view row 1 gives 2.
		assertEquals(2, ((NumericValue) list.takeChanges().get(31887)).intValue());

		SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
		program();
		assertEquals(List.of("1@" + id, "2@" + id), events());
		// One Down key moves the selection to the next row, read as 3.
		assertEquals(3, list.getProperty(31887).intValue());

		// The reverse direction: 25 set from the server selects view row 24.
		list.applyMap(Map.of(31887, new IntValue(25)));
		edt();
		// A second flush lets work queued by the first one run as well.
		edt();
		assertEquals(24, table.getSelectedRow());
		assertTrue(table.getVisibleRect().intersects(table.getCellRect(24, 0, true)), "scrolled into view");
		// A selection set from the server posts no events back.
		assertEquals(List.of(), events());

		SwingUtilities.invokeAndWait(() -> {
			JScrollBar bar = ((javax.swing.JScrollPane) table.getParent().getParent()).getVerticalScrollBar();
			bar.setValue(bar.getMaximum());
		});
		// With the vertical bar at its maximum, the value read under 31902 is 100.
		assertEquals(100, list.getProperty(31902).intValue());
	}

	@Test
	void inASessionTheWorkerRunsTheSelectionReport() throws Exception {
		TableView list = list(31842, name, 31877, "80L~Name~", 31748, 120, 31749, 60, 8448, rows(2, "a", 1, "b", 2));
		open();
		// The session's worker is the program thread of the server's windows; nothing else runs their queued work.
		TerminalSession session = new TerminalSession();
		java.io.PipedOutputStream server = new java.io.PipedOutputStream();
		session.start(EventDispatcher.getInstance(), new TerminalOptions((byte) 1), new java.io.PipedInputStream(server),
				new java.io.ByteArrayOutputStream());
		// start fills the static current field, and the finally block resets it so later tests see
		// no session.
		java.lang.reflect.Field current = TerminalSession.class.getDeclaredField("current");
		current.setAccessible(true);
		try {
			// Making the session's processor the window's program thread means the selection
			// report runs on that worker and not in program().
			window.clarionThread = session.processor;
			ControlRegistry.getInstance().activeWindow = window;
			SwingUtilities.invokeAndWait(() -> list.table.setRowSelectionInterval(1, 1));
			// Polls every 50 ms, for up to 2 s, until the worker has stored the new selection.
			for (int i = 0; i < 40 && list.getProperty(31887).intValue() != 2; i++)
				Thread.sleep(50);
			assertEquals(2, list.getProperty(31887).intValue());
		} finally {
			// Ends the session and closes the pipe before current is cleared.
			session.end(false);
			server.close();
			current.set(null, null);
		}
	}

	@Test
	void treeExpanderCollapsesAndExpands() throws Exception {
		// The list runs connected: a session is current (set as start would, without a stream to the server).
		java.lang.reflect.Field current = TerminalSession.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, new TerminalSession());
		try {
			TableView list = list(31842, name, 31877, "80L~Name~T", 31748, 200, 31749, 80,
					8448, rows(2, "root", 1, "a", 2, "b", 2, "next", 1));
			open();
			JTable table = list.table;
			assertEquals(4, table.getRowCount());
			Rectangle cell = table.getCellRect(0, 0, true);
			// The click point is derived from the root row's level of 1 and must fall on the
			// expander of row 0.
			Point box = new Point(cell.x + 1 * 10 + 2 + 4, cell.y + cell.height / 2);
			on(table, MouseEvent.MOUSE_CLICKED, box, 1, 1);
			// After the collapse, view row 1 is "next" and only the two level-1 rows remain.
			assertEquals(List.of("next"), List.of(table.getValueAt(1, 0).toString()));
			assertEquals(2, table.getRowCount());
			// While it is collapsed, the root row's level in the queue reads -1.
			assertEquals(-1, queue.getItem(1, 2).intValue());
			assertEquals(List.of("2@" + list.getId()), events());
			// A double click further along the row expands it again, and the stored level returns
			// to 1.
			on(table, MouseEvent.MOUSE_CLICKED, new Point(cell.x + 60, box.y), 1, 2);
			assertEquals(4, table.getRowCount());
			assertEquals(1, queue.getItem(1, 2).intValue());
		} finally {
			current.set(null, null);
		}
	}

	@Test
	void resizingAColumnRewritesTheFormatAndPosts30() throws Exception {
		TableView list = list(31842, name, 31877, "80L(2)|M~Name~S(30)#1#" + "40R(2)|M~Amount~@n8.2@", 31748, 200, 31749, 60,
				8448, rows(2, "a", 1));
		open();
		// Drops the changes made while opening, so the takeChanges below returns the rewritten
		// format.
		list.takeChanges();
		JTable table = list.table;
		TableColumn first = table.getColumnModel().getColumn(0);
		int width = first.getWidth() + 30;
		SwingUtilities.invokeAndWait(() -> {
			// Marking the column as being resized makes the width change count as a user resize;
			// the mark is cleared after layout.
			table.getTableHeader().setResizingColumn(first);
			first.setWidth(width);
			table.doLayout();
			table.getTableHeader().setResizingColumn(null);
		});
		assertEquals(List.of("30@" + list.getId()), events());
		String format = list.takeChanges().get(31877).toString();
		FormatSpec[] specs = FormatSpec.parse(format);
		assertEquals(2, specs.length, format);
		// The new width is stored in the format in unscaled units, through scaleX.
		assertEquals(window.scaleX(width), specs[0].width, format);
		// The rewrite keeps the rest of the first column's format, such as its size limit of 30,
		// and leaves the second column's title and picture unchanged.
		assertEquals(30, specs[0].sizeLimit, format);
		assertEquals("Amount", specs[1].literalText, format);
		assertEquals("1.00", specs[1].typeRef.format("1").trim(), format);
	}

	@Test
	void draggingARowOntoAnotherListPostsDragThenDrop() throws Exception {
		TableView from = list(31842, name, 31877, "80L~Name~", 31746, 0, 31748, 100, 31749, 60, 8448, rows(2, "a", 1, "b", 2));
		QueueData other = new QueueData();
		PaddedText otherName = new PaddedText(20);
		other.addColumn("name", otherName);
		// The target list uses its own queue and name value, so the two lists show different rows.
		TableView to = list(31842, otherName, 31877, "80L~Name~", 31746, 150, 31748, 100, 31749, 60, 8448, new Object[] { 1, "x", "y" });
		open();
		// Brings the window to the front so the Robot's real mouse events reach the two tables.
		SwingUtilities.invokeAndWait(() -> ((java.awt.Window) window.window).toFront());
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.waitForIdle();
		Rectangle source = from.table.getCellRect(1, 0, true);
		Point start = middle(source);
		SwingUtilities.convertPointToScreen(start, from.table);
		Point end = middle(to.table.getCellRect(0, 0, true));
		// One pixel below the middle of the target row, so the drop counts as below the middle.
		end.y += 1;
		SwingUtilities.convertPointToScreen(end, to.table);
		robot.mouseMove(start.x, start.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Moves in 20 steps rather than jumping, so a drag is recognised before the release.
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(start.x + (end.x - start.x) * i / 20, start.y + (end.y - start.y) * i / 20);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// Waits up to 2.5 s for at least four events, since Robot input is handled asynchronously.
		for (int i = 0; i < 50 && window.eventQueue.size() < 4; i++)
			Thread.sleep(50);
		List<String> events = events();
		assertTrue(events.containsAll(List.of("18@" + from.getId(), "19@" + to.getId())), events.toString());
		// The drag event from the source list comes before the drop event on the target.
		assertTrue(events.indexOf("18@" + from.getId()) < events.indexOf("19@" + to.getId()), events.toString());
		assertEquals(2, from.getProperty(31776).intValue(), "drag row");
		assertEquals(1, to.getProperty(31778).intValue(), "drop row");
		assertEquals(1, to.getProperty(31784).intValue(), "below the middle");
	}

	@Test
	void pagingThroughItsOwnBarAndLinkedLists() throws Exception {
		Object[] cells = new Object[40];
		for (int i = 0; i < 20; i++) {
			cells[2 * i] = "r" + i;
			cells[2 * i + 1] = i;
		}
		Object[] state = rows(2, cells);
		TableView left = list(31842, name, 31877, "80L~Name~", 31748, 100, 31749, 40, 31883, 1, 8448, state);
		// right shares left's queue state and is linked to it by left's id, so scrolling one list
		// moves the other's bar to the same value.
		TableView right = list(31877, "80L~Name~", 31746, 110, 31748, 100, 31749, 40, 31883, 1, 31233, left.getId(), 8448, state);
		TableView paged = list(31877, "80L~Name~", 31746, 220, 31748, 100, 31749, 40, 31850, 1, 8448, new Object[] { 1, "p" });
		open();
		SwingUtilities.invokeAndWait(() -> scrollBar(right.table).setValue(37));
		assertEquals(37, scrollBar(left.table).getValue());
		SwingUtilities.invokeAndWait(() -> scrollBar(left.table).setValue(12));
		assertEquals(12, scrollBar(right.table).getValue());

		JScrollBar bar = paged.scrollBar;
		int id = paged.getId();
		SwingUtilities.invokeAndWait(() -> {
			// The four jumps of the paged list's own bar, the release, the one-step move and the
			// wheel turn produce, in this order, the six events asserted below.
			bar.setValue(5002);
			bar.setValue(5012);
			bar.setValue(10003);
			bar.setValue(3000);
		});
		// The bar keeps the value it was last set to.
		assertEquals(3000, bar.getValue());
		on(bar, MouseEvent.MOUSE_RELEASED, new Point(1, 1), 1, 1);
		SwingUtilities.invokeAndWait(() -> bar.setValue(2999));
		SwingUtilities.invokeAndWait(() -> paged.table.dispatchEvent(new MouseWheelEvent(paged.table, MouseEvent.MOUSE_WHEEL,
				System.currentTimeMillis(), 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		assertEquals(List.of("4@" + id, "6@" + id, "8@" + id, "29@" + id, "3@" + id, "3@" + id), events());

		paged.applyMap(Map.of(31902, new IntValue(30)));
		edt();
		// Setting 30 from the server moves the bar to 3001 and posts no event.
		assertEquals(3001, bar.getValue());
		assertEquals(30, paged.getProperty(31902).intValue());
		assertEquals(List.of(), events());
	}

	@Test
	void selectionColumnTakesRangesMadeUpward() throws Exception {
		Object[] state = rows(2, "a", 0, "b", 0, "c", 0, "d", 0, "e", 0);
		// The queue's column 2 is given to the list as its selection column, so selecting rows
		// writes 1 or 0 into that column.
		TableView list = list(31842, name, 31853, queue.columnAt(2), 31877, "80L~Name~", 31748, 120, 31749, 60, 8448, state);
		open();
		JTable table = list.table;
		// A click on row 4, then a shift-click on row 2 (JTable passes anchor 3, lead 1).
		SwingUtilities.invokeAndWait(() -> {
			table.changeSelection(3, 0, false, false);
			// Row 4 is clicked first, then row 2 with shift, so rows 2 to 4 become selected.
			table.changeSelection(1, 0, false, true);
		});
		assertEquals("01110", selected());
		// Bounds given top-down still clear rows 2 and 3 and leave row 4 selected.
		SwingUtilities.invokeAndWait(() -> table.getSelectionModel().removeSelectionInterval(2, 1));
		assertEquals("00010", selected());
		// Rows 3 to 5 are added even though the bounds run downward.
		SwingUtilities.invokeAndWait(() -> table.getSelectionModel().addSelectionInterval(4, 2));
		assertEquals("00111", selected());
	}

	/** The selection column's cells, 1 for a selected row. */
	String selected() {
		String out = "";
		// Queue rows count from 1 here, so the first character stands for the top row.
		for (int row = 1; row <= queue.getRowCount(); row++)
			out += queue.getItem(row, 2).isNonZero() ? "1" : "0";
		return out;
	}

	@Test
	void listScaleWaitsForThePanelWidth() throws Exception {
		TableView list = list(31842, name, 31877, "80L~Name~", 31748, 100, 31749, 40, 8448, rows(2, "a", 1));
		list.onTextChanged(0, 0, "listscale");
		// The component is created on the event thread inside a bare panel, so no window lays the
		// list out.
		SwingUtilities.invokeAndWait(() -> list.createComponent(new javax.swing.JPanel()));
		// Not laid out yet: the panel is 0 wide.
		list.getComponent().setSize(0, 40);
		list.layoutColumns(0, 0);
		list.queryModel.columns[0].position = 50;
		list.getComponent().setSize(100, 40);
		list.layoutColumns(0, 0);
		list.getComponent().setSize(200, 40);
		list.layoutColumns(0, 0);
		// 100 is the position 50 scaled by 200/100, so the 100-wide pass, not the 0-wide one, set
		// the width the positions scale from.
		assertEquals(100, list.queryModel.columns[0].position);
	}

	static JScrollBar scrollBar(JTable table) {
		// The table's parent is the scroll pane's viewport, and the viewport's parent is the
		// JScrollPane.
		return ((javax.swing.JScrollPane) table.getParent().getParent()).getVerticalScrollBar();
	}
}
