package unnamed;

import javax.swing.AbstractButton;

/**
 * Base for controls backed by an AbstractButton whose text may carry a mnemonic. It also keeps a
 * click pending until the button actually gains focus.
 */
public abstract class MnemonicButtonBase extends AbstractControl {
   /**
    * Set by requestFocusOrClick and cleared by FocusClickListener or onDetach. It is
    * package-visible so that listener can read and reset it.
    */
   boolean clickPending;
   private int lockCount = 0;

   /**
    * Resets the state of a mnemonic button.
    */

   @Override
   public void onDetach() {
      clickPending = false;
      super.onDetach();
   }

   /**
    * Appends the state of the mnemonic button.
    * @param sb the <code>StringBuilder</code> string.
    */

   @Override
   protected void appendDetails(StringBuilder sb) {
      super.appendDetails(sb);
      appendField(sb, "clickOnFocus", clickPending);
   }

   /**
    * Returns the button of this control.
    * @return the button, or null if there is none.
    */

   public abstract AbstractButton getButton();
   
   /**
    * Adds the button configuration message to the configuration information.
    * @return the configuration information.
    */
   
   @Override
   public final IdNameMap eventNames() {
      // Message 100 is registered here as CONFIGURE_BUTTON. It must match the case in
      // handleEvent and the id sent by sendConfigure.
      return super.eventNames().
         put(100, "CONFIGURE_BUTTON");
   }

   /**
    * Handles control messages.
    * @param id the identifier of the message.
    */
   
   @Override
   public Object handleEvent(int id, Object ... params) {
      switch(id) {
         case 100:
            configureButton(); break;
         default:
            return super.handleEvent(id, params);
      }
      return null;
   }

   /**
    * Dispatches the button configuration message.
    */
   
   public final void sendConfigure() {
      ControlRegistry.dispatch(this, 100, new Object[0]);
   }

   /**
    * Configures the mnemonic button.
    */
   
   public final void configureButton() {
      AbstractButton button = getButton();
      if(button == null)
         return;
      // The property must be non-null because toString is called on it. A negative mnemonicIndex
      // means the text carries no mnemonic.
      MnemonicText text = new MnemonicText(getProperty(Integer.valueOf(31744)).toString());
      button.setText(text.text);
      if (text.mnemonicIndex >= 0) {
         getWindow().getKeyIndex(true)
            .addEntry(this, text.mnemonic, ModeConstants.CLICK, 0);
         button.setDisplayedMnemonicIndex(text.mnemonicIndex);
      }
      // An IntProvider value of zero means no extra mnemonic. A nonzero value is registered in
      // addition to any mnemonic from the text.
      if(this instanceof IntProvider) {
         int mnemonic = ((IntProvider)this).getValue();
         if(mnemonic != 0)
            getWindow().getKeyIndex(true)
               .addEntry(this, mnemonic, ModeConstants.CLICK, 0);
      }
   }

	public final void adjustLockCount(int n) {
		lockCount += n;
	}

	/**
	 * Locked while the count is above zero, so adjustments must be paired. A count driven below
	 * zero still reads as unlocked.
	 */
	public final boolean isLocked() {
		if (lockCount > 0) {
			return true;
		} else {
			return false;
		}
	}
   
   /**
    * Unlike configureButton, this assumes getButton returns a button.
    */
   public final void addFocusClickListener() {
      FocusClickListener l = new FocusClickListener(this);
      getButton().addFocusListener(l);
   }

   @Override
   public final void requestFocusOrClick() {
      AbstractButton button = getButton();
      if(button == null)
         return;
      // A button that already owns focus gets no new focus event, so it is clicked at once.
      if(button.isFocusOwner())
         button.doClick();
      else {
         // Can we safely request focus?
         if(!(parent instanceof MenuContributor) && button.isFocusable()) {
            // Yes.  Click on obtaining focus.
            clickPending = true;
            // The click waits for FocusClickListener; if focus never arrives, the flag stays set
            // until onDetach.
            button.requestFocusInWindow();
         }
         else
            button.doClick();
      }
   }
}
