/*
 * Turns user clicks on a CheckBoxWidget's box into message 9, which carries the text to store. It
 * first ignores changes the widget makes itself and changes made while the registry is suspended.
 * While a modal dialog is open, or another focused control's handler returns false, it resets the
 * box to match the variable. Otherwise a selected box sends the value text and a cleared box sends
 * property 31936.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckBoxItemListener implements ItemListener {
    
    private CheckBoxWidget widget;

    CheckBoxItemListener(CheckBoxWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (widget.ignoreVariableChange) return;
        if (ControlRegistry.getInstance().isSuspended()) return;
        // while a modal dialog is set, restore the selection from the variable
        if (ControlRegistry.getInstance().modalDialog != null) {
            widget.checkBox.setSelected(widget.value.equals(widget.getValueText()));
            return;
        }
        // if the focused control's validator rejects, restore the selection
        AbstractControl focused = widget.getWindow().currentFocus;
        if (focused != null && focused != widget) {
            BooleanHandler action = focused.getHandler();
            if (action != null) {
                if (!action.handle(true)) {
                    // The flag makes the listener call fired by this setSelected return at the
                    // first check, so the reset is not dispatched.
                    widget.ignoreVariableChange = true;
                    try {
                        widget.checkBox.setSelected(widget.value.equals(widget.getValueText()));
                    } finally {
                        widget.ignoreVariableChange = false;
                    }
                    return;
                }
            }
        }
        if (widget.checkBox.isSelected()) {
            EventDispatcher.getFallback().invoke(widget, 9, widget.getValueText());
        }
        else {
            EventDispatcher.getFallback().invoke(widget, 9, widget.getProperty(31936).toString());
        }
    }
}
