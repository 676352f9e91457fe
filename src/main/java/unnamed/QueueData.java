package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The local copy of a server queue: a record (its columns, the fields a control binds with
 * property 31842) and the rows stored from it. Row operations are reported as ModelEvents to the
 * listeners, which are held weakly. As a CellGrid its rows map to themselves.
 */
public class QueueData extends BufferedValue implements CellGrid {
	public final Object rowLock = new Object();
	private final List fields = new ArrayList();
	private final List rows = new ArrayList();
	private final List listeners = new ArrayList();

	/** Adds a column to the record; the field is the record's buffer for it. */
	public final void addColumn(String name, NumericValue field) {
		field.parent = this;
		fields.add(field);
	}

	public final int getColumns() {
		return fields.size();
	}

	/** The record's field of a 1-based column. */
	public final NumericValue columnAt(int column) {
		return (NumericValue) fields.get(column - 1);
	}

	/** The 1-based column of a record field, 0 if it is not one. */
	public final int indexOf(NumericValue field) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) == field) {
				return i + 1;
			}
		}
		return 0;
	}

	/** Appends a copy of the record as a new row. */
	public final void nextRow() {
		int row;
		synchronized (rowLock) {
			NumericValue[] cells = new NumericValue[fields.size()];
			for (int i = 0; i < cells.length; i++) {
				cells[i] = ((NumericValue) fields.get(i)).copyValue();
			}
			rows.add(new Row(cells));
			row = rows.size();
		}
		fireEvent(new ModelEvent(EventType.ADD, row));
	}

	/** Removes every row. */
	public final void free() {
		synchronized (rowLock) {
			rows.clear();
		}
		fireEvent(new ModelEvent(EventType.FREE, 0));
	}

	/** Stores a value into a cell of a stored row; rows out of range are ignored. */
	public final void recordChange(int row, int column, NumericValue value) {
		synchronized (rowLock) {
			if (row <= 0 || row > rows.size()) {
				return;
			}
			((Row) rows.get(row - 1)).cells[column - 1].setValue(value);
		}
		fireEvent(new ModelEvent(EventType.PUT, row));
	}

	public final List getRows() {
		return rows;
	}

	public final int getRowCount() {
		synchronized (rowLock) {
			return rows.size();
		}
	}

	public final NumericValue[] getRow(int row) {
		synchronized (rowLock) {
			if (row <= 0 || row > rows.size()) {
				return null;
			}
			return ((Row) rows.get(row - 1)).cells;
		}
	}

	public final NumericValue getItem(int row, int column) {
		NumericValue[] cells = getRow(row);
		if (cells == null || column <= 0 || column > cells.length) {
			return null;
		}
		return cells[column - 1];
	}

	private int levelAt(int row, int column) {
		NumericValue cell = getItem(row, column);
		return cell == null ? 0 : Math.abs(cell.intValue());
	}

	public final boolean[] getRowFlags(int row, int column) {
		synchronized (rowLock) {
			int level = levelAt(row, column);
			boolean[] flags = new boolean[level];
			// A level's line runs on while a later row of that level comes before a shallower one.
			for (int i = 1; i <= level; i++) {
				for (int next = row + 1; next <= rows.size(); next++) {
					int nextLevel = levelAt(next, column);
					if (nextLevel < i) {
						break;
					}
					if (nextLevel == i) {
						flags[i - 1] = true;
						break;
					}
				}
			}
			return flags;
		}
	}

	public final boolean hasChildren(int row, int column) {
		synchronized (rowLock) {
			return row < rows.size() && levelAt(row + 1, column) > levelAt(row, column);
		}
	}

	public final void toggleNode(int row, int column) {
		synchronized (rowLock) {
			NumericValue cell = getItem(row, column);
			if (cell == null) {
				return;
			}
			cell.setValue(cell.negate());
		}
		fireEvent(new ModelEvent(EventType.TOGGLE, row, column));
	}

	public final void addListener(QueueListener listener) {
		synchronized (listeners) {
			listeners.add(new WeakReference(listener));
		}
	}

	private void fireEvent(ModelEvent event) {
		List active = new ArrayList();
		synchronized (listeners) {
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				QueueListener listener = (QueueListener) ((WeakReference) iter.next()).get();
				if (listener == null) {
					iter.remove();
				} else {
					active.add(listener);
				}
			}
		}
		for (Iterator iter = active.iterator(); iter.hasNext();) {
			((QueueListener) iter.next()).onEvent(event);
		}
	}

	public final int getSourceIndex(int row) {
		return row;
	}

	public final int mapIndex(int column) {
		return column;
	}

	public final int getSourceRow(int viewRow) {
		return viewRow;
	}

	public final int getDisplayIndex(int sourceRow) {
		return sourceRow;
	}

	/** Writes the record's fields in order. */
	@Override
	public void writeTo(ValueBuffer buffer) {
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			((NumericValue) iter.next()).writeTo(buffer);
		}
	}

	@Override
	public void readFrom(ValueBuffer buffer) {
		for (Iterator iter = fields.iterator(); iter.hasNext();) {
			((NumericValue) iter.next()).readFrom(buffer);
		}
	}

	@Override
	public Object getValue(Thread thread) {
		return this;
	}
}
