/*
 * Callback that renders a ScaledPage into an A4-sized BufferedImage at a percentage zoom and
 * passes the image to an ImageCallback. The pixel size is A4 in points, swapped for landscape,
 * times the zoom. An OutOfMemoryError while building or drawing the image halves the zoom and
 * retries, so the image can come back smaller than requested.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

final class PageImageRenderer implements Callback
{
    /**
     * Zoom in percent; 100 gives one image pixel per point.
     */
    private int scale;

    private ImageCallback callback;

    /**
     *
     * @param scale int (zoom setting in percent)
     * @param callback receives the rendered image
     */
    PageImageRenderer(final int scale, final ImageCallback callback )
    {
        super();

        this.scale = scale;
        this.callback = callback;
    }

    /**
     * Render the scaled page
     *
     * @param result ScaledPage
     */
    @Override
    public final void onResult( Object result )
    {
        ScaledPage page;
        PrintGraphics renderer;

        // temporary incase we have to instantiate another image
        BufferedImage image;

        // image graphics context
        Graphics2D g2d = null;

        int currentScale = this.scale;

        page = (ScaledPage) result;

        MediaSize size = MediaSize.getMediaSizeForName( MediaSizeName.ISO_A4 );

        Dimension pageSize;
        // Any positive orientation swaps width and height; 0 or a negative value keeps portrait.
        if( page.orientation > 0 )
        {
            // A4 is 210 x 297 mm, so this gives 841 x 595 points after truncation.
            pageSize = new Dimension( (int) ( size.getY( MediaSize.INCH ) * 72 ),
                    (int) ( size.getX( MediaSize.INCH ) * 72 ) );
        }
        else
        {
            pageSize = new Dimension( (int) ( size.getX( MediaSize.INCH ) * 72 ),
                    (int) ( size.getY( MediaSize.INCH ) * 72 ) );
        }

        while( true )
        {
            try
            {
                // At zoom 50 a portrait page is 297 x 420 pixels (595*50/100 and 841*50/100 in
                // integer division); with more than 32 MiB of heap allocated the image is colour,
                // otherwise greyscale.
                image = new BufferedImage( pageSize.width * currentScale / 100, pageSize.height * currentScale
                        / 100, Runtime.getRuntime().totalMemory() > 33554432 ? BufferedImage.TYPE_3BYTE_BGR
                        : BufferedImage.TYPE_BYTE_GRAY );

                g2d = (Graphics2D) image.getGraphics();
                g2d.setColor( Color.white );
                g2d.fillRect( 0, 0, pageSize.width * currentScale / 100, pageSize.height * currentScale / 100 );
                // The scale is applied after the white fill, so the fill covers the full pixel
                // size while the page draws in point units.
                g2d.scale( currentScale / 100f, currentScale / 100f );

                g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
                g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
                renderer = new Graphics2DRenderer( g2d );

                // ScaledPage.render begins and ends the page on the renderer itself.
                page.render( renderer );
                g2d.dispose();

                this.callback.onImageLoaded( image );
                return;
            }
            catch( OutOfMemoryError oome )
            {
                // retry at half the scale
                if( g2d != null ) g2d.dispose();
                // Integer halving takes 100 to 50, 25, 12, 6, 3, 1 and then 0, at which the
                // zero-size BufferedImage throws IllegalArgumentException out of this method.
                currentScale = currentScale / 2;
            }
        }
    }
}
