/*
 * An event message that carries a priority and an optional dispatcher. Completing it marks it done
 * and wakes any thread waiting on its monitor. Then, outside the lock, it posts itself to the
 * dispatcher and notifies that dispatcher's listeners. Its kind is 2, and it has no state to save
 * or restore.
 */
package unnamed;

final public class PrioritizedTask implements EventMessage
{
	public boolean done;
	private int priority;
	private EventDispatcher listener;
	
	final public void complete()
	{
		synchronized(this)
			{
				this.done=true;
				this.notifyAll();
			}
		if(this.listener!=null)
		{
			this.listener.postEvent(this,null);
			this.listener.notifyListeners(this);
		}
	}
	
	@Override
	final public int getPriority()
	{
		return(this.priority);
	}
	
	@Override
	final public Object[] saveState()
	{
		return null;
	}
	
	@Override
	final public int getKind()
	{
		return(2);
	}
	
	@Override
	final public boolean isCompleted()
	{
		return(this.done);
	}
	
	@Override
	final public void setValue(Object arg)
	{
		// Any value completes the task; the argument itself is ignored.
		this.complete();
	}
	
	@Override
	final public void setPriority(int priority)
	{
		this.priority=priority;
	}
	
	@Override
	final public void setPriorityAndListener(int priority,EventDispatcher listener)
	{
		this.priority=priority;
		this.listener=listener;
	}
	
	@Override
	final public void restoreState(Object[] values)
	{
	}
}
