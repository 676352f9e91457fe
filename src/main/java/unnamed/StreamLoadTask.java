/*
 * Runnable that StreamLoadCallback hands to EdtDispatcher; it decodes the stream with the page,
 * zoom and cache settings of the originating ImageLoadCallback, caches the image under the lookup
 * key when there is one, and delivers it to the ImageCallback.
 */
package unnamed;

import java.awt.Image;
import java.io.InputStream;

final class StreamLoadTask implements Runnable
{
    private Object stream;

    private StreamLoadCallback parent;

    StreamLoadTask( final StreamLoadCallback parent, final Object stream )
    {
        super();

        this.parent = parent;
        this.stream = stream;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        final Image image = this.parent.parent.owner.decodeImage( (InputStream) this.stream,
                this.parent.parent.name, this.parent.parent.cacheKey, this.parent.parent.pageNumber,
                this.parent.parent.zoomLevel, this.parent.parent.cacheable );

        // A null key means the linked value was null, so there is nothing to cache under; the
        // image still reaches the callback.
        if( this.parent.key != null )
        {
            this.parent.parent.owner.cacheImage( this.parent.key, image );
        }

        this.parent.parent.callback.onImageLoaded( image );
    }
}
