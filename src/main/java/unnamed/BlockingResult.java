/*
 * Holds an int result and a ready flag that one thread waits on until another thread sets them;
 * both are read and written under this object's monitor.
 */
package unnamed;

final class BlockingResult
{
    boolean ready = false;

    int result = 0;

    BlockingResult()
    {
        super();
    }

    /**
     * Blocks until a result has been set.
     *
     * @return the result
     */
    public final int waitForResult()
    {
        synchronized( this )
        {
            // The loop checks ready again after every wake-up, so a spurious wake-up or an
            // interrupt, which is only printed, goes back to waiting.
            while( !this.ready )
            {
                try
                {
                    wait();
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
            }

            return this.result;
        }
    }
}
