/*
 * Rereads the owning line box's whole style on any property change, whatever the property code.
 */
package unnamed;

final class StyleRefreshListener implements PropertyListener
{
	private SlantedLineBox owner;
	
	StyleRefreshListener(SlantedLineBox owner)
	{
		this.owner=owner;
	}
	
	@Override
	final public void onChange(int propertyCode,NumericValue newValue)
	{
		this.owner.refreshStyle();
	}
}
