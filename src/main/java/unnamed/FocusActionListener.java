/*
 * Property listener that, when property 32006 changes, asks ControlRegistry.changeFocus to act on
 * its registry, control and Swing component. Every other property, and the value itself, is
 * ignored.
 */
package unnamed;

import java.awt.Component;

final class FocusActionListener implements PropertyListener {
	private AbstractControl target;
	private Component component;
	private ControlRegistry owner;

	FocusActionListener(ControlRegistry registry, AbstractControl control, Component view) {
		owner = registry;

		target = control;
		component = view;
	}

	@Override
	public final void onChange(int property, NumericValue value) {
		if (property == 32006) ControlRegistry.changeFocus(owner, target, component);
	}
}
