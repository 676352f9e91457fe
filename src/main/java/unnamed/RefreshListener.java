/*
 * Observer of a progress bar's bound value: each change queues the control's refresh task on its
 * window under the control's id.
 */
package unnamed;

final class RefreshListener implements ObservableValueListener
{
  private ProgressBarControl owner;

  RefreshListener(ProgressBarControl owner)
  {
    this.owner = owner;
  }

  public final void onChanged(ObservableValue value)
  {
    owner.getWindow().addRunnable(owner.getId(), owner.refresh);
  }
}
