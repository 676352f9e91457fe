/*
 * Builds one tab-style toggle button for a TabGroup parent and holds the tab's child controls.
 * createComponent finds the tab's 1-based position among tabs without property 31845. When the
 * group lacks 31913, it adds the button to the group's panel, and then it builds each child
 * without 31845 in the window's content pane. addButton puts the first position into the selected
 * state and wires clicks to a ToggleActionListener that carries the position. The background comes
 * from colour 35861, with a fixed fallback.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public final class ToggleItem extends MnemonicButtonBase {

    private List items = new ArrayList();
    JToggleButton toggle;

    /**
     * Stores the child and makes this item its parent.
     */
    @Override
    public final void addChild(AbstractControl item) { items.add(item); item.parent = this; }

    @Override
    protected final void onPropertyChanged(int key, NumericValue value) {
        super.onPropertyChanged(key, value);
        // A changed 31744 reconfigures the button only while the control is active.
        if(key == 31744 && isActive())
            sendConfigure();
    }

    @Override
    public final List getChildren() { return this.items; }

    public final boolean isInteractive() { return false; }

    @Override
    public final int getType() { return 38; }

    @Override
    public final void onDetach() { this.toggle = null; super.onDetach(); }

    @Override
    public final void appendDetails(StringBuilder builder) { super.appendDetails(builder); appendField(builder, "button", this.toggle); }

    @Override
    public final AbstractButton getButton() { return this.toggle; }

    private void updateColor() {
        Color color = getColor(35861);
        if(color == null) {
            color = ControlRegistry.toColor(0x8000000F);
        }
        // The colour may be set before the button exists; addButton applies it later by calling
        // this method.
        if(this.toggle != null) {
            this.toggle.setBackground(color);
            this.toggle.repaint();
        }
    }

    @Override
    public final boolean handlesPropertyChange(int key) {
        if(key == 35861) return true;
        return super.handlesPropertyChange(key);
    }

    @Override
    protected final void onPropertySet(int key, NumericValue value) {
        super.onPropertySet(key, value);
        if(key == 35861) updateColor();
    }

    /**
     * index is 1-based, and only index 1 starts selected. Flags 31839 and 31845 are replayed
     * through notifyFlag once the button is registered and in the panel.
     */
    public final void addButton(JComponent panel, int index) {
        this.toggle = new JToggleButton();
        this.toggle.setUI(new TabButtonUI());
        this.toggle.setMargin(new Insets(0, 10, 0, 10));
        this.toggle.setBorderPainted(false);
        this.toggle.setContentAreaFilled(false);
        if(index == 1) this.toggle.setSelected(true);
        this.toggle.setHorizontalAlignment(SwingConstants.LEFT);
        sendConfigure();
        registerComponent(this.toggle);
        updateColor();
        addFocusClickListener();
        this.toggle.setFocusable(false);
        panel.add(this.toggle);
        this.toggle.addActionListener(new ToggleActionListener(this, index));
        if(hasProperty(31839)) notifyFlag(false, 31839);
        if(hasProperty(31845)) notifyFlag(false, 31845);
    }

    @Override
    public final NumericValue getCustomProperty(int key) {
        if(key == 31911) {
            // Property 31911 reports whether this item counts as presentable, with disabled nodes
            // included in the check.
            NodeIterator it = new NodeIterator(this, true);
            it.includeDisabled = true;
            return new BooleanValue(it.isPresentable(this, false));
        }
        return super.getCustomProperty(key);
    }

    @Override
    public final Component getComponent() { return this.toggle; }

    @Override
    public final void createComponent(Container container) {
        TabGroup parent = (TabGroup) this.parent;

        // calculate index of this tab
        boolean vertical = parent.hasProperty(31913);
        // With tabs A, B (which has 31845) and C, tab C gets index 2. An item that has 31845
        // itself never reaches its break, so it gets the count of all tabs without 31845.
        int index = 0;
        for(ToggleItem item : (List<ToggleItem>) parent.getTabs()) {
            if(item.hasProperty(31845)) continue;
            index++;
            if(item == this) break;
        }

        // A group with property 31913 gets no button from this method.
        if(!vertical) addButton(parent.panel, index);
        for(AbstractControl item : (List<AbstractControl>) getChildren()) {
            if(item.hasProperty(31845)) continue;
            // Children go into the window's content pane, not into the tab panel.
            item.createComponent(parent.getWindow().contentPane);
        }
    }

    /**
     * Layout changes are ignored.
     */
    public final void onLayoutChanged(int first, int second) { }
}
