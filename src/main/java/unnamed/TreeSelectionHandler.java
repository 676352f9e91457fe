/*
 * Keeps the panel model's target equal to the value of the new lead tree node and scrolls that
 * path into view.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
	private WindowEditor panel;

	TreeSelectionHandler(WindowEditor panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent e) {
		panel.tree.scrollPathToVisible(e.getNewLeadSelectionPath());
		// A null path (nothing left selected) clears the selected value.
		if (e.getNewLeadSelectionPath() == null) {
			panel.model.setTarget(null);
		} else {
			// Any other node type than ValueTreeNode throws ClassCastException here.
			panel.model.setTarget(((ValueTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getValue());
		}
	}
}
