package unnamed;

/**
 * Finishes a tab change once the blocking task posted for it completes. If await reports failure,
 * the pending selection is dropped. Otherwise the group's selected index and bound value are
 * updated, and event 100 (CHANGE_TAB) is sent with notify set and the group's forced flag, with
 * the optional callback wrapped so it runs on the result.
 */
final class DeferredSelection implements Runnable
{
    private TabGroup     group;
    private BlockingTask task;
    private int                 index;
    private Runnable            callback;

    public DeferredSelection(TabGroup group, BlockingTask task,
        int index, Runnable callback)
    {
        this.group = group;
        this.task = task;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // On failure pendingIndex and forcedUpdate are reset, so the group no longer reports a
        // change in progress.
        if (!task.await())
        {
            group.pendingIndex = -1;
            group.forcedUpdate = false;
            return;
        }
        group.selectedIndex = index;
        group.pendingIndex = -1;

        if (group.value != null)
        {
            group.value.setObject(Integer.valueOf(index));
        }
        // CHANGE_TAB
        if (callback == null)
        {
            ControlRegistry.invokeWithCallback(
                group, null, 100,
                Integer.valueOf(index), Boolean.valueOf(true),
                Boolean.valueOf(group.forcedUpdate));
        } else
        {
            ControlRegistry.invokeWithCallback(
                group, new RunnableCallback(callback), 100,
                Integer.valueOf(index), Boolean.valueOf(true),
                Boolean.valueOf(group.forcedUpdate));
        }
        // Cleared after dispatch so the next change starts unforced.
        group.forcedUpdate = false;
    }
}
