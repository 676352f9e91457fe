package unnamed;

/**
 * Line border for a tab group's panel; hidden when property 31913 is set
 * and property 31833 is not.
 */
final class TabPanelBorder extends LineBorder2
{
    TabPanelBorder(PropertyHolder properties)
    {
        super(properties, 1, false);
    }

    @Override
    public final boolean isVisible(PropertyHolder properties)
    {
        // Property 31833 always shows the border. Otherwise it is hidden only when 31913 is set,
        // which TabGroup reads as vertical mode.
        if (properties.hasProperty(31833))
        {
            return true;
        }
        if (!properties.hasProperty(31913))
        {
            return true;
        }

        return false;
    }
}
