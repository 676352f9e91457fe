package unnamed;

import java.awt.Image;

public class ImageElement extends BoundsElement
{
    // Resource name of the image
    private String resourceName;

    // Image data used when there is no resource name
    private NumericValue imageValue;

    private boolean loadAttempted = false;

    private Image image = null;

    /**
     * Start points are rounded down and end points up, so the image covers the whole scaled area.
     * At 0.5, x1 = 3 and x2 = 7 give 1 and 4.
     */
    @Override
    public final void render( final ScaledPage page, final PrintGraphics renderer )
    {
        int gx1 = page.scaleX( this.x1, false );
        int gy1 = page.scaleY( this.y1, false );
        int gx2 = page.scaleX( this.x2, true );
        int gy2 = page.scaleY( this.y2, true );

        // Try to load the image only once
        if( ( this.image == null ) && ( !this.loadAttempted ) )
        {
            // Set before loading, so a failed load is never retried. Later renders go straight to
            // finish().
            this.loadAttempted = true;

            // names starting with ":" are not loaded as resources
            if( this.resourceName != null && !this.resourceName.startsWith( ":" ) )
            {
                this.image = ControlRegistry.getInstance().loadImage( this.resourceName, 0, 0 );
            }
            else
            {
                // This branch is used when the name is null or starts with ":".
                if( this.imageValue != null )
                {
                    this.image = ControlRegistry.getInstance().toImage( this.imageValue );
                }
            }
        }

        // Nothing to draw without an image
        if( this.image == null )
        {
            renderer.finish();

            return;
        }

        // Otherwise lets place the image in there
        renderer.drawImage( this.image, gx1, gy1, gx2 - gx1, gy2 - gy1 );
    }

    @Override
    public final Object[] getState()
    {
        // The slot order must match what the constructor reads.
        return new Object[] { this.x1, this.y1, this.x2, this.y2,
                this.resourceName, this.imageValue };
    }

    /**
     *
     *
     * @param data Object[]
     */
    public ImageElement( final Object[] data )
    {
        super( data );

        this.resourceName = (String) data[4];
        this.imageValue = (NumericValue) data[5];
    }
}
