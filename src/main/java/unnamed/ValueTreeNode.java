/*
 * Tree node base whose label joins three parts with spaces: the simple class name of its value,
 * then that value's properties 31744 and 31248, each trimmed.
 */
package unnamed;

import javax.swing.tree.TreeNode;

public abstract class ValueTreeNode implements TreeNode {

  public abstract PropertyHolder getValue();

  @Override
  public final String toString() {
    final PropertyHolder value = getValue();
    final StringBuilder sb = new StringBuilder();
    final String classname = value.getClass().getName();
    // Cuts off the package part: "unnamed.Foo" gives "Foo". A name without a dot gives lastIndexOf
    // -1, so the whole name is kept.
    sb.append(classname.substring(classname.lastIndexOf('.') + 1));
    sb.append(" ");
    sb.append(value.getProperty(Integer.valueOf(31744)).toString().trim());
    sb.append(" ");
    sb.append(value.getProperty(Integer.valueOf(31248)).toString().trim());
    return sb.toString();
  }
}
