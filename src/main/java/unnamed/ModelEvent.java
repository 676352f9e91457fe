package unnamed;

/**
 * One queue change: its type, the 1-based source row (0 for the whole queue) and, for TOGGLE, the
 * 1-based column toggled.
 */
public final class ModelEvent {
	public final EventType type;
	public final int row;
	public final int column;

	public ModelEvent(EventType type, int row) {
		this(type, row, 0);
	}

	public ModelEvent(EventType type, int row, int column) {
		this.type = type;
		this.row = row;
		this.column = column;
	}
}
