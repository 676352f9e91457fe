/*
 * Property listener that asks its ControlRegistry to refresh one component from its holder when
 * particular property codes change.
 */
package unnamed;

import java.awt.Component;

final class ComponentActionListener implements PropertyListener
{
    private Component component;

    private PropertyHolder holder;

    private ControlRegistry owner;

    ComponentActionListener( final ControlRegistry owner, final Component component, final PropertyHolder holder )
    {
        super();

        this.owner = owner;
        this.component = component;
        this.holder = holder;
    }

    @Override
    public final void onChange( final int property, final NumericValue value )
    {
        switch( property )
        {
            // Codes 31760, 31761 and 31763 trigger the update; 31762 and every other code are
            // ignored, and the value is never read.
            case 31760:
            case 31761:
            case 31763:
                this.owner.updateComponent( this.component, this.holder );
                break;
            default:
                break;
        }
    }
}
