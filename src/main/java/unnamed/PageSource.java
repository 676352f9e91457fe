package unnamed;

/**
 * Represents a source for composited ScaledPage reports.
 */
public abstract class PageSource {

	// Cached PDF data for this source
	byte[] data;

	/**
	 * Returns the page at the specified index.
	 * 
	 * @param index
	 */
	public abstract ScaledPage getPage(int index);

}
