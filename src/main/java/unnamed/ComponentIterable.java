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
     * With b true, iteration runs from last component to first. Each iterator call starts afresh.
     */
    public ComponentIterable( Container container, boolean b )
    {
        this.container = container;
        this.reverse = b;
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
