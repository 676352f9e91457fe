package unnamed;

/**
 * Adds only control type 31 to the inherited ChildListContainer behaviour.
 */
public final class PlaceholderControl extends ChildListContainer
{
  public PlaceholderControl() { }

  public final int getControlType() { return 31; }
}
