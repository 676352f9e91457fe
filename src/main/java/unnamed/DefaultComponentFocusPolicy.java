package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

final class DefaultComponentFocusPolicy extends LayoutFocusTraversalPolicy {

	Component defaultComponent;

	@Override
	public final Component getDefaultComponent(Container container) {
		// A non-null defaultComponent is returned for any container. Null falls back to layout
		// order.
		if (defaultComponent != null) {
			return defaultComponent;
		}
		return super.getDefaultComponent(container);
	}


	/** True if the component can take the focus: focusable, shown and (when asked) enabled, inside root if given. */
	static boolean isEligible(Component component, Component root, boolean enabledOnly) {
		if (!component.isFocusable() || !component.isVisible() || !component.isDisplayable())
			return false;
		if (enabledOnly && !component.isEnabled())
			return false;
		return root == null || SwingUtilities.isDescendingFrom(component, root);
	}
}
