/*
 * Continues a tab selection once the focused control answers: a null or true result goes on to
 * doSelectTab with the same index and callback, and false drops the selection.
 */
package unnamed;

final class RetryCallback implements Callback
{
    private TabGroup group;
    private int      index;
    private Runnable callback;

    RetryCallback(TabGroup group, int index, Runnable callback)
    {
        this.group = group;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result)
    {
        if ((result == null) || ((Boolean)result).booleanValue())
        {
            group.doSelectTab(index, callback);
        }
    }
}
