/*
 * Callback that, given a linked object, looks for an image already cached for one page at one
 * zoom, and otherwise starts a stream load through the fallback dispatcher. A cache hit is
 * re-cached under cacheKey when cacheable and handed straight to the ImageCallback. A miss passes
 * this object and the lookup key to StreamLoadCallback, which decodes, caches and delivers the
 * image.
 */
package unnamed;

import java.awt.Image;

final class ImageLoadCallback implements Callback
{
    final int pageNumber;

    final int zoomLevel;

    final boolean cacheable;

    final String cacheKey;

    final ImageCallback callback;

    final String name;

    final ControlRegistry owner;

    ImageLoadCallback( final ControlRegistry owner, final int pageNumber, final int zoomLevel, final boolean cacheable,
            final String cacheKey, final ImageCallback callback, final String name )
    {
        super();

        this.owner = owner;
        this.pageNumber = pageNumber;
        this.zoomLevel = zoomLevel;
        this.cacheable = cacheable;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.name = name;
    }

    /**
     * Load the scaled page stream and generate the image
     */
    @Override
    public final void onResult( Object linked )
    {
        Image checkImage;
        String lookup;

        // For example, a linked value "rep" with page 3 and zoom 50 gives the key "rep_p3_p50_rc";
        // a null linked value gives no key.
        lookup = linked == null ? null : linked + "_p" + this.pageNumber + "_p" + this.zoomLevel + "_rc";
        // With no key the cache is skipped and the stream load always runs.
        if( lookup == null || ( checkImage = this.owner.getCachedImage( lookup ) ) == null )
        {
            EventDispatcher.getFallback().invokeWithCallback( this.owner, new StreamLoadCallback( this, lookup ),
                    12, this.name );

            return;
        }

        if( this.cacheable )
        {
            this.owner.cacheImage( this.cacheKey, checkImage );
        }

        this.callback.onImageLoaded( checkImage );
    }
}
