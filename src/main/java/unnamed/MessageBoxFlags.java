/*
 * Turns a bit mask into a comma-joined list of button names, with bit 0 standing for OK.
 */
package unnamed;

public final class MessageBoxFlags {
  private static String[] FLAG_NAMES = new String[] {
    "OK",
    "YES",
    "NO",
    "ABORT",
    "RETRY",
    "IGNORE",
    "CANCEL",
    "HELP"
  };

  public static String describeFlags(int flags) {
    StringBuilder buf = new StringBuilder();

    // Stops after eight bits or once no set bits remain. For example, 5 (binary 101) gives "OK ,
    // NO", and any bit above the eighth is ignored.
    for (int i = 0;
      i < FLAG_NAMES.length && flags != 0;
      flags >>= 1, i++) {

      if ((flags & 0x01) == 1) {
        if (buf.length() > 0) {
          buf.append(" , ");
        }

        buf.append(FLAG_NAMES[i]);
      }
    }

    return buf.toString();
  }
}
