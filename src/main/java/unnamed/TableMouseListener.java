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
		int column = owner.table.columnAtPoint(e.getPoint());
		// rowAtPoint and columnAtPoint return -1 outside any cell, so clicks on empty table area
		// are ignored.
		if (row == -1 || column == -1)
		{
			return;
		}
		Rectangle bounds = owner.table.getCellRect(row, column, true);
		RowCursor cell = (RowCursor) owner.table.getValueAt(row, column);
		if (cell != null)
		{
			// Click position is made relative to the cell's top-left corner, which is what the hit
			// box test expects.
			int relativeX = e.getX() - bounds.x;
			int relativeY = e.getY() - bounds.y;
			int cell_width = bounds.width;
			int cell_height = bounds.height;
			handleCellClick(relativeX, relativeY, cell, e, cell_width, cell_height);
		}
	}

	private void handleCellClick(int x, int y, RowCursor cursor, MouseEvent event, int cell_width, int cell_height)
	{
		if (cursor.context.timeFormat)
		{
			// The flag cell sits just past this column's offset, four further with colours and one
			// further when the integer or long flag is set.
			int idx = cursor.offset + 1;
			if (cursor.context.star)
			{
				idx += 4;
			}
			if (cursor.context.integerFlag | cursor.context.longFlag)
			{
				idx++;
			}
			if (cursor.isFlagged(idx))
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
						int offset_x = Math.abs(cursor.cellAt(idx).intValue()) * 10 + 2;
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
						cursor.source.toggleNode(cursor.index, cursor.context.argIndex + idx);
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
