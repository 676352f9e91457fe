package unnamed;

import java.awt.Image;

/** An interface that can be implemented to receive the result
 * of an asynchronous image fetch operation.
 * */
public interface ImageCallback {

    /** Called when an image has been fetched.  Note that this method
     *  may be called on a thread other than the event
     *  dispatch thread.
     *  
     *  @param result the image read or null if none */
    void onImageLoaded(final Image result);

}
