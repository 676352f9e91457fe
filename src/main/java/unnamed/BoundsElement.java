package unnamed;

import java.awt.Rectangle;

public abstract class BoundsElement implements PrintElement
{
    protected int x1;

    protected int y1;

    protected int x2;

    protected int y2;

    /**
     *
     *
     * @param data the first four entries are x1, y1, x2, y2
     */
    public BoundsElement( final Object[] data )
    {
        super();

        // data[0] to data[3] must be non-null Integers.
        this.x1 = ( (Integer) data[0] ).intValue();
        this.y1 = ( (Integer) data[1] ).intValue();
        this.x2 = ( (Integer) data[2] ).intValue();
        this.y2 = ( (Integer) data[3] ).intValue();
    }

    /**
     *
     *
     * @param page
     * @param renderer
     * @return rectangle
     */
    @Override
    public Rectangle bounds( final ScaledPage page, final PrintGraphics renderer )
    {
        // if the last (x, y) is less than the first then we need to work out
        // the correct drawRect values

        // by default we swap them round if the last (x,y) is less than (to the
        // left or above) the first x,y

        int x = this.x1;
        int y = this.y1;

        int width = this.x2 - this.x1;
        int height = this.y2 - this.y1;

        // Negative extents are flipped so the rectangle always has non-negative size. For example,
        // x1 = 100 and x2 = 40 give x = 40 and width 60. The renderer argument is not used.
        if( width < 0 )
        {
            width = -width;
            x = x - width;
        }

        if( height < 0 )
        {
            height = -height;
            y = y - height;
        }

        return new Rectangle( x, y, width, height );
    }
}
