/*
 * Runs the selection report that TableView.handleEvent queues for command 102: args are start row,
 * end row and column. It writes them to 31887, 31888 and 31836, and posts events 1 and 2 when any
 * of them differed from the stored value. syncing is held during the writes, so the view's
 * handlesPropertyChange refuses 31887, and 31836 when column selection is on.
 */
package unnamed;

final class TableSyncTask implements Runnable {
    private TableView owner;
    private Object[] args;
    
    TableSyncTask(TableView owner, Object[] args)
    {
        this.owner = owner;
        this.args = args;
    }
    
    public final void run()
    {
        boolean changed = false;
        try {
            owner.syncing = true;
            // After the first difference, the later comparisons are skipped; all three values are
            // written either way.
            if (!owner.getProperty(Integer.valueOf(31887))
                    .equals(args[0])) changed = true;
            if (changed || !owner.getProperty(Integer.valueOf(31888))
                .equals(args[1])) changed = true;
            if (changed || !owner.getProperty(Integer.valueOf(31836))
                .equals(args[2])) changed = true;
            owner.putProperty(31887,
                ValueWrapper.of(args[0]));
            owner.putProperty(31888,
                ValueWrapper.of(args[1]));
            owner.putProperty(31836,
                ValueWrapper.of(args[2]));
        } finally {
            owner.syncing = false;
        }

        if (changed)
        {
            owner.postEvent(1);
            owner.postEvent(2);
        }
    }
}
