/*
 * A container control that lays its child controls out in a bar. createComponent builds a
 * JToolBar, or a plain JPanel when property 31303 names a dock side, attaches it to the nearest
 * enclosing BorderLayout container, then has each child build into it before registering, updating
 * and finishing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class ToolBarGroup extends AbstractControl {

	private List children = new ArrayList();
	private JComponent panel;

	@Override
	public final void addChild(AbstractControl control) {
		// Sets the back-reference so the child knows its group.
		children.add(control);
		control.parent = this;
	}

	@Override
	public final List getChildren() {
		return children;
	}

	public final boolean isStretchable() {
		return false;
	}

	@Override
	public final int getType() {
		return 128;
	}

	@Override
	public final void onDetach() {
		panel = null;
		super.onDetach();
	}

	@Override
	public final void appendDetails(StringBuilder details) {
		super.appendDetails(details);
		appendField(details, "panel", panel);
	}

	@Override
	public final void createComponent(Container container) {
		// Builds only once; onDetach clears panel so a later attach can rebuild.
		if (panel != null) {
			return;
		}
		NumericValue dock = findProperty(31303, true);
		if (dock != null) {
			panel = new JPanel();
		} else {
			panel = new JToolBar();
		}
		panel.setOpaque(true);
		Container borderContainer = container;
		// Walks up to the nearest ancestor laid out with BorderLayout, falling back to the given
		// container when there is none.
		while (borderContainer != null && !(borderContainer.getLayout() instanceof BorderLayout)) {
			borderContainer = borderContainer.getParent();
		}
		if (borderContainer == null) {
			borderContainer = container;
		}
		if (dock == null) {
			borderContainer.add(panel, BorderLayout.NORTH);
		} else {
			// The side name is matched case-insensitively; with no dock property the bar goes
			// north.
			String dockName = dock.toString().toLowerCase();
			if (dockName.equals("north")) {
				borderContainer.add(panel, BorderLayout.NORTH);
			} else if (dockName.equals("east")) {
				borderContainer.add(panel, BorderLayout.EAST);
			} else if (dockName.equals("west")) {
				borderContainer.add(panel, BorderLayout.WEST);
			} else if (dockName.equals("south")) {
				borderContainer.add(panel, BorderLayout.SOUTH);
			}
		}
		for (Object child : getChildren()) {
			((AbstractControl) child).createComponent(panel);
		}
		registerComponent(panel);
		updateComponent(panel);
		finishBuild();
	}

	@Override
	public final Component getComponent() {
		return panel;
	}
}
