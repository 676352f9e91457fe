package unnamed;

/**
 * The row operations a queue reports to its listeners: a tree node toggled, a row added, changed
 * or deleted, the queue cleared or reordered.
 */
public enum EventType {
	TOGGLE, ADD, PUT, DELETE, FREE, SORT
}
