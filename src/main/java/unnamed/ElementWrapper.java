/*
 * Child holder whose parent is the owning ComboFieldBase. As a value supplier it hands out its own
 * property collection, and it adds nothing to the debug details.
 */
package unnamed;

public final class ElementWrapper
	extends PropertyHolder
	implements ValueSupplier
{
	// === Instance fields ===
	private ComboFieldBase owner;

	// === Constructor / initialization ===
	public ElementWrapper(ComboFieldBase owner)
	{
		this.owner = owner;
	}

	// === Hierarchy ===
	@Override
	public final PropertyHolder getParent()
	{
		return owner;
	}

	// === Debug / identity ===
	@Override
	public final void appendDetails(StringBuilder sb)
	{
	}

	// === Value access ===
	@Override
	public final Object get()
	{
		return getProperties();
	}
}
