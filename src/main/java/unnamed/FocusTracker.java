/*
 * Keeps the owning SelectionTracker's focused flag in step with whether its text component has
 * keyboard focus.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusTracker implements FocusListener
{
    private SelectionTracker tracker;

    FocusTracker(SelectionTracker owner)
    {
        tracker = owner;
    }

    @Override
    public final void focusGained(FocusEvent e)
    {
        tracker.focused = true;
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
        tracker.focused = false;
    }
}
