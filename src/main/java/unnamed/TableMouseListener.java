package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class TableMouseListener
	implements MouseListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	TableMouseListener(TableView owner)
	{
		this.owner = owner;
	}

	// === Event handling ===
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		int row = owner.table.rowAtPoint(e.getPoint());
		int n = owner.table.columnAtPoint(e.getPoint());
		// rowAtPoint and columnAtPoint return -1 outside any cell, so clicks on empty table area
		// are ignored.
		if (row == -1 || n == -1)
		{
			return;
		}
		Rectangle bounds = owner.table.getCellRect(row, n, true);
		RowCursor cell = (RowCursor) owner.table.getValueAt(row, n);
		if (cell != null)
		{
			// Click position is made relative to the cell's top-left corner, which is what the hit
			// box test expects.
			int relative3_offset_x = e.getX() - bounds.x;
			int relative3_offset_y = e.getY() - bounds.y;
			int cell_width = bounds.width;
			int cell_height = bounds.height;
			handleCellClick(relative3_offset_x, relative3_offset_y, cell, e, cell_width, cell_height);
		}
	}

	private void handleCellClick(int x, int y, RowCursor context, MouseEvent event, int cell_width, int cell_height)
	{
		var adapter = context;
		if ((adapter.context.timeFormat & true))
		{
			// The flag cell sits just past this column's offset, four further with colours and one
			// further when the integer or long flag is set.
			int idx = adapter.offset + 1;
			if (context.context.star)
			{
				idx += 4;
			}
			if (context.context.integerFlag | context.context.longFlag)
			{
				idx++;
			}
			if (adapter.isFlagged(idx))
			{
				if ((event.getButton() == MouseEvent.BUTTON1))
				{
					// A double click, or a single click inside the small box after the indent, triggers the cell
					boolean trigger = false;
					if ((event.getClickCount() == 2))
					{
						trigger = true;
					}
					else
					{
						// The box moves 10 px right per indent level, sign ignored: level 3 gives
						// offset 32, so x 31 to 41 hits; height 20 gives y 5 to 15.
						int offset_x = Math.abs(adapter.cellAt(idx).intValue2()) * 10 + 2;
						int offset_y = cell_height / 2 - 4;
						boolean hit_x = x - offset_x >= -1;
						boolean hit_y = y - offset_y >= -1;
						boolean under_x = x - offset_x <= 9;
						boolean under_y = y - offset_y <= 9;
						if ((hit_x & hit_y & under_x & under_y))
						{
							trigger = true;
						}
					}
					if (trigger)
					{
						adapter.source.setCell(adapter.index, adapter.context.argIndex + idx);
					}
				}
			}
		}
	}

	/**
	 * Only completed clicks are handled; press, release, enter and exit do nothing.
	 */
	@Override
	public final void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}
}
