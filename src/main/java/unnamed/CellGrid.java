package unnamed;

/**
 * A queue seen as rows of cells. Rows and columns are 1-based unless marked; a tree level cell is
 * negative while its node is collapsed.
 */
public interface CellGrid {
	int getRowCount();

	/** The cells of a row, or null when the row is out of range. */
	NumericValue[] getRow(int row);

	NumericValue getItem(int row, int column);

	/** For each level of the row's tree level cell, whether a line runs on below the row. */
	boolean[] getRowFlags(int row, int column);

	/** Whether the row's node has children, so an expander is drawn. */
	boolean hasChildren(int row, int column);

	/** Negates the tree level cell, expanding or collapsing the node. */
	void toggleNode(int row, int column);

	/** Listeners are held weakly. */
	void addListener(QueueListener listener);

	/** A view row to its source row, both 1-based. */
	int getSourceIndex(int row);

	int mapIndex(int column);

	/** A view row to its source row, both 0-based. */
	int getSourceRow(int viewRow);

	/** A source row to its view row, both 0-based. */
	int getDisplayIndex(int sourceRow);
}
