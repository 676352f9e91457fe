package unnamed;

import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Uses container order; accept only delegates, so focusable components are decided by the
 * superclass.
 */
final class FocusOrderPolicy extends ContainerOrderFocusTraversalPolicy {

	/**
     * Check whether the given component can receive focus at all.
     *
     * @param aComponent the component to be examined
     * @return <code>true</code> if it can be accepted, <code>false</code> otherwise.
     */
    @Override
    public final boolean accept( Component aComponent )
    {
        return super.accept(aComponent);
    }
}
