/*
 * Adapts a Runnable to Callback, running it on any result and ignoring the result's value.
 */
package unnamed;

final class RunnableCallback implements Callback
{
    private Runnable callback;

    RunnableCallback(Runnable callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result)
    {
        callback.run();
    }
}
