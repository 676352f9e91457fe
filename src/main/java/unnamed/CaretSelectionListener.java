/*
 * Copies the caret's mark and dot from each CaretEvent into the shared SelectionTracker, but only
 * while the tracker's component has focus and the tracker's own focused flag is set; otherwise the
 * event is dropped and the last stored selection stays.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretSelectionListener implements CaretListener
{
    private SelectionTracker tracker;

    CaretSelectionListener(final SelectionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void caretUpdate(final CaretEvent caretEvent) {
        if (!this.tracker.component.hasFocus()) {
            return;
        }
        if (!this.tracker.focused) {

            return;
        }
        this.tracker.mark = caretEvent.getMark();
        this.tracker.dot = caretEvent.getDot();
    }
}
