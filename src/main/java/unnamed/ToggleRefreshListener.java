/*
 * On each change of the parent's value, tells the toggle control to show itself as selected only
 * when that value compares equal to its value text.
 */
package unnamed;

final class ToggleRefreshListener implements ObservableValueListener
{
  private ToggleButtonControl owner;

  ToggleRefreshListener(ToggleButtonControl owner)
  {
    this.owner = owner;
  }

  public final void onChanged(ObservableValue value)
  {
    owner.setDisplayValue(
        Boolean.valueOf(owner.parent.value.compareObject(owner.getValueText()) == 0));
  }
}
