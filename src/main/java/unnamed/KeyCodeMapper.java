/*
 * Turns AWT key events into integer codes whose low bits name a key and whose bits 256, 512 and
 * 1024 flag Shift, Ctrl and Alt. toKeyCode first looks the event's KeyStroke up in a table the
 * constructor builds for special keys under every modifier combination, then falls back to
 * deriving a code from the typed character. getModifierBits and getCharCode are static helpers
 * giving the same modifier bits and the raw character.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

public class KeyCodeMapper {
   private static KeyCodeMapper instance;
   /**
    * Each row pairs AWT extended modifier masks (64 Shift, 128 Ctrl, 512 Alt) with output bits
    * 256, 512 and 1024; the eight rows cover every combination, e.g. 576 for Shift+Alt becomes
    * 1280.
    */
   private ModifierMapping[] modifierTable = new ModifierMapping[]{
      new ModifierMapping(0, 0),
      new ModifierMapping(64, 256),
      new ModifierMapping(512, 1024),
      new ModifierMapping(128, 512),
      new ModifierMapping(576, 1280),
      new ModifierMapping(192, 768),
      new ModifierMapping(640, 1536),
      new ModifierMapping(704, 1792)
   };
   private Map keyMap = new HashMap();

   public static KeyCodeMapper getInstance() {
      if (instance == null) {
         synchronized(KeyCodeMapper.class) {
            if (instance == null) {
               instance = new KeyCodeMapper();
            }
         }
      }

      return instance;
   }

   /**
    * Adds one table entry per modifier combination, so each key gets eight strokes; e.g. key 116
    * with Ctrl maps to 116 + 512 = 628.
    */
   private void addMapping(int keyCode, int mapped) {
      ModifierMapping[] mappings;
      int length = (mappings = this.modifierTable).length;

      for (int i = 0; i < length; i++) {
         ModifierMapping mapping = mappings[i];
         this.keyMap.put(KeyStroke.getKeyStroke(keyCode, mapping.inputMask), mapped + mapping.outputMask);
      }
   }

   public KeyCodeMapper() {
      // AWT virtual key codes for F1 to F12, arrows, page keys, End, Home, Delete, Insert and
      // Escape; only Delete and Insert change their code.
      this.addMapping(112, 112);
      this.addMapping(113, 113);
      this.addMapping(114, 114);
      this.addMapping(115, 115);
      this.addMapping(116, 116);
      this.addMapping(117, 117);
      this.addMapping(118, 118);
      this.addMapping(119, 119);
      this.addMapping(120, 120);
      this.addMapping(121, 121);
      this.addMapping(122, 122);
      this.addMapping(123, 123);
      this.addMapping(37, 37);
      this.addMapping(39, 39);
      this.addMapping(38, 38);
      this.addMapping(40, 40);
      this.addMapping(34, 34);
      this.addMapping(33, 33);
      this.addMapping(35, 35);
      this.addMapping(36, 36);
      this.addMapping(127, 46);
      this.addMapping(155, 45);
      this.addMapping(27, 27);
   }

   public static int getModifierBits(KeyEvent event) {
      int modBits = 0;
      int modifiers;
      if (((modifiers = event.getModifiersEx()) & InputEvent.SHIFT_DOWN_MASK) != 0) {
         modBits = 256;
      }

      if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
         modBits |= 512;
      }

      if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
         modBits |= 1024;
      }

      return modBits;
   }

   /**
    * Returns 0 instead of CHAR_UNDEFINED for keys that produce no character.
    */
   public static int getCharCode(KeyEvent event) {
      if (event.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
         return 0;
      } else {
         return event.getKeyChar();
      }
   }

   public final int toKeyCode(KeyEvent event) {
      int keyCode = 0;
      Integer mapped;
      if ((mapped = (Integer)this.keyMap.get(KeyStroke.getKeyStrokeForEvent(event))) != null) {
         keyCode = mapped;
      } else {
         int modifiers = event.getModifiersEx();
         int keyChar = event.getKeyChar();
         // With Ctrl held the char is a control character, so the virtual key code is used
         // instead.
         if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0 && event.getID() == KeyEvent.KEY_PRESSED) {
            keyChar = event.getKeyCode();
         }

         // Batch events get a fixed code before any character mapping, though a table match above
         // still wins.
         if (event instanceof BatchKeyEvent) {
            return 60365;
         }

         // Lower-case letters fold to upper case, e.g. 'b' (98) becomes 66.
         if (keyChar >= 97 && keyChar <= 122) {
            keyCode = keyChar - 97 + 65;
         }

         if (keyChar >= 65 && keyChar <= 90) {
            keyCode = keyChar;
         }

         if (keyChar >= 48 && keyChar <= 57) {
            keyCode = keyChar;
         }

         if (keyChar == 32) {
            keyCode = 32;
         }

         // Newline 10 is reported as 13, and character 127 below as 46, the same code the table
         // gives the Delete key.
         if (keyChar == 10) {
            keyCode = 13;
         }

         if (keyChar == 8) {
            keyCode = 8;
         }

         if (keyChar == 127) {
            keyCode = 46;
         }

         if (keyChar == 9) {
            keyCode = 9;
         }

         // Modifier bits are added only when a code was derived, so Ctrl+C pressed gives 67 | 512
         // = 579; unmatched keys return 0.
         if (keyCode > 0) {
            if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
               keyCode |= 256;
            }

            if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {
               keyCode |= 512;
            }

            if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) {
               keyCode |= 1024;
            }
         }
      }

      return keyCode;
   }
}
