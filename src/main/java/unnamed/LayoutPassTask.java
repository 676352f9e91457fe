/*
 * Runnable given to TabGroup.selectTab that resumes a LayoutPassRunner walk from the tab group
 * once the requested tab is active.
 */
package unnamed;

final class LayoutPassTask implements Runnable
{
    private TabGroup tabGroup;

    private int index;

    private LayoutPassRunner runner;

    LayoutPassTask( final LayoutPassRunner runner, final TabGroup tabGroup, final int index )
    {
        super();

        this.runner = runner;
        this.tabGroup = tabGroup;
        this.index = index;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        final AbstractControl tabGroup = this.tabGroup;

        // If property 31887 does not equal the requested index, nothing runs and this layout walk
        // ends here.
        if( tabGroup != null && tabGroup.getProperty( Integer.valueOf( 31887 ) ).intValue() == this.index )
        {
            this.runner.layout( tabGroup );
        }
    }
}
