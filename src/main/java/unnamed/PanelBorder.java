package unnamed;

/**
 * LineBorder2 with fixed arguments 1 and false whose isVisible returns true for every holder.
 */
final class PanelBorder
	extends LineBorder2
{
	// === Constructor / initialization ===
	PanelBorder(PropertyHolder source)
	{
		super(source, 1, false);
	}

	@Override
	public final boolean isVisible(PropertyHolder h)
	{
		return true;
	}
}
