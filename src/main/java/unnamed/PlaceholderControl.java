/*
 * Child-list container that adds nothing to ChildListContainer but its type code, 31.
 */
package unnamed;

public final class PlaceholderControl extends ChildListContainer
{
  public PlaceholderControl() { }

  @Override
  public final int getType() { return 31; }
}
