package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;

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

}
