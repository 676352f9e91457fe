package unnamed;

/**
 * The queue state of a combo or list (state 8448 "MD_QUEUE"): the whole queue as
 * [columnCount, cell, cell, ...], row by row. It is sent once after attach and again when
 * invalidated; restore rebuilds or refills a queue from such a state.
 */
final class QueueState {
	/** True while the queue still has to be sent. */
	boolean dirty = true;
	private final QueueData queue;

	QueueState(QueueData queue, ComboFieldBase owner) {
		this.queue = queue;
	}

	/** Marks the queue to be sent again. */
	void invalidate() {
		dirty = true;
	}

	/** The queue's cells, typed as the wire carries them: Integer, Boolean or trimmed String. */
	Object getState() {
		dirty = false;
		Object[] state = new Object[queue.getRowCount() * queue.getColumns() + 1];
		int index = 0;
		state[index++] = queue.getColumns();
		for (int position = 1; position <= queue.getRowCount(); position++) {
			NumericValue[] row = queue.getRow(position);
			for (NumericValue item : row) {
				if (item == null) {
					state[index++] = "";
				} else if (item instanceof IntValue) {
					state[index++] = item.intValue();
				} else if (item instanceof BooleanValue) {
					state[index++] = item.isNonZero();
				} else {
					state[index++] = item.toStr().withoutTrailingSpace().toString();
				}
			}
		}
		return state;
	}

	/**
	 * Refills the current queue (a new one when there is none) from a state; columns the queue
	 * lacks are added, typed by their first cell.
	 */
	static QueueData restore(QueueData current, Object[] data) {
		QueueData grid = current != null ? current : new QueueData();
		grid.free();
		int position = 0;
		int columnCount = (Integer) data[position++];
		while (position < data.length) {
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				Object item = data[position++];
				if (columnIndex >= grid.getColumns()) {
					NumericValue prototype;
					if (item == null || item instanceof String) {
						prototype = new PaddedText();
					} else if (item instanceof Boolean) {
						prototype = new BooleanValue();
					} else if (item instanceof Integer) {
						prototype = new IntValue();
					} else {
						prototype = new PaddedText();
					}
					grid.addColumn("" + columnIndex, prototype);
				}
				grid.columnAt(columnIndex + 1).setObject(item);
			}
			grid.nextRow();
		}
		return grid;
	}
}
