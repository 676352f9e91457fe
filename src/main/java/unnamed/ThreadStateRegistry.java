/*
 * Maps each thread's id to one ThreadState, created and linked on first lookup; stateFor is
 * synchronized, so concurrent first lookups share one state.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ThreadStateRegistry
{
	public Map states;

	private ThreadStateRegistry()
	{
		this.states = new HashMap();
	}

	public final synchronized ThreadState stateFor(Thread t)
	{
		ThreadState state;
		if ((state = (ThreadState) states.get(t.getId())) == null)
		{
			state = new ThreadState((byte) 0);
			state.thread = t;
			states.put(t.getId(), state);
		}
		return state;
	}

	@Override
	public final String toString()
	{
		return states.toString();
	}

	ThreadStateRegistry(byte b)
	{
		this();
	}
}
