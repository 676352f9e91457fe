/*
 * Keeps a Swing window (JFrame, JDialog or JInternalFrame) and this control's properties in step
 * in both directions. onPropertyChanged queues changes to position, size, title, icon, hidden,
 * maximized and background as message 2. handleEvent, run on the Swing thread, applies them to the
 * window or content pane. In the other direction, reportLocation writes the scaled position into
 * 31746/31747 under inEvent and posts 560, and reportSize posts 561 with the scaled sizes. The
 * client width and height (31311, 31312) come from the content pane on demand.
 */
package unnamed;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * A window control that keeps its Swing window in sync with the
 * window's properties.
 */
public class WindowControl extends ClarionWindow {
    // last reported width, height and maximized state
    private int lastWidth;
    private int lastHeight;
    private int lastMaximized; // 0 or 1

    /**
     * Clears 31746 and 31747, which handleEvent applies as location, and stores width and height in
     * 31748 and 31749, which it applies as width and height.
     */
    public WindowControl setSize(Integer width, Integer height) {
        setProperty(31746, null);
        setProperty(31747, null);
        setProperty(31748, width);
        setProperty(31749, height);
        return this;
    }

    /**
     * handleEvent sets the title from 31744 on a JDialog, JFrame or JInternalFrame window;
     * returning this allows chained calls.
     */
    public WindowControl setTitle(String title) {
        setProperty(31744, title);
        return this;
    }

    // Suppresses dispatching of property changes while the map is applied
    @Override
    public final void applyMap(Map attr) {
        // Resetting inEvent in finally keeps later property changes dispatched even if applying
        // the map throws.
        try {
            inEvent = true;
            super.applyMap(attr);
        } finally {
            inEvent = false;
        }
    }

    @Override
    public final void reportLocation() {
        Container window = this.window;
        if (window == null) return;

        // scaleX/scaleY convert pixels into the units kept in 31746/31747; handleEvent converts
        // back with unscaleX/unscaleY.
        int wx = scaleX(window.getX());
        int wy = scaleY(window.getY());

        try {
            // inEvent keeps onPropertyChanged from queuing message 2, which would move the window
            // to the position just read from it.
            inEvent = true;
            setProperty(31746, wx);
            setProperty(31747, wy);
        } finally {
            inEvent = false;
        }

        postEventType(560);
    }

    @Override
    protected final Object computeProperty(int pid) {
        Container contentPane = this.contentPane;
        if (contentPane == null) return null;
        // The scaled content pane width or height; any other pid, or no content pane yet, gives
        // null.
        if (pid == 31311) {
            return ObjectCodec.ofInt(scaleX(contentPane.getWidth()));
        }
        if (pid == 31312) {
            return ObjectCodec.ofInt(scaleY(contentPane.getHeight()));
        }
        return null;
    }

    @Override
    public final void reportSize() {
        Container window = this.window;
        if (window == null) return;

        int maximized = 0;
        if (window instanceof JFrame) {
            // 1 means maximized in either direction; an iconified frame gives 0.
            maximized = (0 != (((JFrame) window).getExtendedState() & Frame.MAXIMIZED_BOTH)) ? 1 : 0;
        }
        if (window instanceof JInternalFrame) {
            maximized = ((JInternalFrame) window).isMaximum() ? 1 : 0;
        }

        Insets insets = this.insets;
        Container contentPane = this.contentPane;
        // Insets are taken off so the size matches what handleEvent adds back: a 616-pixel-wide
        // window with left and right insets of 8 reports scaleX(600).
        int width = scaleX(window.getWidth() - (insets == null ? 0 : (insets.left + insets.right)));
        int height = scaleY(window.getHeight() - (insets == null ? 0 : (insets.top + insets.bottom)));
        int contentWidth = scaleX(contentPane.getWidth());
        int contentHeight = scaleY(contentPane.getHeight());

        // Repeated calls at an unchanged size and maximized state post nothing; since the last
        // values start at zero, the first nonzero size is posted.
        if (width == lastWidth && height == lastHeight && maximized == lastMaximized) return;
        lastWidth = width;
        lastHeight = height;
        lastMaximized = maximized;

        // extraData holds width, height, maximized flag, content width and content height, in that
        // order.
        BlockingTask task = new BlockingTask(561, null, false);
        task.extraData = new Object[] { width, height, maximized, contentWidth, contentHeight };
        post(task);
    }

    @Override
    protected final void onPropertyChanged(int pid, NumericValue value) {
        // The value is stored first, so it is kept even while clarionThread is null and nothing is
        // queued.
        putValue(pid, value);
        if (clarionThread == null) {
            return;
        }
        boolean queue = false;
        switch (pid) {
            case 31744:
            case 31848:
            case 31994:
            case 31855:
            case 31845:
            case 31748:
            case 31749:
            case 31746:
            case 31747:
            case 31311:
            case 31312:
                queue = true;
                break;
        }

        // Changes made while inEvent is set (applyMap, reportLocation, getClientSizeValue) are
        // stored but not sent back to the window.
        if (queue && !inEvent) {
            ControlRegistry.dispatch(this, 2, new Object[] { pid, value });
        }

        super.onPropertyChanged(pid, value);
    }

