/*
 * A control that lays out toggle buttons for its tab items and keeps one tab selected by a
 * one-based index. selectTab either sends event 7 to the focused control and continues through
 * RetryCallback, or goes straight to doSelectTab. doSelectTab records pendingIndex, posts event 21
 * and finishes in DeferredSelection. That sends event 100 (CHANGE_TAB), whose handler updates the
 * buttons, selectedIndex and focus. Property 31887 exposes the pending or selected index, and
 * setting it while active starts a selection.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public final class TabGroup extends AbstractControl
{
    private List tabs = new ArrayList();
    /**
     * The last list handed out by getTabs; while it is still the current list, addChild copies
     * before adding.
     */
    private List tabsSnapshot = null;
    JPanel panel;
    private TabValueListener selectionListener;
    /**
     * One-based index of the shown tab, or -1 before it is built and after detach.
     */
    int      selectedIndex = -1;
    /**
     * Index being switched to while a selection waits on its task, or -1 when none is in progress.
     */
    int      pendingIndex = -1;
    /**
     * Set while a change comes from the bound value; CHANGE_TAB then does not move focus to the
     * next component.
     */
    public boolean  forcedUpdate;

    /** Returns the tab list; a later addChild copies it before adding. */
    public final List getTabs()
    {
        synchronized (this)
        {
            // Recording the snapshot under the lock makes the next addChild copy the list instead
            // of changing this one.
            tabsSnapshot = tabs;

            return tabsSnapshot;
        }
    }

    @Override
    public final List getChildren()
    {
        return getTabs();
    }

    public final boolean isSelectable()
    {
        return false;
    }

    @Override
    public final int getType()
    {
        return 37;
    }

    @Override
    public final void onDetach()
    {
        // Clearing panel lets a later createComponent build again, since it returns early while a
        // panel exists.
        panel = null;
        selectionListener = null;
        selectedIndex = -1;
        pendingIndex = -1;
        forcedUpdate = false;
        super.onDetach();
    }

    @Override
    public final void appendDetails(StringBuilder sb)
    {
        super.appendDetails(sb);
        appendField(sb, "pane", panel);
        appendField(sb, "listener", selectionListener);
        appendField(sb, "selection", Integer.valueOf(selectedIndex));
        appendField(sb, "changing", Integer.valueOf(pendingIndex));
        appendField(sb, "forcedUpdate", Boolean.valueOf(forcedUpdate));
    }

    @Override
    public final void initialize()
    {
        // The starting index is clamped to 1 through the tab count: 0 or less becomes 1, and 7
        // with 3 tabs becomes 3; with no tabs, the upper clamp gives 0.
        int index = 1;

        if (value != null)
        {
            if ((index = value.intValue()) <= 0)
            {
                index = 1;
            }
            if (index > getTabs().size())
            {
                index = getTabs().size();
            }

            value.setObject(Integer.valueOf(index));
            // The clamped index is written back before the listener is added, so that write does
            // not reach it.
            selectionListener = new TabValueListener(this);
            value.addListener(selectionListener, false);
        }

        // Property 31887 starts at the clamped index, or at 1 with no bound value.
        setProperty(Integer.valueOf(31887),
            Integer.valueOf(index));
        super.initialize();
    }

    @Override
    public final void createComponent(Container parentUI)
    {
        // Builds only once; a second call while the panel exists does nothing.
        if (panel != null)
        {
            return;
        }

        panel = new JPanel();

        boolean vertical = hasProperty(31913);
        WrapRowLayout layout = new WrapRowLayout(hasProperty(31927));

        panel.setLayout(layout);
        addToContainer(parentUI, panel);
        panel.setOpaque(false);
        panel.setBorder(new TabPanelBorder(this));

        int index = 0;

        // Buttons are numbered from 1 in list order, matching the one-based selection. With
        // property 31913 set, no buttons are added, but each item's children are still built into
        // the parent container.
        for (ToggleItem item : (List<ToggleItem>)getTabs())
        {
            index++;

            if (!vertical)
            {
                item.addButton(panel, index);
            }

            /**
             * Request that the item's children build as well.
             */
            for (AbstractControl child : (List<AbstractControl>)item.getChildren())
            {
                child.createComponent(parentUI);
            }
        }

        // The bound value, if any, gives the initial selection; otherwise tab 1.
        int selected = 1;

        if (value != null)
        {
            selected = value.intValue();
        }

        selectedIndex = selected;

        updateComponent(panel);
        finishBuild();

        refreshLayout();

        notifyFlag(!hasProperty(31845), 31845);
    }

    @Override
    public final NumericValue getCustomProperty(int property)
    {
        if (property == 31887)
        {
            // A pending index wins over the selected one, so readers see the tab being switched
            // to.
            if (pendingIndex >= 0)
            {
                return new IntValue(pendingIndex);
            }
            else if (selectedIndex >= 0)
            {
                return new IntValue(selectedIndex);
            }
            
            // Fall through to super.getCustomProperty.
        } 
        
        return super.getCustomProperty(property);
    }

    public final void notifyChange(int index)
    {
        // Event 101 (NOTIFY_CHANGE) is handled below by setting property 31887 to the index.
        EventDispatcher fallback = EventDispatcher.getFallback();

        fallback.invoke(this, 101, index);
    }

    @Override
    public final IdNameMap eventNames()
    {
        return super.eventNames()
                    .put(100, "CHANGE_TAB")
                    .put(101, "NOTIFY_CHANGE");
    }

    @Override
    public final Object handleEvent(int event, Object... args)
    {
        // CHANGE_TAB
        if (event == 100)
        {
            int index = ((Integer)args[0]).intValue();
            boolean notify = ((Boolean)args[1]).booleanValue();
            boolean forced = ((Boolean)args[2]).booleanValue();

            // Before the panel exists there are no buttons, so the change is ignored and
            // selectedIndex is left as it is.
            if (panel == null)
            {
                return null;
            }

            // Every panel child is taken as a tab button; the one at index - 1 is selected and all
            // others are cleared, so index 2 selects the second button.
            Component[] components = panel.getComponents();

            for (int i = 0; i < components.length; i++)
            {
                JToggleButton button = (JToggleButton)components[i];

                if (i == (index - 1))
                {
                    button.setSelected(true);
                } else
                {
                    button.setSelected(false);
                }
            }

            selectedIndex = index;

            // Keyboard focus is cleared when no control has focus or when the focused control is
            // this group or one of its descendants.
            AbstractControl focused = getWindow().currentFocus;

            if (focused != null)
            {
                boolean found = false;

                for (AbstractControl parent = focused; (parent != null) && !found;
                    parent = parent.parent)
                {
                    if (parent == this)
                    {
                        found = true;
                    }
                }

                if (found)
                {
                    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

                    manager.clearGlobalFocusOwner();
                }
            } else
            {
                KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

                manager.clearGlobalFocusOwner();
            }

            notifyFlag(!hasProperty(31845), 31845);

            // Unless the change was forced, focus moves to the component after the panel in its
            // focus cycle.
            if (!forced)
            {
                Container cycleRoot = panel.getFocusCycleRootAncestor();
                FocusTraversalPolicy policy = cycleRoot.getFocusTraversalPolicy();
                Component nextFocusable = policy.getComponentAfter(cycleRoot, panel);

                if (nextFocusable != null)
                {
                    nextFocusable.requestFocusInWindow();
                }
            }

            // Event 2 is posted only for changes requested with notify set.
            if (notify)
            {
                postEvent(2);
            }

            return null;
        }
        // NOTIFY_CHANGE
        if (event == 101)
        {
            setProperty(Integer.valueOf(31887), (Integer)args[0]);
            return null;
        }

        return super.handleEvent(event, args);
    }

    public final void selectTab(final int index,
        final Runnable callback)
    {
        // Out-of-range indexes and the tab already shown are ignored; with 3 tabs, only 1 to 3
        // pass.
        if (index <= 0)
        {
            return;
        }
        if (index > getTabs().size())
        {
            return;
        }
        if (index == selectedIndex)
        {
            return;
        }

        AbstractControl focused = getWindow().currentFocus;

        // When a focusable control holds focus, it first gets event 7, and RetryCallback continues
        // the selection only if the answer is null or true.
        if ((focused != null) && focused.canTakeFocus())
        {
            ControlRegistry.invokeWithCallback(focused,
                new RetryCallback(this, index, callback), 7, new Object[0]);

            return;
        }

        doSelectTab(index, callback);
    }

    void doSelectTab(final int index, final Runnable callback)
    {
        // Set before posting, so property 31887 reads the new index while the task runs.
        pendingIndex = index;

        BlockingTask batch = postEvent(21);
        Runnable onComplete = new DeferredSelection(this, batch, index, callback);
        // If the task already has its result, setOnComplete hands it back and the selection runs
        // now instead of waiting for completion.
        Boolean previous = batch.setOnComplete(onComplete);

        if (previous != null)
        {
            onComplete.run();
        }
    }

    @Override
    protected final void onPropertyChanged(int property, NumericValue newValue)
    {
        // Setting 31887 while active starts a selection; while inactive, no selection is started.
        if ((property == 31887) && isActive())
        {
            selectTab(newValue.intValue(), null);
        }

        super.onPropertyChanged(property, newValue);
    }

    @Override
    public final Component getComponent()
    {
        return panel;
    }

    @Override
    public final void addChild(AbstractControl control)
    {
        // Only ToggleItem children are accepted; any other control fails this cast.
        ToggleItem item = (ToggleItem)control;

        synchronized (this)
        {
            // Copy-on-write: the list last returned by getTabs is copied before adding, so
            // callers holding it see no change.
            if (tabsSnapshot == tabs)
            {
                tabs = new ArrayList(tabs);
            }

            tabs.add(item);
        }

        // The parent link lets the focus check in CHANGE_TAB walk up from a focused child to this
        // group.
        item.parent = this;
    }
}
