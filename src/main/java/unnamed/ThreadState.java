/*
 * Per-thread record of a queue, its thread, a window handle and an active flag.
 */
package unnamed;

import java.util.LinkedList;

public final class ThreadState
{
	public LinkedList queue;
	public Thread thread;
	public ClarionWindow handle;
	boolean active;

	private ThreadState()
	{
		this.queue = new LinkedList();
	}

	@Override
	public final String toString()
	{
		return "WS:[" + handle + " :: " + queue + "]";
	}

	ThreadState(byte b)
	{
		this();
	}
}
