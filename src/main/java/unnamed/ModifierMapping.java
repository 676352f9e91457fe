/*
 * Pairs an AWT modifier mask with the bits added to a key code.
 */
package unnamed;

public final class ModifierMapping {
   public int inputMask;
   public int outputMask;

   public ModifierMapping(int inputMask, int outputMask) {
      this.inputMask = inputMask;
      this.outputMask = outputMask;
   }
}
