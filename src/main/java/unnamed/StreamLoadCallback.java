package unnamed;

import java.awt.Image;
import java.io.InputStream;

import javax.swing.SwingUtilities;

/**
 * Decodes the loaded stream, caches the image under the lookup key if there is one, then delivers
 * it.
 */
final class StreamLoadCallback implements Callback
{
    final ImageLoadCallback parent;

    final String key;

    StreamLoadCallback( final ImageLoadCallback parent, final String key )
    {
        super();

        this.parent = parent;

        this.key = key;
    }

    /**
     *
     *
     * @param stream the loaded stream or null
     */
    @Override
    public final void onResult( final Object stream )
    {
        Image image;

        // A stream received off the event thread, with a fallback dispatcher that is not EDT-based,
        // is handed to the EDT. Everything else is decoded here.
        if( stream != null
                && ( !EventDispatcher.getFallback().isEdtBased() && !SwingUtilities.isEventDispatchThread() ) )
        {
            EdtDispatcher.getInstance().execute( new StreamLoadTask( this, stream ), false, false );

            return;
        }

        image = this.parent.owner.decodeImage( (InputStream) stream, this.parent.name,
                this.parent.cacheKey, this.parent.pageNumber, this.parent.zoomLevel, this.parent.cacheable );

        if( this.key != null )
        {
            this.parent.owner.cacheImage( this.key, image );
        }

        this.parent.callback.onImageLoaded( image );
    }
}
