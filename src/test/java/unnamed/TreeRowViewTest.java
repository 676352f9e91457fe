/*
 * Checks TreeRowView over a QueueData whose column 2 holds tree levels. tree() fills the queue one
 * row at a time by setting the column values and calling nextRow. The test collapses and expands
 * the first node of levels 1, 2, 3, 2, 1, checks the rows it keeps and the toggle event, and then
 * shows that a queue change reaches listeners as a SORT event.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeRowViewTest {
	/** A queue of tree rows with their levels in column 2. */
	private static QueueData tree(int... levels) {
		QueueData queue = new QueueData();
		queue.addColumn("name", new PaddedText(10));
		queue.addColumn("level", new IntValue());
		for (int i = 0; i < levels.length; i++) {
			queue.columnAt(1).setObject("n" + (i + 1));
			queue.columnAt(2).setObject(levels[i]);
			queue.nextRow();
		}
		return queue;
	}

	@Test
	void expanderTogglesChildrenAndViewRowsMapBack() {
		QueueData queue = tree(1, 2, 3, 2, 1);
		TreeRowView view = new TreeRowView(queue, 2);
		List events = new ArrayList();
		QueueListener listener = e -> events.add(e.type + ":" + e.row + ":" + e.column);
		view.addListener(listener);
		assertEquals(5, view.getRowCount());
		assertTrue(view.hasChildren(1, 2));
		assertArrayEquals(new boolean[] { true, true }, view.getRowFlags(2, 2));
		assertArrayEquals(new boolean[] { true, false }, view.getRowFlags(4, 2));

		view.toggleNode(1, 2);
		assertEquals(List.of("TOGGLE:1:2"), events);
		assertEquals(2, view.getRowCount());
		assertEquals("n5", view.getItem(2, 1).toString().trim());
		// getSourceRow counts from 0, while getItem counts from 1: index 1, the n5 row, maps to
		// source index 4.
		assertEquals(4, view.getSourceRow(1));
		// A stale view index past the kept rows comes back unchanged.
		assertEquals(3, view.getSourceRow(3));

		view.toggleNode(1, 2);
		assertEquals(5, view.getRowCount());
		queue.recordChange(3, 1, new PaddedText("x"));
		// events.get(2) is the third event, after the two toggles.
		assertEquals("SORT:0:0", events.get(2));
		assertEquals("x", view.getItem(3, 1).toString().trim());
	}
}
