/*
 * Shows a control's value as formatted text in a Swing JLabel. initialize must run first: it
 * creates the change listener and the refresh task, and the listener queues that task on the
 * window whenever the bound value changes. createComponent builds the label once and wraps it in a
 * panel when background colour 31994 is set. getComponent returns that outer component. Property
 * changes and command 100 (SET_TEXT) both rewrite the label text and grow the label to fit.
 * onDetach drops every Swing reference so the next createComponent builds the label again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class LabelWidget extends AbstractControl {

    private JLabel label;
    /**
     * This field is package-visible so LabelRefreshListener can queue it. It is created in
     * initialize and cleared in onDetach.
     */
    Runnable refreshTask;
    /**
     * A non-null value shows that initialize has already run. onPropertyChanged uses it to move
     * the subscription from the old value to the new one.
     */
    private LabelRefreshListener listener;
    /**
     * Holds either the label itself or the colour panel that wraps it. This is what goes into the
     * container, what getComponent returns, and what getMeasuredSize measures.
     */
    private JComponent baseComponent;

    public final boolean isInteractive() { return false; }

    /**
     * The label only ever grows, each dimension on its own. For example, a size of 50x10 with a
     * preferred size of 80x8 becomes 80x10. When property 31978 is present, the label is not
     * resized; the base component is invalidated instead.
     */
    private void resizeToPreferred() {
        JLabel label = this.label;
        if(label == null) return;
        Dimension originalSize = label.getSize();
        Dimension preferredSize = label.getPreferredSize();
        if(findProperty(31978, false) != null) {
            baseComponent.invalidate();
            return;
        }
        // Returns early when the label already fits, so refreshLayout is not called.
        if(preferredSize.width <= originalSize.width && preferredSize.height <= originalSize.height) return;
        if(preferredSize.width > originalSize.width) originalSize.width = preferredSize.width;
        if(preferredSize.height > originalSize.height) originalSize.height = preferredSize.height;
        label.setSize(originalSize);
        refreshLayout();
    }

    @Override
    protected final void updateValue(Object... controlValue) {
        JLabel label = this.label;
        if(label == null) return;
        // This is a reference comparison. The first argument replaces the value's object only when
        // it is a different object.
        if(value != controlValue[0]) this.value.setObject(controlValue[0]);
        label.setText(getPicture().format(value.toString()).trim());
        resizeToPreferred();
    }

    @Override
    protected final Object[] getUpdateArgs() { return new Object[] { this.value }; }

    @Override
    public final void onDetach() {
        // Clearing label lets a later createComponent create a fresh one, since createComponent
        // does nothing while label is set.
        this.label = null;
        this.refreshTask = null;
        this.listener = null;
        this.baseComponent = null;
        super.onDetach();
    }

    @Override
    public final void appendDetails(StringBuilder builder) {
        super.appendDetails(builder);
        appendField(builder, "label", this.label);
        appendField(builder, "refresh", this.refreshTask);
        appendField(builder, "listener", this.listener);
        appendField(builder, "base", this.baseComponent);
    }

    @Override
    public final void createComponent(Container container) {
        // Makes createComponent run once until onDetach.
        if(this.label != null) return;
        this.label = new JLabel();
        updateAlignment();
        // With no bound value, the initial text comes from property 31744 instead of the picture.
        if(this.value == null) label.setText(lookupProperty(31744).toString().trim());
        else label.setText(getPicture().format(this.value.toString()).trim());
        Component base = this.baseComponent = this.label;
        Color color = getColor(31994);
        if(color != null) {
            // wrap the label in a panel that paints the background colour
            JPanel panel = new JPanel(new BorderLayout(0, 0));
            panel.add(this.label, "Center");
            panel.setBackground(color);
            panel.setOpaque(true);
            // updateComponent later sets the label's opacity from the same colour key.
            this.label.setOpaque(true);
            base = panel;
            this.baseComponent = panel;
            // Colours the panel here. The call at the end of the method colours the label itself.
            updateComponent(base);
        }
        addToContainer(container, this.baseComponent);
        // The label itself, not the wrapping panel, is registered and styled.
        registerComponent(this.label);
        updateComponent(this.label);
        finishBuild();
    }

    private void updateAlignment() {
        JLabel label = this.label;
        if(label == null) return;
        // Left is the default, and later checks override earlier ones.
        int alignment = SwingConstants.LEFT;
        if(hasProperty(31750)) alignment = SwingConstants.CENTER;
        if(hasProperty(31756)) alignment = SwingConstants.RIGHT;
        if(hasProperty(31754)) alignment = SwingConstants.RIGHT;
        label.setHorizontalAlignment(alignment);
    }

    @Override
    public final NumericValue getCustomProperty(int key) {
        // Property 31930 reads the label's current text. Before the label exists, the request goes
        // to the superclass even though hasCustomProperty claims the key.
        if(key == 31930 && this.label != null) return new PaddedText(this.label.getText());
        return super.getCustomProperty(key);
    }

    @Override
    public final boolean hasCustomProperty(int key) {
        if(super.hasCustomProperty(key) || key == 31930) return true;
        return false;
    }

    @Override
    protected final boolean handlesPropertyChange(int key) {
        // The four alignment keys are handled here. onPropertySet answers them by recomputing the
        // alignment.
        switch(key) {
            case 31750:
            case 31752:
            case 31754:
            case 31756:
                return true;
            default:
                return super.handlesPropertyChange(key);
        }
    }

    @Override
    public final IdNameMap eventNames() { return super.eventNames().put(100, "SET_TEXT"); }

    @Override
    public final Object handleEvent(int command, Object... args) {
        if(command == 100) {
            JLabel label = this.label;
            // The text is set as given, unformatted and untrimmed, unlike updateValue. The
            // superclass still sees the command.
            if(label != null) label.setText(args[0].toString());
            // This is safe when the label is null, because resizeToPreferred returns early.
            resizeToPreferred();
        }
        return super.handleEvent(command, args);
    }

    @Override
    protected final void onPropertyChanged(int key, NumericValue newValue) {
        // Property 31248 rebinds the label to a new value. The listener is taken off the old
        // value's ListenerSet, and cleared references are pruned at the same time. An emptied set
        // goes back to null. Then the listener is attached to the new value and, while active, its
        // formatted text is sent as SET_TEXT. This runs only after initialize, because it needs
        // the listener.
        if(key == 31248 && this.listener != null) {
            ObservableValue value = this.value;
            if(value != null) {
                ObservableValueListener listener = this.listener;
                ListenerSet set = (ListenerSet) value.storage.get();
                // The listener list is changed only while holding the set's monitor.
                synchronized(set) {
                    if(set.listeners != null) {
                        // drop this listener and any cleared references
                        Iterator it = set.listeners.iterator();
                        while(it.hasNext()) {
                            ObservableValueListener current = ((ObjectRef) it.next()).get();
                            if(current == listener || current == null) it.remove();
                        }
                        if(set.listeners.isEmpty()) set.listeners = null;
                    }
                }
            }
            newValue.addListener(this.listener, false);
            super.onPropertyChanged(key, newValue);
            if(isActive())
                ControlRegistry.dispatch(this, 100, getPicture().format(newValue.toString()).trim());
        }
        else {
            super.onPropertyChanged(key, newValue);
            // A new 31744 text is shown only when there is no bound value. Otherwise the value's
            // formatted text is sent again.
            if(key == 31744) {
                if(this.value == null) {
                    if(isActive()) ControlRegistry.dispatch(this, 100, newValue.toString().trim());
                }
                else {
                    if(isActive()) ControlRegistry.dispatch(this, 100, getPicture().format(this.value.toString()).trim());
                }
            }
        }
    }

    @Override
    protected final void onPropertySet(int key, NumericValue value) {
        super.onPropertySet(key, value);
        switch(key) {
            case 31748:
            case 31749:
            case 31760:
            case 31761:
                // Keys 31748, 31749, 31760 and 31761 make the label re-check whether it must grow.
                resizeToPreferred();
                return;
            case 31750:
            case 31752:
            case 31754:
            case 31756:
                updateAlignment();
            default:
                return;
        }
    }

    @Override
    public final void updateComponent(Component component) {
        super.updateComponent(component);
        // Requires createComponent to have run, since the label's opacity follows whether a
        // background colour is set.
        Color color = getColor(31762);
        // The foreground is set only when colour 31762 exists, so an unset colour keeps the
        // current foreground.
        if(color != null) component.setForeground(color);
        color = getColor(31994);
        this.label.setOpaque(color != null);
        if(color != null) component.setBackground(color);
    }

    @Override
    public final int getType() { return 2; }

    @Override
    public final Component getComponent() { return this.baseComponent; }

    @Override
    public final Dimension getMeasuredSize() {
        // Keeps the preferred height. With a value and a picture, the width becomes the pixel
        // width of the picture's mask in the base component's font. A 1x1 image supplies Graphics
        // while the component has none, for example before it is displayed. Either Graphics is
        // disposed afterwards.
        Dimension preferredSize = this.baseComponent.getPreferredSize();
        if(this.value != null && getPicture() != null) {
            String content = getPicture().getMask();
            Graphics g = this.baseComponent.getGraphics();
            if(g == null) g = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)).getGraphics();
            FontMetrics fontMetrics = g.getFontMetrics(this.baseComponent.getFont());
            preferredSize.width = fontMetrics.stringWidth(content);
            g.dispose();
        }
        return preferredSize;
    }

    @Override
    protected final void onFlagChanged(boolean turningOff, int flag) {
        super.onFlagChanged(turningOff, flag);
        // Only turning flag 31845 off triggers a resize.
        if(turningOff && flag == 31845) resizeToPreferred();
    }

    @Override
    public final void initialize() {
        // The guard makes repeated initialize calls harmless. The listener is attached now only if
        // a value is already bound; later rebinds go through property 31248.
        if(this.listener == null) {
            this.listener = new LabelRefreshListener(this, (byte) 0);
            if(this.value != null) this.value.addListener(this.listener, false);
            this.refreshTask = new RefreshTask(this);
        }
        super.initialize();
    }

    protected final boolean hasValue() { return this.value != null; }

    @Override
    protected final void copy() {
        NumericValue valueCopy = this.value;
        String text;
        if(valueCopy != null) {
            // With a value, the text is trimmed, and formatted only when the picture allows
            // negative numbers. Without one, the 31744 text is copied untrimmed.
            text = valueCopy.toString().trim();
            if(getPicture() != null && getPicture().allowsNegative())
                text = getPicture().format(text).trim();
        }
        else text = lookupProperty(31744).toString();
        StringSelection selection = new StringSelection(text);
        // The selection acts as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
