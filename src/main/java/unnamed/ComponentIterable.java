package unnamed;

import java.awt.Container;
import java.util.Iterator;

/**
 * An iterable over all components in a container.
 *
 */
final class ComponentIterable implements java.lang.Iterable
{
    /**
     * With reverse true, iteration runs from last component to first. Each iterator call starts afresh.
     */
    public ComponentIterable( Container container, boolean reverse )
    {
        this.container = container;
        this.reverse = reverse;
    }

    @Override
    public final Iterator iterator(  )
    {
        return new ComponentIterator(container, reverse);
    }

    // *********** GUTS ********************************************************
	private boolean reverse;
	private Container container;
}
