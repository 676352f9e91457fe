/*
 * Defines the four integer alignment codes used by format specs, with values() returning them in a
 * new array.
 */
package unnamed;

public final class Alignment {

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER = 3;
    public static final int ALIGN_DECIMAL = 4;

    public static int[] values() {
        return new int[] {ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, ALIGN_DECIMAL};
    }
}
