package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/** A {@link LayoutManager} that lays out components in a
 * "flow" type manner, but it wraps when the components exceed
 * the width of the container or carry the "newline" client property. */
public final class FlowWrapLayout implements LayoutManager {

    /** Used to implement the {@link LayoutManager} interface.
     * @param name The component name
     * @param component The component to add */
    @Override
    public final void addLayoutComponent(final String name, final Component component) {}

    /** Lays out the components in a container.
     * @param container The container to lay out */
    @Override
    public final void layoutContainer(final Container container) {
        final int parentWidth;
        int x, y, h;
        Dimension compSize;
        Object wrap;
        boolean newLine;
        h = 0; y = 0; x = 0;
        parentWidth = container.getWidth();
        for (final Component component: container.getComponents()) {
            // The preferred size is used as is; nothing is shrunk to fit the container.
            compSize = component.getPreferredSize();
            wrap = (
                (component instanceof JComponent) ?
                ((JComponent) component).getClientProperty("newline") : null
            );
            // Any non-null value of the "newline" property starts a new row, even Boolean.FALSE.
            newLine = wrap != null;
            // The gap goes only between components on a row, never before the first one in a row.
            if (x > 0) x += gap;
            // The width test includes the gap. With width 100 and x at 60, a 36-wide component
            // needs 60+5+36=101 and wraps. A component wider than the container still gets its own
            // row and overflows.
            if (newLine || x + compSize.width > parentWidth) {
                // A row's height is its tallest component, so the next row starts below it.
                x = 0; y += h; h = 0;
            }
            component.setLocation(x, y);
            component.setSize(compSize);
            x += compSize.width;
            if (compSize.height > h) {
                h = compSize.height;
            }
        }
    }

    /** Gets the minimum size of a container that has had this
     * layout manager set on it.
     * @param container The container to get the size for */
    @Override
    public final Dimension minimumLayoutSize(final Container container) {
        return new Dimension(0, 0);
    }

    /** Gets the preferred size of a container that has had this
     * layout manager set on it.
     * @param container The container to get the size for */
    @Override
    public final Dimension preferredLayoutSize(final Container container) {
        int x, y, h, w;
        Dimension compSize;
        Object wrap;
        boolean newLine;
        h = 0; y = 0; x = 0; w = 0;
        for (final Component component: container.getComponents()) {
            compSize = component.getPreferredSize();
            wrap = (
                (component instanceof JComponent) ?
                ((JComponent) component).getClientProperty("newline") : null
            );
            newLine = wrap != null;
            if (x > 0) x += gap;
            // Unlike layoutContainer, this wraps only on "newline", so the preferred width is the
            // widest such row.
            if (newLine) {
                x = 0; y += h; h = 0;
            }
            // Like layoutContainer, this also positions and sizes the components.
            component.setLocation(x, y);
            component.setSize(compSize);
            x += compSize.width;
            if (x > w) w = x;
            if (compSize.height > h) {
                h = compSize.height;
            }
        }
        // Height is the last row's top plus its height; rows of 20 and 30 give 50.
        return new Dimension(w, y + h);
    }

    /** Removes a component from this layout manager
     * @param component The component to remove */
    @Override
    public final void removeLayoutComponent(final Component component) {}

    /** The number of pixels between components. */
    private int gap = 5;

}
