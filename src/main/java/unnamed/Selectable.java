/*
 * Lets callers ask a control whether its content was modified and ask it to select all of that
 * content.
 */
package unnamed;

public interface Selectable
{
  boolean isModified();
  void selectAll();
}