    /**
     * Events are never run directly but always on the Swing thread, so handleEvent may touch Swing
     * components.
     */
    @Override
    public final boolean runsDirectly(int event) {
        return false;
    }

    @Override
    public final boolean runsOnSwingThread(int event) {
        return true;
    }

    @Override
    public final Object handleEvent(int event, Object... args) {
        // args hold the pid and the value from onPropertyChanged; without both window and content
        // pane it returns null and the superclass is not called.
        if (event == 2) {
            int pid = (Integer) args[0];
            NumericValue v = (NumericValue) args[1];

            Container window = this.window;
            Container contentPane = this.contentPane;
            if (window == null || contentPane == null) {
                return null;
            }

            switch (pid) {
                case 31311:
                case 31748:
                    Insets insets = this.insets;
                    // The reverse of reportSize: with 31748 = 600, unscaleX(600) = 600 and insets
                    // 8 + 8, the width becomes 616 and the height is kept.
                    window.setSize(unscaleX(v.intValue()) + (insets.left + insets.right), window.getHeight());
                    break;
                case 31312:
                case 31749:
                    insets = this.insets;
                    window.setSize(window.getWidth(), unscaleY(v.intValue()) + (insets.top + insets.bottom));
                    break;
                case 31746:
                    window.setLocation(unscaleX(v.intValue()), window.getY());
                    break;
                case 31747:
                    window.setLocation(window.getX(), unscaleY(v.intValue()));
                    break;
                case 31744:
                    if (window instanceof JDialog) {
                        ((JDialog) window).setTitle(v.toString());
                    }
                    if (window instanceof JFrame) {
                        ((JFrame) window).setTitle(v.toString());
                    }
                    if (window instanceof JInternalFrame) {
                        ((JInternalFrame) window).setTitle(v.toString());
                    }
                    break;
                case 31845:
                    // Nonzero hides the window, zero shows it.
                    window.setVisible(!v.isNonZero());
                    break;
                case 31855:
                    // Only a nonzero value maximizes; zero leaves the window state unchanged.
                    if (window instanceof Frame && v.isNonZero()) {
                        ((Frame) window).setExtendedState(JFrame.MAXIMIZED_BOTH);
                    }
                    if (window instanceof JInternalFrame && v.isNonZero()) {
                        try {
                            ((JInternalFrame) window).setMaximum(true);
                        } catch (PropertyVetoException e) {
                            // don't care
                        }
                    }
                    break;
                case 31848:
                    if (window instanceof JDialog) {
                        ((JDialog) window).setIconImage(ControlRegistry.getInstance().getImage(v.toString(), -1, -1));
                    }
                    if (window instanceof JInternalFrame) {
                        // Internal frames get a 16x16 frame icon from the trimmed name, and
                        // dialogs get the icon image from the untrimmed name; JFrame windows are
                        // not changed by this property.
                        String iconFile = v.toString().trim();
                        ((JInternalFrame) window).setFrameIcon(ControlRegistry.getInstance().createIcon(
                                ControlRegistry.getInstance().getImage(iconFile, 16, 16), iconFile));
                    }
                    break;
                case 31994:
                    contentPane.setBackground(ControlRegistry.toColor(v.intValue()));
                    break;
            }
        }
        return super.handleEvent(event, args);
    }

    @Override
    public final NumericValue getCustomProperty(int pid) {
        if (pid == 31311 || pid == 31312) return getClientSizeValue(pid);
        return super.getCustomProperty(pid);
    }

    /**
     * Returns the value for the given width or height property:
     * <ol>
     * <li>If the property is already set, the current value of that property
     * is returned.
     * <li>Otherwise, once the content pane exists, a value is requested,
     * stored in the property and returned.
     * <li>Otherwise, return the value from the superclass.
     * </ol>
     * 
     * @param pid the property ID (one of 31311 or 31312)
     * @return the value
     */
    private NumericValue getClientSizeValue(int pid) {
        NumericValue v;
        // A stored value is returned as is, so after the first query later reads skip the
        // registry.
        if ((v = findProperty(pid, false)) != null) {
            return v;
        }
        if (contentPane != null) {
            // Query 11 supplies the missing size. inEvent is set around putProperty, as in
            // reportLocation, so that if onPropertyChanged runs the stored size is not queued as
            // message 2.
            v = (NumericValue) ControlRegistry.query(this, 11, pid);
            try {
                inEvent = true;
                putProperty(pid, v);
            } finally {
                inEvent = false;
            }
            return v;
        }
        return super.getCustomProperty(pid);
    }
}
