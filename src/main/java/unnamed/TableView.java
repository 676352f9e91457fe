/*
 * Shows a queue's rows as a Swing table, or as a combo when property 31840 is set, and keeps
 * numbered properties in step with it. createComponent builds the panel, table, scroll pane and an
 * optional percent scroll bar. onPropertySet pushes property writes into the table, while
 * computeStat and getCustomProperty read selection, visible rows and scroll percent back. A user
 * selection travels from notifySelection through command 102 to a TableSyncTask queued on the
 * window; the task writes the rows and column with syncing set, so handlesPropertyChange refuses
 * them. onDetach drops the components so createComponent can build them again.
 */
package unnamed;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class TableView extends ComboFieldBase {
    /**
     * Set by the "listscale" text; makes layoutColumns scale column positions with the panel
     * width.
     */
    private boolean         listScaled = false;
    /**
     * Asks the next layoutColumns call that sees a laid-out panel to capture reference widths;
     * onColumnResized, afterLayout and listscale set it.
     */
    boolean                 layoutPending = true;
    private JComponent      base;
    boolean                 horizontalScroll;
    JTable                  table;
    /**
     * -1 while column selection is off; createComponent sets 0 when 31836 is present, which turns
     * on column reporting in computeStat and handlesPropertyChange.
     */
    int                     selectedColumn = -1;
    JScrollBar              scrollBar;
    int                     lastValue = -1;
    /**
     * True while this view or TableSyncTask writes properties itself; handlesPropertyChange then
     * refuses 31887 and 31877, and 31836 when column selection is on.
     */
    boolean                 syncing;
    private JScrollPane     scrollPane;
    boolean                 tableFocused = false;
    boolean                 scrollDragging;
    QueryTableModel queryModel;
    /**
     * True when property 31840 chose the combo path; no table is built then.
     */
    private boolean         comboOnly;
    /**
     * Key under which this view's pending TableSyncTask is stored in the window's deferred
     * runnables.
     */
    private Object          lock = new Object();
    /**
     * Cached visible-row count for 31886; cleared when 31749, 31760, 31761 or 31763 change.
     */
    private IntValue cachedValue;
    /**
     * Last 31887 row seen by onPropertyChanged, used to drop repeated changes.
     */
    private int             lastRow;
    /**
     * Panel width at the time reference column widths were captured; layoutColumns divides by it.
     */
    private int             baseWidth;

    public TableView() {
    }

    public final boolean isScrollable() {
        return false;
    }

    @Override
    public final int getType() {
        return 14;
    }

    @Override
    public final void onDetach() {
        // Components and flags go back to their starting values; base must be null for
        // createComponent to build again.
        base = null;
        table = null;
        scrollBar = null;
        scrollPane = null;
        queryModel = null;
        cachedValue = null;
        lastValue = -1;
        tableFocused = scrollDragging = false;
        listScaled = false;
        layoutPending = true;
        syncing = false;
        selectedColumn = -1;
        horizontalScroll = comboOnly = false;
        super.onDetach();
    }

    @Override
    public final boolean acceptsInput() {
        return comboOnly;
    }

    /**
     * Reports the selection as 1-based model rows and a 1-based column. It does nothing when the
     * table is empty, when the selected row is past rowCount, or when the start row exceeds
     * getQueue().getRowCount().
     */
    final void notifySelection()
    {
        if (table.getRowCount() == 0) return;
        int selectedRow = table.getSelectedRow();
        if (selectedRow >= queryModel.rowCount) return;

        // View index goes through the row source to a model index, then +1. For example, view row 0 mapped
        // to model 4 is reported as 5.
        int selectStart = queryModel.rowSource.getSourceRow(selectedRow) + 1;
        if (selectStart <= getQueue().getRowCount())
        {
            if (queryModel.getRowCount() == 0) return;
            // The end is the highest selected view row mapped to a model row; in a multi-interval
            // selection, the rows in between need not all be selected.
            int selectEnd = queryModel.rowSource.getSourceRow(table.getSelectionModel().getMaxSelectionIndex()) + 1;
            // Uses command 102, which handleEvent turns into a queued TableSyncTask.
            EventDispatcher.getInstance().invoke(this, 102,
                selectStart, selectEnd, table.getSelectedColumn() + 1);
        }
    }

    public final void sendUpdate()
    {
        // Dispatches command 4 with the current queue row count; getUpdateArgs builds the same
        // argument array.
        ControlRegistry.dispatch(this, 4,
            new Object[] { Integer.valueOf(getQueue().getRowCount()) });
    }

    @Override
    protected final Object[] getUpdateArgs()
    {
        return new Object[] { Integer.valueOf(getQueue().getRowCount()) };
    }
    
    @Override
    protected final void updateValue(Object ...args)
    {
        // The args are ignored; the model exists only after the table path of createComponent and
        // then re-reads its data.
        if (queryModel != null) queryModel.refresh();
    }

    @Override
    public final Object handleEvent(int command, Object ...args)
    {
        QueueData query;
        int col, row;

        // Row and column are 1-based. The cell is negated in place while rowLock is held.
        if (command == 104)
        {
            row = ((Integer) args[0]).intValue();
            col = ((Integer) args[1]).intValue();
            query = getQueue();
            synchronized (query.rowLock) {
                // Rows outside 1..getRowCount() are left alone, but event 2 is still posted.
                if ((row > 0) && (row <= query.getRowCount()))
                {
                    Row record = (Row)
                        query.getRows().get(row - 1);
                    Object value = CellAccess.get(record.cells[col-1]);
                    // A NumericValue is changed in place; an Integer is immutable, so its negation
                    // is stored back into the cell; other cell types are untouched.
                    if (value instanceof NumericValue) {
                        NumericValue nv = (NumericValue) value;
                        nv.setValue(nv.negate());
                    } else if (value instanceof Integer) {
                        CellAccess.set(record.cells[col-1],
                            Integer.valueOf(-((Integer) value).intValue()));
                    }
                }
            }
            postEvent(2);
        }

        if (command == 102)
        {
            final ClarionWindow window = getWindow();
            synchronized(window.eventQueue)
            {
                // The task is stored and notifyAll wakes threads waiting on eventQueue; the task
                // is not run inside this call.
                window.deferredRunnables.put(lock, new TableSyncTask(this, args));
                window.eventQueue.notifyAll();
            }
            return null;
        }

        // Every command except 102 ends here, including 104, since its block does not return.
        return super.handleEvent(command, args);
    }

    @Override
    public final void appendDetails(StringBuilder out)
    {
        // Debug dump; the labels differ from the names of the fields they print.
        super.appendDebugInfo(out);
        appendField(out, "base", base);
        appendField(out, "hscroll", Boolean.valueOf(horizontalScroll));
        appendField(out, "table", table);
        appendField(out, "columnSelect",
            Integer.valueOf(selectedColumn));
        appendField(out, "js", scrollBar);
        appendField(out, "priorValue", Integer.valueOf(lastValue));
        appendField(out, "forcedUpdate", Boolean.valueOf(syncing));
        appendField(out, "scroll", scrollPane);
        appendField(out, "tableFocus", Boolean.valueOf(tableFocused));
        appendField(out, "scrollDragging", Boolean.valueOf(scrollDragging));
        appendField(out, "qtm", queryModel);
    }

    @Override
    public final void initialize() {
        // comboOnly is read before super.initialize runs.
        comboOnly = hasProperty(31840);
        super.initialize();

        // Replaces the found 31853 value with its index in the queue; createComponent passes this
        // index to TableSelectionModel.
        if (findProperty(31853, true) != null)
        {
                setProperty(Integer.valueOf(31853), Integer
                    .valueOf(getQueue().indexOf(findProperty(31853, true))));
        }
    }

    @Override
    protected final void applyFormat(int scheme, String format)
    {
        if (format != null)
        {
            // syncing makes handlesPropertyChange refuse 31836, 31877 and 31887 while the format is
            // stored. The finally block clears it even if storing throws.
            try
            {
                syncing = true;
                setProperty(Integer.valueOf(31877), format);
            }
            finally
            {
                syncing = false;
            }
        }
        // A positive scheme is posted as an event after the format is stored.
        if (scheme > 0) postEvent(scheme);
    }

    @Override
    public final void createComponent(Container body)
    {
        // The component is built once per attach; onDetach clears base.
        if (base != null) return;

        // Combo-only view: the combo is installed instead, and none of the table fields are set.
        if (hasProperty(31840))
        {
            comboOnly = true;
            installCombo(body, false);
            return;
        }

        base = new JPanel(new BorderLayout(0, 0));
        queryModel = new QueryTableModel(this);
        horizontalScroll = hasProperty(31847);

        table = new ColumnResizeTable(this, queryModel);
        // Automatic resizing is off because column widths come from the model's column specs,
        // which layoutColumns may scale.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single cells are selectable only when column selection (31836) is on.
        table.setCellSelectionEnabled(hasProperty(31836));
        table.setFillsViewportHeight(true);
        table.setRowSelectionAllowed(true);
        table.setShowHorizontalLines(false);

        // With 31853 present, the stored queue index feeds a custom selection model that allows
        // several intervals; otherwise only one row can be selected.
        if (findProperty(31853, true) != null)
        {
            table.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setSelectionModel(new TableSelectionModel(
                queryModel, getProperty(Integer.valueOf(31853))
                    .intValue()));
        } else {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        table.setBorder(null);

        table.addMouseListener(new TableMouseListener(this));
        // Rows are dragged from and dropped on the table: beginDrag and handleDrop read table points.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table,
            DnDConstants.ACTION_COPY, new DragGestureHandler(this));
        new DropTarget(table, new DropTargetHandler(this));
        table.getSelectionModel().addListSelectionListener(
            new RowSelectionListener(this));
        if (hasProperty(31836))
        {
            selectedColumn = 0;
            table.getColumnModel().addColumnModelListener(
                new ColumnSelectionListener(this));
        }
			
        // queryModel gets the table and its selection events before column widths are applied.
        queryModel.table = table;
        table.getSelectionModel().addListSelectionListener(queryModel);
		queryModel.applyColumnWidths();

        // Tab and Shift+Tab move focus out of the table instead of between cells, and the
        // down-cycle and up-cycle keys are cleared.
        HashSet<AWTKeyStroke> keys = new HashSet<AWTKeyStroke>();
			keys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
			table.setFocusTraversalKeys(KeyboardFocusManager
				.FORWARD_TRAVERSAL_KEYS, keys);
			keys = new HashSet<AWTKeyStroke>();
			keys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,
				InputEvent.SHIFT_DOWN_MASK));
			table.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
			table.setFocusTraversalKeys(KeyboardFocusManager
				.DOWN_CYCLE_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());
			table.setFocusTraversalKeys(KeyboardFocusManager
				.UP_CYCLE_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());

        scrollPane = new JScrollPane(table);
        // With the custom bar (31850), the pane's vertical bar is never shown. In both branches
        // 31847 forces a horizontal bar; otherwise 31883 allows a vertical bar as needed.
        if (hasProperty(31850))
        {
            scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            scrollPane.setHorizontalScrollBarPolicy(hasProperty(
                31847) ? JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS :
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(hasProperty(
                31847) ?
                    JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS :
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setVerticalScrollBarPolicy(hasProperty(31883) ?
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED :
                    JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }

        // link the vertical scrolling with another table view
        int vw;
        TableView other;
        // 31233 holds the id of the view to link with; nothing is linked when it is 0 or less, or
        // when that view has not built its scroll pane yet.
        if ((vw = getProperty(Integer.valueOf(31233)).intValue()) > 0
            && (other = (TableView) getWindow().getChildById(vw)).scrollPane != null)
        {
				syncScrolling(scrollPane.getVerticalScrollBar(),
					other.scrollPane.getVerticalScrollBar());
				syncScrolling(other.scrollPane.getVerticalScrollBar(),
					scrollPane.getVerticalScrollBar());
        }

        base.add(scrollPane, BorderLayout.CENTER);

        if (hasProperty(31850))
        {
            // Range is 0 to 10013 and the start is 5001. Percent p maps to p*100+1, as in
            // onPropertySet 31902.
            scrollBar = new JScrollBar(JScrollBar.VERTICAL);
            scrollBar.setMinimum(0);
            scrollBar.setMaximum(100 * 100 + 13);
            scrollBar.setBlockIncrement(10);
            scrollBar.setValue(50 * 100 + 1);

            // The pane cannot scroll vertically in this mode, so the wheel, bar mouse actions, bar
            // value and navigation keys are handled by these listeners.
            table.addMouseWheelListener(new WheelScrollListener(this));
            scrollBar.addMouseListener(new ScrollBarMouseListener(this));
            scrollBar.addAdjustmentListener(new ScrollValueListener(this));
            base.add(scrollBar, BorderLayout.EAST);
            table.addKeyListener(new NavigationKeyListener(this));
        } else {
            scrollBar = null;
        }

        base.addComponentListener(new ValidateOnResizeAdapter());

        updateComponent(table);
        updateComponent(table.getTableHeader());
        // The row height is the font's line height, read after updateComponent so it follows the
        // applied font.
        table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
        table.setRowMargin(0);
        refreshLayout();
        updateComponent(table);
        table.addFocusListener(new TableFocusListener(this));
        registerComponent(table);

            // Enter is removed from the ancestor input map and from every parent map, so the table
            // no longer handles Enter itself.
            InputMap ancestorMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
	    while(ancestorMap != null) {
	        ancestorMap.remove(enter);
	        ancestorMap = ancestorMap.getParent();
	    }

        addToContainer(body, base);
    }

    /**
     * Makes follower take every value of leader. createComponent calls this twice with the bars
     * swapped.
     */
    private static void syncScrolling(JScrollBar leader, JScrollBar follower)
    {
        leader.addAdjustmentListener(new ScrollBarSyncListener(follower, leader));
    }

    @Override
    public final boolean hasCustomProperty(int name)
    {
        // A combo-only view has no table, so every name goes to the base class.
        if (comboOnly) {
            return super.hasCustomProperty(name);
        }

        // 31836, 31887 and 31888 are answered from stored values, which TableSyncTask writes;
        // 31886 and 31902 are computed from the table.
        switch (name)
        {
        case 31836:
        case 31887:
        case 31888:
            return false;
        case 31886:
        case 31902:
            return true;
        default:
            return super.hasCustomProperty(name);
        }
    }

    @Override
    protected final void onPropertyChanged(int name, NumericValue value)
    {
        switch (name)
        {
        // These names drop the cached visible-row count, so 31886 is measured again.
        case 31749:
        case 31760:
        case 31761:
        case 31763:
            cachedValue = null;
            break;
        case 31887:
            // A repeat of the last row returns before super, so the change is not passed on.
            if (value.equals(lastRow)) return;
            lastRow = value.intValue();
            break;
        }

        super.onPropertyChanged(name, value);
    }

    @Override
    public final NumericValue getCustomProperty(int name)
    {
        NodeIterator iterator;
        NumericValue value;

        // Only the names hasCustomProperty claims are read from the table; the others are stored.
        if (!hasCustomProperty(name)) return super.getCustomProperty(name);

        switch (name)
        {
        case 31886:
            // The cached count is returned while one exists.
            if (cachedValue != null) return cachedValue;
            iterator = new NodeIterator(this, true);
            iterator.includeDisabled = true;
            // When the iterator finds the view not presentable, 0 is returned and nothing is
            // cached.
            if (!iterator.isPresentable(this, true)) return new IntValue(0);
                
            value = computeStat(name);
            // Only positive counts are cached, as an int copy, and only when isCacheable allows
            // it.
            if (isCacheable() && value.intValue() > 0)
                cachedValue = value.toInt().duplicate();
            return value;
        default:
            // 31902 is the other computed name.
            return computeStat(name);
        }
    }

    public final NumericValue computeStat(int name)
    {
        JTable table = this.table;
        // With no table, or for a case that breaks out, the stored value from super is returned.
        if (table != null) {
            switch (name)
            {
            case 31836:
                // The column is reported only when column selection is on; otherwise the stored
                // value is used.
                if (selectedColumn >= 0)
                    return new IntValue(table.getSelectedColumn() + 1);
                break;
            case 31886:
                // validate runs first so the viewport size is current. The count rounds up so a
                // partly shown row counts: height 100 with pitch 16 gives (100+15)/16 = 7.
                base.validate();
                final int pitch = table.getRowHeight();
                int count = (scrollPane.getViewport().getExtentSize().height
                    + (pitch - 1)) / pitch;
                return new IntValue(count);
            case 31887:
                // Selected view row, mapped to its model row, plus 1.
                return new IntValue(queryModel.rowSource.getSourceRow(
                    table.getSelectedRow()) + 1);
            // Highest selected view row, mapped the same way.
            case 31888:
                return new IntValue(queryModel.rowSource.getSourceRow(
                    table.getSelectionModel().getMaxSelectionIndex()) + 1);
            case 31902:
                int percent = 0;
                JScrollBar scroll;
                if (scrollBar != null)
                {
                    // Undoes applyValue's p*100+1: 5001 reads as 50, 10001 as 100.
                    percent = (scrollBar.getValue() - 1) / 100;
                } else {
                    // Without the custom bar, percent is value*100/(maximum-visible), with a
                    // divisor of at least 1: value 300, maximum 1000 and visible 400 give
                    // 30000/600 = 50.
                    if ((scroll = scrollPane.getVerticalScrollBar()) != null)
                        return new IntValue(scroll.getValue() * 100 / Math.max(1, scroll.getMaximum() - scroll.getVisibleAmount()));
                }
                return new IntValue(percent);
            }
        }
        return super.getCustomProperty(name);
    }

    @Override
    protected final void onPropertySet(int name, NumericValue value)
    {
        int pos;
        Rectangle rect;
        JTable table = this.table;

        switch (name)
        {
        // These names go to super first, then the row height is reset from the table's font; the
        // return skips the super call at the end.
        case 31760:
        case 31761:
        case 31763:
            super.onPropertySet(name, value);
            if (table != null) table.setRowHeight(
                table.getFontMetrics(table.getFont()).getHeight());
            return;
        case 31836:
            if (table != null)
            {
                // Selects the single column value-1, so value 1 selects the first column.
                table.setColumnSelectionInterval(
                    pos = value.intValue() - 1, pos);
            }
            break;
        case 31877:
            // A null format is ignored and never reaches super.
            if (value == null) return;
            QueryTableModel query = queryModel;
            if (query != null) 
            {
                // The format string becomes the model's column specs, and then the widths are
                // applied again.
                query.columns = FormatSpec.parse(value.toString());
                query.applyColumnWidths();
            }
            break;
        case 31887:
            if (table == null) return;
            // Value n selects model row n-1, mapped to a display index and clamped to the last
            // row. A value of 0 or less, or an empty table (the clamp gives -1), leaves the
            // selection alone.
            if ((pos = value.intValue() - 1) >= 0)
            {
                pos = queryModel.rowSource.getDisplayIndex(pos);
                if (pos >= table.getRowCount())
                    pos = table.getRowCount() - 1;
            }
            if (pos >= 0)
            {
                table.getSelectionModel().setSelectionInterval(pos, pos);
                if (scrollPane != null)
                {
                    rect = table.getCellRect(pos, 0, true);
                    Rectangle view = scrollPane
                        .getViewport().getViewRect();
                    // The target is placed at the current horizontal centre with zero width, so
                    // only vertical scrolling occurs.
                    rect.x = view.x + view.width / 2;
                    rect.width = 0;
                    table.scrollRectToVisible(rect);
                }
            }
            break;
        case 31902:
            if (scrollBar == null) return;
            pos = value.intValue();
            pos = pos * 100 + 1;
            // syncing is held while the bar moves, so handlesPropertyChange refuses 31887 and
            // 31877 meanwhile, and 31836 when column selection is on.
            syncing = true;
            try { scrollBar.setValue(pos); }
            finally { syncing = false; }
            break;
        case 31997:
            // Sets the row height directly, unlike the font-based height used elsewhere.
            if (table != null) table.setRowHeight(value.intValue());
            break;
        }

        // Each name that does not return above is stored through super after its table update.
        super.onPropertySet(name, value);
    }

    @Override
    protected final boolean handlesPropertyChange(int name)
    {
        switch (name)
        {
        // These names are always accepted.
        case 31760:
        case 31761:
        case 31763:
        case 31902:
        case 31997:
            return true;
        case 31836:
            // With column selection off, 31836 is decided by super.
            if (selectedColumn >= 0) return !syncing;
            break;
        case 31877:
            if (syncing) return false;
            // Accepting a new format invalidates stateSet when one exists.
            if (stateSet != null) stateSet.invalidate();
            return true;
        case 31887:
            return !syncing;
        default:
            break;
        }
        return super.handlesPropertyChange(name);
    }

    @Override
    public final void registerComponent(final JComponent focus)
    {
        // Registers the focus component with the window, whether this view is Editable, and
        // whether it uses the custom scroll bar (31850).
        ControlRegistry.getInstance().register(getWindow(), focus, 
            this instanceof Editable, hasProperty(31850), this);
    }

    /** A column was resized: the list-scale reference widths are captured again. */
    final void onColumnResized() {
        layoutPending = true;
    }

    /** Posts a scroll code: 3-8 steps, pages and ends, 29 a thumb drag. */
    final void scroll(int code) {
        postEvent(code);
    }

    @Override
    public final boolean isModelReady() {
        return tableFocused;
    }

    @Override
    public final Component getComponent() {
        // combo is the component when createComponent took the combo-only path.
        if (base != null) return base;
        return combo;
    }

    public final Component[] getComponents() {
        // Entries may be null, depending on how createComponent ran.
        return new Component[] { base, scrollPane, table, scrollBar, combo };
    }

	protected final void onTextChanged(
		int part, int index, String value)
	{

		// Only "listscale" has an effect: it turns scaling on and requests a capture; only
		// onDetach turns scaling off again.
		if (value.equals("listscale"))
		{
			listScaled = true;
			layoutPending = true;
		}
	}

    public final void layoutColumns(int offset, int scale)
    {
        JComponent base = this.base;
        JTable table = this.table;
	// On the first layout after a capture is requested, once the panel has a width, this records
	// that width and each column's position as its reference width.
	if (base != null && listScaled && layoutPending && base.getWidth() > 0)
	{
		baseWidth = this.base.getWidth();
		for (FormatSpec cw : queryModel.columns)
			cw.maxWidth = cw.position;
		layoutPending = false;
	}

        // The font size is compared again straight after it is read, with no change in between,
        // so the row height is not redone here.
        float fontSize = 0;
        if (table != null) fontSize = table.getFont().getSize2D();
        if (table != null && fontSize !=
            table.getFont().getSize2D())
        {
            table.setRowHeight(table.getFontMetrics(table.getFont()).getHeight());
        }

	// Each position is the reference width times the current panel width over the captured width:
	// 120 captured at 600 becomes 120*900/600 = 180 at 900. Multiplying first keeps integer
	// precision, and baseWidth is positive because layoutPending turns false only in the capture
	// above.
	if (table != null && listScaled && !layoutPending)
	{
		int newWidth = this.base.getWidth();
		for (FormatSpec cw : queryModel.columns)
		{
			cw.position = cw.maxWidth *
				newWidth / baseWidth;
		}
		table.doLayout();
	}
    }

	public final void afterLayout(int base, int scale)
	{
		// The next layoutColumns call on a laid-out panel captures the current positions again as
		// references.
		layoutPending = true;
	}

    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean handleDrop(DropTargetDropEvent event, String process)
    {
        // Drop row, side and column go to 31778, 31784 and 31793 before super handles the drop.
        sendDropPosition(event.getLocation(), 31778,
            31784, 31793);
        return super.handleDrop(event, process);
    }

    @Override
    public final void beginDrag(DragGestureEvent event)
    {
        // Drag-origin row, side and column go to 31776, 31782 and 31794.
        sendDropPosition(event.getDragOrigin(), 31776,
            31782, 31794);

        Point location = event.getDragOrigin();
        // In single-selection mode, the row under the origin is selected and reported first, so
        // the drag starts from that row.
        if (table.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
        {
            int row = table.rowAtPoint(location);
            if (row >= 0)
            {
                table.getSelectionModel().setSelectionInterval(row, row);
                notifySelection();
            }
        }

        super.beginDrag(event);
    }

    /** A list's rows can be dropped on any list; the drop carries no text of its own. */
    @Override
    public final String dropPayloadFor(AbstractControl target)
    {
        return "";
    }

    private void sendDropPosition(Point pos, int rowId, int beforeAfterId, int colId)
    {
        int row, col, beforeAfter;

        row = table.rowAtPoint(pos);
        col = table.columnAtPoint(pos);
        // A point outside every column is reported as column 1.
        if (col < 0) col = 0;
        beforeAfter = 0;
        // A point below all rows becomes row getRowCount()+1 with side 0.
        if (row == -1)
        {
            row = getQueue().getRowCount() + 1;
        } else {
            // determine above or below
            Rectangle rect = table.getCellRect(row, col, true);
            // For a row at y 32 with height 16, half is 40: y 35 gives -1 (before) and y 45 gives
            // 1 (after).
            int half = rect.y + (rect.height / 2);
            if (pos.y < half) beforeAfter = -1;
            else beforeAfter = 1;
            // The display row is mapped to its model row and made 1-based.
            row = queryModel.rowSource.getSourceRow(row) + 1;
        }
        setProperty(Integer.valueOf(rowId), Integer.valueOf(row));
        setProperty(Integer.valueOf(beforeAfterId), Integer.valueOf(beforeAfter));
        setProperty(Integer.valueOf(colId), Integer.valueOf(col + 1));
    }
}
