/*
 * Lets a caller block until an image finishes loading, fails or aborts. imageUpdate sets the
 * loaded flag and wakes waiters under this object's monitor; waitForLoad rechecks that flag on the
 * same monitor after each wait, returning false once the 5000 ms Timeout reports it is over.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

public final class ImageLoadWaiter implements ImageObserver {
   private boolean loaded;

   @Override
   public final boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
      // Loaded also becomes true on failure. Returning false stops further updates.
      if ((infoflags & (ALLBITS | ERROR | ABORT)) != 0) {
         synchronized(this) {
            this.loaded = true;
            this.notifyAll();
            return false;
         }
      } else {
         return true;
      }
   }

   public final boolean waitForLoad() {
      Timeout timeout = Timeout.forObject(this, 5000L);
      synchronized(this) {
         do {
            if (this.loaded) {
               return true;
            }
         } while(!timeout.waitRemaining());

         return false;
      }
   }
}
