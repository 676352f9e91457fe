/*
 * Print element for a line from (x1, y1) to (x2, y2) with a width and colour, scaled through the
 * ScaledPage at render time; getState writes its six values in the order the Object[] constructor
 * reads them.
 */
package unnamed;

import java.awt.Color;

public class LineElement extends BoundsElement
{
    // Line width
    private int lineWidth;

    // Fore color
    private Color color;

    @Override
    public final void render( final ScaledPage page, final PrintGraphics renderer )
    {
        int gx1 = page.scaleX( this.x1, false );
        int gy1 = page.scaleY( this.y1, false );
        // An end rounds up only on an axis where the line has extent, so a vertical or horizontal
        // line keeps both ends on one scaled coordinate: x1 = x2 = 10 at factor 1.5 gives 15 for
        // both.
        int gx2 = page.scaleX( this.x2, ( this.x1 != this.x2 ) );
        int gy2 = page.scaleY( this.y2, ( this.y1 != this.y2 ) );

        int scaledWidth = page.scaleX( this.lineWidth, false );

        int penWidth;

        // The pen is never thinner than 5 after scaling: lineWidth 2 at factor 1.5 scales to 3 and
        // is raised to 5.
        if( scaledWidth < 5 )
        {
            penWidth = 5;
        }
        else
        {
            penWidth = scaledWidth;
        }

        renderer.setColor( this.color );

        renderer.drawLine( gx1, gy1, gx2, gy2, penWidth );
    }

    @Override
    public final Object[] getState()
    {
        return new Object[] { this.x1, this.y1, this.x2, this.y2,
                this.lineWidth, this.color };
    }

    /**
     *
     *
     * @param data   Object[]
     */
    public LineElement( final Object[] data )
    {
        super( data );

        this.lineWidth = ( (Integer) data[4] ).intValue();
        this.color = (Color) data[5];
    }
}
