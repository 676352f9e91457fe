/*
 * Walks a container's children by index, first to last or last to first, fetching each child from
 * the container when next is called.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;

/**
 * Iterates over the components of a container, forward or backward.
 *
 */
final class ComponentIterator implements Iterator
{
    ComponentIterator( Container container, boolean reverse )
    {
		this.container = container;
		if (!reverse) {
			index = 0;
			end = container.getComponentCount(  );
			step = +1;
		}
		else {
			// Reverse runs from count minus one down to the stop value -1; with three children it
			// yields indices 2, 1, 0, and an empty container starts already at -1.
			index = container.getComponentCount(  ) - 1;
			end = -1;
			step = -1;
		}
    }

    @Override
    public final boolean hasNext(  )
    {
		return index != end;
    }

    @Override
    public final Object next(  )
    {
		if (index == end) {
			throw new IllegalArgumentException("Waa!");
		}
		Component component = container.getComponent(index);
		index += step;
		return component;
    }

    @Override
    public final void remove(  )
    {
    }

    // ************ GUTS *****************************
    private int index;
    private int end;
    private int step;
    private Container container;
}
