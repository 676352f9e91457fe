/*
 * Observer of a text field control's bound value. It queues the control's refresh task on the
 * window, skips changes the control makes itself while forcedUpdate is set, and does nothing when
 * there is no window.
 */
package unnamed;

final class TextRefreshListener implements ObservableValueListener
{
  private TextFieldControl owner;

  TextRefreshListener(TextFieldControl owner)
  {
    this.owner = owner;
  }

	public final void onChanged(ObservableValue value) {
    if (owner.forcedUpdate) return;
    
    ClarionWindow form;
    if ((form = owner.getWindow()) != null)
      form.addRunnable(Integer.valueOf(owner.getId()), owner.refresh);
	}
}
