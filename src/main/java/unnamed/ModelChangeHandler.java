/*
 * On any queue event, schedules the owner's refresh task on its window under the owner's id;
 * nothing is scheduled without a window.
 */
package unnamed;

final class ModelChangeHandler implements QueueListener
{

	private ComboFieldBase owner;
	
	
	ModelChangeHandler(ComboFieldBase c)
	{
		owner = c;
	}

	@Override
	public final void onEvent (ModelEvent modelEvent)
	{
		ClarionWindow window 
			= owner.getWindow();
		if(window == null)
		{
			return;
		}
		window.addRunnable
		  (owner.getId(), 
			owner.refreshTask);
	}
}
