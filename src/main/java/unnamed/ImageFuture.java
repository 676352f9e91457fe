/*
 * Holds an image delivered later through onImageLoaded for get to return. On the event dispatch
 * thread, get registers a ResultHandoff that onImageLoaded passes the image to. Other threads wait
 * on this monitor for up to 15 seconds and get null on timeout.
 */
package unnamed;

import java.awt.Image;

import javax.swing.SwingUtilities;

final class ImageFuture implements ImageCallback
{
	private Image image;
	private boolean loaded;
	private ResultHandoff handoff;

	private ImageFuture()
	{
	}

	public final Image get()
	{
		Image image;
		synchronized (this)
		{
			if (loaded)
			{
				return this.image;
			}
		}
		if (SwingUtilities.isEventDispatchThread())
		{
			ResultHandoff handoff = new ResultHandoff();
			boolean loaded;
			// The image may have arrived after the first check while no handoff was registered,
			// and onImageLoaded would then never call this one.
			synchronized (this)
			{
				loaded = this.loaded;
				image = this.image;
				this.handoff = handoff;
			}

			if (loaded)
			{
				handoff.release();
				return image;
			}

			return (Image) handoff.runUntilReleased();
		}
		else
		{
			// avoid blocking the connection's own processor thread
			if (EventDispatcher.getFallback() instanceof TerminalSession)
			{
				TerminalSession c = (TerminalSession) EventDispatcher.getFallback();
				if (Thread.currentThread() == c.processor)
				{
					// The session gets a newly started QueueWorker as processor while this thread
					// blocks.
					String name = c.name + " Processor";
					c.processor = new QueueWorker(c, name);
					c.processor.start();
				}
			}

			long end = System.currentTimeMillis() + 15000L;
			while (System.currentTimeMillis() < end)
			{
				synchronized (this)
				{
					if (!this.loaded)
					{
						try
						{
							// At least 1 ms, since wait(0) would wait with no limit.
							wait(Math.max(1L, end - System.currentTimeMillis()));
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
							continue;
						}
					}
					else
					{
						return this.image;
					}
				}
			}
			return null;
		}
	}

	@Override
	public final void onImageLoaded(Image image)
	{
		ResultHandoff handoff;
		synchronized (this)
		{
			this.image = image;
			this.loaded = true;
			handoff = this.handoff;
			notifyAll();
		}

		if (handoff != null)
		{
			handoff.onResult(image);
		}
	}

	ImageFuture(byte b)
	{
		this();
	}
}
