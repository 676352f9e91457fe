package unnamed;

import java.awt.Color;

public class BorderedRectElement extends BoundsElement
{
    // Border width
    private int borderWidth;

    // The outline color of the rectangle
    private Color strokeColor;

    // The fill color of the rectangle
    private Color fillColor;

    // Rounded edges?
    private boolean rounded;

    @Override
    public final void render( final ScaledPage page, final PrintGraphics renderer )
    {

        // Start points are rounded down and end points up, so the rectangle covers the whole
        // scaled area.
        int gx1 = page.scaleX( this.x1, false );
        int gy1 = page.scaleY( this.y1, false );
        int gx2 = page.scaleX( this.x2, true );
        int gy2 = page.scaleY( this.y2, true );

        int scaledWidth = page.scaleX( this.borderWidth, false );

        int penWidth;

        // The scaled border width is never below 5. A width of 4 at scale 1 gives 5, and 8 gives
        // 8.
        if( scaledWidth < 5 )
        {
            penWidth = 5;
        }
        else
        {
            penWidth = scaledWidth;
        }

        int curveSize = 0;

        if( this.rounded )
        {
            // The corner curve is a fixed 100 units, scaled with the page.
            curveSize = page.scaleX( 100, false );
        }

        renderer.fillAndStrokeRect( gx1, gy1, gx2 - gx1, gy2 - gy1,
                this.strokeColor, this.fillColor, penWidth, curveSize );

    }

    @Override
    public final Object[] getState()
    {
        return new Object[] { this.x1, this.y1, this.x2, this.y2,
                this.borderWidth, this.strokeColor, this.fillColor,
                this.rounded };
    }

    /**
     *
     *
     * @param data Object[]
     */
    public BorderedRectElement( final Object[] data )
    {
        super( data );

        // data[4] to data[7] must be an Integer, two Colors and a non-null Boolean, in the order
        // getState writes them.
        this.borderWidth = ( (Integer) data[4] ).intValue();
        this.strokeColor = (Color) data[5];
        this.fillColor = (Color) data[6];
        this.rounded = ( (Boolean) data[7] ).booleanValue();
    }
}
