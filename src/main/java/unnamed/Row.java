package unnamed;

/**
 * One stored row of a queue: a copy of the record's fields.
 */
final class Row {
	final NumericValue[] cells;

	Row(NumericValue[] cells) {
		this.cells = cells;
	}
}
