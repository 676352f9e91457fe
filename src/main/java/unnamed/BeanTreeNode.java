/*
 * Wraps a control as a Swing TreeNode by reading its child list on each call. No child nodes are
 * stored: getChildAt builds a fresh node every time, and children enumerates the same list through
 * ChildEnumeration.
 */
package unnamed;

import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Tree node of one control in the window editor. Nodes are rebuilt on every getChildAt, so they
 * are equal when they hold the same control.
 */
final class BeanTreeNode extends ValueTreeNode {
	private final TreeNode parent;

	final AbstractControl component;

	BeanTreeNode(TreeNode parent, AbstractControl component) {
		this.parent = parent;
		this.component = component;
	}

	@Override
	public PropertyHolder getValue() {
		return component;
	}

	@Override
	public Enumeration children() {
		return new ChildEnumeration(component.getChildren().iterator(), this);
	}

	@Override
	public TreeNode getChildAt(int childIndex) {
		final List children = component.getChildren();
		// An index at or past the child count gives null instead of an exception.
		return childIndex < children.size() ? new BeanTreeNode(this, (AbstractControl) children.get(childIndex)) : null;
	}

	@Override
	public int getChildCount() {
		return component.getChildren().size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return component.indexOf(((BeanTreeNode) node).component);
	}

	@Override
	public TreeNode getParent() {
		return parent;
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return component.getChildren().isEmpty();
	}

	/**
	 * Hash and equality follow the wrapped control's identity, so separately built nodes for one
	 * control compare equal.
	 */
	@Override
	public int hashCode() {
		return System.identityHashCode(component);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BeanTreeNode && ((BeanTreeNode) obj).component == component;
	}
}
