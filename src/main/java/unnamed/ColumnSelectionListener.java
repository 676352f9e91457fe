/*
 * Follows column selection changes on a TableView's column model. It notifies the owner and
 * records the new selected column; the add, remove, move and margin callbacks do nothing.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class ColumnSelectionListener
	implements TableColumnModelListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	ColumnSelectionListener(TableView owner)
	{
		this.owner = owner;
	}

	// === Event handling ===
	@Override
	public final void columnSelectionChanged(ListSelectionEvent e)
	{
		if ((e.getValueIsAdjusting()))
		{
			return;
		}
		int old_sel = owner.selectedColumn;
		int new_sel = owner.table.getSelectedColumn();
		if (old_sel == new_sel)
		{
			return;
		}
		// A cleared selection (-1) is ignored, so the owner keeps the last column it knew.
		if (new_sel == -1)
		{
			return;
		}
		// The owner is notified while selectedColumn still holds the previous column; it is
		// updated only afterwards.
		owner.notifySelection();
		owner.selectedColumn = new_sel;
	}

	@Override
	public final void columnRemoved(TableColumnModelEvent e)
	{
	}

	@Override
	public final void columnMoved(TableColumnModelEvent e)
	{
	}

	@Override
	public final void columnMarginChanged(ChangeEvent e)
	{
	}

	@Override
	public final void columnAdded(TableColumnModelEvent e)
	{
	}
}
