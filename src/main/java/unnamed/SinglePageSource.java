package unnamed;

final class SinglePageSource extends PageSource {
	
	private ScaledPage page;

	/**
	 * @param page
	 */
	SinglePageSource(final ScaledPage page) {
		super();
		this.page = page;
	}

	/**
	 * Returns the page at the specified index.
	 * 
	 * @param index
	 */
	@Override
	public final ScaledPage getPage(final int index) {
		// Only index 0 returns the page. Any other index gives null.
		if (index != 0) {
			return null;
		}

		return this.page;
	}

}
