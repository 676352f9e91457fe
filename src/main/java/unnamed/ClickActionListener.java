/*
 * Forwards each Swing action event to the owning control's onClick, without looking at the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClickActionListener implements ActionListener {
    private AbstractControl owner;

    ClickActionListener(AbstractControl owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.onClick();
    }
}
