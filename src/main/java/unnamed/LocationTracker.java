package unnamed;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class LocationTracker implements ComponentListener
{
    private Container container;

    private ClarionWindow target;

    private Point lastLocation;

    LocationTracker( final Container container, final ClarionWindow window )
    {
        super();

        this.container = container;
        this.target = window;

        // The starting location is recorded so that a move event reporting the same spot is
        // ignored.
        this.lastLocation = container.getLocation();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    @Override
    public final void componentHidden( final ComponentEvent e )
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    @Override
    public final void componentMoved( final ComponentEvent componentEvent )
    {
        // This early return leaves lastLocation unchanged. A move made while the window is not
        // sequenced is compared later against the older location.
        if( !this.target.sequenced )
        {
            return;
        }

        // only react when the location actually changed
        Point location = componentEvent.getComponent().getLocation();

        if( ( location.x == lastLocation.x ) && ( location.y == lastLocation.y )  )
        {
            return;
        }

        lastLocation = location;

        this.target.reportLocation();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    @Override
    public final void componentResized( final ComponentEvent componentEvent )
    {
        // Child sizes are refreshed on every resize, even when the window is not sequenced.
        // reportSize runs only when it is sequenced.
        this.target.resizeChildrenPreferred();

        if( !this.target.sequenced )
        {
            return;
        }

        this.target.reportSize();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    @Override
    public final void componentShown( final ComponentEvent e )
    {
    }
}
