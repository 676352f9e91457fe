package unnamed;

/**
 * A holder for a mutable boolean value.
 *
 */
final class FlagHolder
{

    // ************* GUTS *****************************
    boolean flag = false;
}
