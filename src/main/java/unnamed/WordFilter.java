package unnamed;

/**
 * A rule that accepts words the dictionary does not hold.
 */
interface WordFilter
{
    boolean matches(String word);
}
