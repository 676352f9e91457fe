package unnamed;

final class ResultFuture implements Callback
{
	private Object value;
	private boolean ready;

	private ResultFuture()
	{
	}

	@Override
	public final void onResult(Object value)
	{
		synchronized (this)
		{
			this.value = value;
			this.ready = true;
			notifyAll();
		}
	}

	/**
	 * Returns null once timeout.waitRemaining() reports true, so null can also mean no result
	 * within the 10000 ms budget.
	 */
	public final Object get()
	{
		Timeout timeout = Timeout.forObject(this, 10000L);
		do
		{
			synchronized (this)
			{
				if (ready)
				{
					return value;
				}
				else
				{
					if (timeout.waitRemaining())
					{
						return null;
					}
				}
			}
		}
		while (true);
	}

	ResultFuture(byte b)
	{
		this();
	}
}
