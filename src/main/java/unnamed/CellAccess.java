package unnamed;

/**
 * Reads and writes the content of a queue cell in place.
 */
final class CellAccess {
	static Object get(Object cell) {
		return cell;
	}

	static void set(Object cell, Object value) {
		((NumericValue) cell).setObject(value);
	}
}
