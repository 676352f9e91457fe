package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * A trivial layout manager that computes the size the container needs when all elements
 * are added to it. It doesn't store any information about the components and thus has
 * to compute it's values EVERY TIME.
 *
 */
public final class ExtentLayout implements LayoutManager2
{
	/**
	 * Add a component, by position.
	 *
	 * @param component the component to add
	 * @param constraints the position.
	 */
	@Override
	public final void addLayoutComponent( Component component, Object constraints )
	{
		/* nothing is done */
	}

	/**
	 * Return the maximum size. Hint.. this value is ACTUALLY DUMMY: unbounded, as for a container
	 * whose layout sets no maximum.
	 *
	 * @see unnamed.ExtentLayout#preferredLayoutSize(Container)
	 */
	@Override
	public final Dimension maximumLayoutSize( Container container )
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Place all components where they want to be.
	 * 
	 * Nothing is done; the components keep their positions.
	 *
	 * @see unnamed.ExtentLayout#preferredLayoutSize(Container)
	 */
	@Override
	public final void layoutContainer( Container container )
	{
		/* DO NOTHING */
	}

	/**
	 * Add a component, by name. This method is ACTUALLY A DUMMY!
	 *
	 * @param name the name of the component.
	 * @param component the component itself
	 * @see unnamed.ExtentLayout#addLayoutComponent(Component, Object)
	 */
	@Override
	public final void addLayoutComponent( String name, Component component )
    {
		// do nothing.
	}

	@Override
	public final float getLayoutAlignmentX( Container container )
	{
		// Zero aligns to the left edge, and in getLayoutAlignmentY to the top.
		return 0;
	}

	@Override
	public final float getLayoutAlignmentY( Container container )
	{
		return 0;
	}

	/**
	 * Nothing is cached, so there is nothing to invalidate.
	 */
	@Override
	public final void invalidateLayout( Container container )
    {
		// do nothing.
	}

	@Override
	public final void removeLayoutComponent( Component component )
	{
		/* do nothing */
	}

	/**
	 * Minimum and preferred sizes are always equal.
	 */
	@Override
	public final Dimension minimumLayoutSize( Container container )
	{
		/* The minimum is the preferred size.. */
		return preferredLayoutSize(container);
	}

	/**
	 * Answer the question how large the container should be so that it can display all its
	 * components and the special 10-pixel border above the chosen minimum.
	 * 
	 *
	 * @param container the container to examine.
	 * @return the minimal size required by the container.
	 * @see unnamed.ExtentLayout#layoutContainer(Container) .. because this call doesn't do anything
	 */
	@Override
	public final Dimension preferredLayoutSize( Container container )
	{
		// loop over the contained elements and see how large we have to make the container.
		int maxX = 0, maxY = 0;
		// Uses the components' current bounds, because layoutContainer never moves them.
		for (int n = 0; n < container.getComponentCount(); n++) {
			Component comp = container.getComponent(n);
			int x, y;
			// Right edge of the component; the largest over all components is the width.
			x = comp.getX(  ) + comp.getWidth(  );
			if (x > maxX) {
				maxX = x;
			}
			y = comp.getY(  ) + comp.getHeight(  );
			if (y > maxY) {
				maxY = y;
			}
		}

		// for empty containers, ensure some size
		if (maxX == 0) {
			maxX = 50;
		}
		else {
			maxX += 10;
		}
		// The same rule applies vertically: 50 pixels for zero height, otherwise the bottom edge
		// plus 10.
		if (maxY == 0) {
			maxY = 50;
		}
		else {
			maxY += 10;
		}
		return new Dimension(maxX, maxY);
	}
}
