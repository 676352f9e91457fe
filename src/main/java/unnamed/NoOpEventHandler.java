/*
 * Property listener that stores nothing; for codes 31746 to 31749 it only calls intValue on the
 * value and discards the result.
 */
package unnamed;

public final class NoOpEventHandler implements PropertyListener
{
    /**
     * The static initializer builds and discards one PlaceholderControl when this class is first
     * initialised.
     */
    static
    {
        new PlaceholderControl();
    }

    @Override
    public final void onChange( final int n, final NumericValue value )
    {
        switch( n )
        {
            case 31746:
            {
                // A null value throws NullPointerException for these four codes only.
                value.intValue();
                return;
            }
            case 31747:
            {
                value.intValue();
                return;
            }
            case 31748:
            {
                value.intValue();
                return;
            }
            case 31749:
            {
                value.intValue();
                return;
            }
            // 31852 and every other code return with no effect, as the four above do.
            case 31852:
                return;
            default:
                return;
        }
    }
}
