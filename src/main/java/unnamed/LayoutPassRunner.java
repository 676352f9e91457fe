package unnamed;

final class LayoutPassRunner implements Runnable
{
    private AbstractControl root;

    public LayoutPassRunner( final AbstractControl object )
    {
        super();

        this.root = object;

    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        this.layout( this.root );
    }

    /**
     * Walks up from the given control, activating each tab that holds the previous control.
     *
     * @param object the control to start from
     */
    final void layout( final AbstractControl object )
    {
        AbstractControl prev = null;

        AbstractControl child;

        // Walks from the control up through its parents. The layout is refreshed only when every
        // enclosing tab group already shows the tab on the path.
        for( child = object; child != null; child = child.parent )
        {
            if( child instanceof TabGroup )
            {
                // make sure the tab holding the previous control is the active one
                if( prev != null )
                {
                    // Tab numbers start at 1, so a child at index 2 belongs to tab 3.
                    final int tabIndex = child.indexOf( prev ) + 1;

                    final int controlTabIndex = child
                            .getProperty( 31887 ).intValue();

                    if (controlTabIndex != tabIndex )
                    {
                        final TabGroup tabGroup = (TabGroup) child;

                        tabGroup.forcedUpdate = true;

                        // The walk stops here and LayoutPassTask resumes it once the selection has
                        // taken effect.
                        tabGroup.selectTab( tabIndex, new LayoutPassTask(
                                this, tabGroup, tabIndex ) );

                        return;
                    }
                }
            }

            prev = child;
        }

        this.root.refreshLayout();
    }
}
