package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {

    private int index;
    private ToggleItem owner;

    ToggleActionListener(ToggleItem owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // A click that deselected the current tab re-selects it, so a tab cannot be turned off. A
        // real selection is released until CHANGE_TAB shows it and notifies the group with this
        // tab's index.
        if(!owner.toggle.isSelected()) owner.toggle.setSelected(true);
        else { owner.toggle.setSelected(false); ((TabGroup) owner.parent).notifyChange(index); }
    }
}
