package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * A check box bound to a variable. The check box is selected while the
 * variable equals the value text (property 31935, {@code "1"} by default);
 * when it is deselected the variable receives property 31936
 * ({@code "0"} by default).
 */
public final class CheckBoxWidget extends MnemonicButtonBase implements Editable {

    JToggleButton checkBox;

    /**
     * Set while the widget itself changes the selection or the variable, so CheckBoxItemListener
     * ignores the item events this causes.
     */
    boolean ignoreVariableChange;
    /**
     * Set while message 9 stores into the variable, so VariableChangeListener does not pass that
     * change back through setDisplayValue.
     */
    boolean ignoreVariableUpdate;
    private VariableChangeListener listener;

    public CheckBoxWidget() {
        setProperty(31935, "1");
        setProperty(31936, "0");
    }

    /**
     * Get the value text that is associated with this control.
     * This is the value that is stored in the variable when
     * the control is selected.
     * 
     * @return the value text
     */
    public final String getValueText() {
        return getProperty(31935).toString();
    }

    public final int getValueType() {
        return 0;
    }

    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final int getType() {
        return 12;
    }

    @Override
    protected final void updateValue(Object... newValue) {
        JToggleButton check = checkBox;
        // Before createComponent, or after onDetach, the value is dropped: neither the variable
        // nor a check box is updated.
        if (check == null) return;
        ignoreVariableChange = true;
        try {
            value.setObject(newValue[0]);
            check.setSelected(value.equals(getValueText()));
        } finally {
            ignoreVariableChange = false;
        }
    }

    @Override
    public final void onDetach() {
        // Clearing the check box lets the next createComponent create a new one; createComponent
        // does nothing while one exists.
        checkBox = null;
        ignoreVariableChange = false;
        ignoreVariableUpdate = false;
        listener = null;
        super.onDetach();
    }

    @Override
    public final void appendDetails(StringBuilder buf) {
        super.appendDetails(buf);
        appendField(buf, "check", checkBox);
        appendField(buf, "ignoreVariableChange", ignoreVariableChange);
        appendField(buf, "ignoreVariableUpdate", ignoreVariableUpdate);
        appendField(buf, "listener", listener);
    }

    @Override
    public final void initialize() {
        // createComponent, updateValue and the item listener all call value.equals, so a value
        // must exist.
        if (value == null) {
            setValueObject(new PaddedText());
        }
        listener = new VariableChangeListener(this);
        value.addListener(listener, false);
    }

    @Override
    public final void createComponent(Container parent) {
        if (checkBox != null) return;
        // With property 31252 or an icon (31848) a plain toggle button is used; the black border
        // is added only outside the native look and feel.
        if (hasProperty(31252) || hasProperty(31848)) {
            checkBox = new JToggleButton();
            if (!ControlRegistry.getInstance().isNativeLookAndFeel()) checkBox.setBorder(new LineBorder(Color.BLACK));
        }
        else {
            checkBox = new JCheckBox();
        }
        
        if (hasProperty(31848)) {
            new ButtonIconCallback(checkBox).loadIcon(getProperty(31848).toString());
            
            Object pos = getProperty(31988);
            // Only "bottom" moves the text under the icon; any other value keeps the Swing default
            // positions.
            if (pos.toString().equals("bottom")) {
                checkBox.setVerticalTextPosition(SwingConstants.BOTTOM);
                checkBox.setHorizontalTextPosition(SwingConstants.CENTER);
            }
        }
        addToContainer(parent, checkBox);
        // The selection is set before the item listener is added, so it does not send message 9.
        checkBox.setSelected(value.equals(getValueText()));
        checkBox.addItemListener(new CheckBoxItemListener(this));
        sendConfigure();
        registerComponent(checkBox);
        addFocusClickListener();
    }

    @Override
    public final Object handleEvent(int id, Object... args) {
        switch (id) {
            // Message 9 carries the text chosen by CheckBoxItemListener; it is stored with
            // ignoreVariableUpdate set, then postEvent(1) reports it.
            case 9:
                try {
                    ignoreVariableUpdate = true;
                    value.setObject(args[0]);
                } finally {
                    ignoreVariableUpdate = false;
                }
                postEvent(1);
                break;
            default:
                return super.handleEvent(id, args);
        }
        return null;
    }

    @Override
    protected final boolean handlesPropertyChange(int pid) {
        if (pid == 31848 || pid == 31744) return true;
        return super.handlesPropertyChange(pid);
    }

    @Override
    protected final void onPropertySet(int pid, NumericValue value) {
        switch (pid) {
            case 31848:
            case 31744:
                JToggleButton button = checkBox;
                if (button == null) return;
                
                if (pid == 31848) {
                    ControlRegistry.getInstance().loadImage(
                            getProperty(31848).toString(), 0, 0, true, new ButtonIconCallback(button));
                    // The icon replaces the border, and the size starts at 20 by 20 before the
                    // growth check below.
                    button.setBorder(null);
                    button.setSize(20, 20);
                }
                
                sendConfigure();
                
                // grow the button if its preferred size no longer fits
                Dimension pref = button.getPreferredSize();
                Dimension size = button.getSize();
                // Size only grows: 20 by 20 with a preferred 24 by 18 becomes 24 by 20.
                if (pref.width > size.width || pref.height > size.height) {
                    if (pref.width > size.width) size.width = pref.width;
                    if (pref.height > size.height) size.height = pref.height; 
                    button.setSize(size);
                }
                break;
            default:
                super.onPropertySet(pid, value);
                break;
        }
    }

    @Override
    public final AbstractButton getButton() {
        return checkBox;
    }

    @Override
    public final Component getComponent() {
        return checkBox;
    }
}
