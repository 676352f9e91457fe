package unnamed;

public final class NoOpEventHandler implements PropertyListener
{
    /**
     * Creates a PlaceholderControl once, when this class is first initialized.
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
                value.intValue2();
                throw null;
            }
            case 31747:
            {
                value.intValue2();
                throw null;
            }
            case 31748:
            {
                value.intValue2();
                throw null;
            }
            case 31749:
            {
                value.intValue2();
                throw null;
            }
            // 31852 and every other unlisted code return with no effect.
            case 31852:
                return;
            default:
                return;
        }
    }
}
