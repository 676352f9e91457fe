/*
 * Follows row selection on a TableView. It keeps a column selected alongside the row and notifies
 * the owner for each settled, non-empty selection.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener
	implements ListSelectionListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	RowSelectionListener(TableView owner)
	{
		this.owner = owner;
	}

	// === Event handling ===
	@Override
	public final void valueChanged(ListSelectionEvent e)
	{
		if ((e.getValueIsAdjusting()))
		{
			return;
		}
		if (owner.table.getSelectedRow() == -1)
		{
			return;
		}
		int col_sel = owner.table.getSelectedColumn();
		// A selected column is remembered; with none selected, the last remembered column is
		// selected again so a row click keeps its column.
		if (col_sel != -1)
		{
			owner.selectedColumn = col_sel;
		}
		else if (owner.selectedColumn >= 0)
		{
			owner.table.setColumnSelectionInterval(owner.selectedColumn, owner.selectedColumn);
		}
		owner.notifySelection();
	}
}
