/*
 * Completes a click that was put off until focus arrived: when the owner's button gains focus
 * while clickPending is set, the flag is cleared and the button is clicked.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusClickListener implements FocusListener {
   private MnemonicButtonBase owner;
   
   FocusClickListener(MnemonicButtonBase owner) {
      this.owner = owner;
   }
   
   public final void focusGained(FocusEvent e) {
      if(owner.clickPending) {
         // Cleared before doClick, so a later focus gain does not click a second time.
         owner.clickPending = false;
         owner.getButton().doClick();
      }
   }
   
   public final void focusLost(FocusEvent e) {
      // Nothing here.
   }
}
