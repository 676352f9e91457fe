package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Base of every control: a property holder with a bound value, a place in the control tree (parent
 * control, container window, id) and a type code. It builds and registers its Swing component,
 * posts events to its window and answers members on the Swing thread.
 */
public abstract class AbstractControl extends PropertyHolder implements Invocable {
	/** Id in the window (assigned by ElementContainer); 0 until registered. */
	public int id;

	/** The bound variable. */
	public NumericValue value;

	/** The parent control, null at top level. */
	public AbstractControl parent;

	/** The window that holds this control (set by ElementContainer.addChild). */
	public ElementContainer container;

	/** Key and mouse codes this control alerts on (map key 8194). */
	public Set alertIds;

	private PictureFormat picture;

	private int currentKey;

	private Object pendingValue;

	private final Object mapLock = new Object();

	private Map cachedMap;

	private int depth;

	// ---------------------------------------------------------------- identity and tree

	/** The Swing component, or null before it is built. */
	public abstract Component getComponent();

	/** The id, assigned by the window on first use when the control has none. */
	public int getId() {
		if (id == 0) {
			ClarionWindow window = getWindow();
			if (window != null)
				window.registerChildAutoId(this);
		}
		return id;
	}

	/** The window of this control. */
	public ClarionWindow getWindow() {
		ElementContainer c = getContainer();
		return c instanceof ClarionWindow ? (ClarionWindow) c : null;
	}

	/** The container of the top-level control above this one. */
	public ElementContainer getContainer() {
		AbstractControl c = this;
		while (c.container == null && c.parent != null)
			c = c.parent;
		return c.container;
	}

	@Override
	public PropertyHolder getParent() {
		if (parent != null)
			return parent;
		return container;
	}

	/** Adds a child control; containers keep it in their list and call super. */
	public void addChild(AbstractControl child) {
		child.parent = this;
	}

	/** The child at a 0-based index, or null. */
	public AbstractControl getChild(int index) {
		List children = getChildren();
		if (index < 0 || index >= children.size())
			return null;
		return (AbstractControl) children.get(index);
	}

	/** Per-node layout pass (ElementContainer.layout): places the component from its properties. */
	public void layout() {
		Component c = getComponent();
		if (c != null)
			applyBounds(c);
	}

	/** Builder: sets the text (31744). */
	public AbstractControl setText(String text) {
		setProperty(31744, text);
		return this;
	}

	/** Builder: sets x, y and width (31746, 31747, 31748); null clears. */
	public AbstractControl setPosition(Integer x, Integer y, Integer width) {
		setProperty(31746, x);
		setProperty(31747, y);
		setProperty(31748, width);
		return this;
	}

	// ---------------------------------------------------------------- events and focus

	/** Posts an event with this control as source to the window and returns it. */
	public BlockingTask postEvent(int type) {
		BlockingTask task = new BlockingTask(type, this, false);
		ClarionWindow window = getWindow();
		if (window != null)
			window.post(task);
		return task;
	}

	/** True if the key or mouse code is one of this control's alert keys. */
	public boolean accepts(int keyCode) {
		Set ids = alertIds;
		return ids != null && ids.contains(keyCode);
	}

	/** The control that takes focus for this one. */
	public static AbstractControl resolveTarget(AbstractControl control) {
		return control;
	}

	/** True if the control can take focus. */
	public boolean canTakeFocus() {
		Component c = getComponent();
		return c != null && c.isFocusable() && c.isEnabled();
	}

	/** Shows the context menu: copy and paste, as the control allows them. */
	public void handleRightClick(MouseEvent e) {
		if (!isCopyAllowed() && !isPasteAllowed())
			return;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem copy = new JMenuItem("Copy");
		copy.setEnabled(isCopyAllowed());
		copy.addActionListener(a -> copy());
		menu.add(copy);
		JMenuItem paste = new JMenuItem("Paste");
		paste.setEnabled(isPasteAllowed());
		paste.addActionListener(a -> paste());
		menu.add(paste);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** The handler asked before focus leaves this control, or null. */
	public BooleanHandler getHandler() {
		return null;
	}

	public void onClick() {
	}

	public void onSecondaryClick() {
	}

	/** Focuses the control; buttons click. */
	public void requestFocusOrClick() {
		Component c = getComponent();
		if (c != null)
			c.requestFocusInWindow();
	}

	/** True once the Swing component exists and is enabled. */
	public boolean isActive() {
		Component c = getComponent();
		return c != null && c.isEnabled();
	}

	/** Drag start. */
	public void beginDrag(DragGestureEvent e) {
	}

	/** Drop; false when the control takes no drop. */
	public boolean handleDrop(DropTargetDropEvent e, String payload) {
		return false;
	}

	/** The text a drop of this control on the target carries, or null when the target takes none (asked by DropTargetHandler). */
	public String dropPayloadFor(AbstractControl target) {
		return null;
	}

	// ---------------------------------------------------------------- value refresh

	/** Runs on the program thread: captures the value and applies it on the Swing thread (member 1). */
	public static void refreshState(AbstractControl control) {
		Object[] args = control.getUpdateArgs();
		if (args != null)
			ControlRegistry.dispatch(control, 1, args);
	}

	/** The value snapshot to show, or null for none. */
	protected Object[] getUpdateArgs() {
		return null;
	}

	/** Shows a value snapshot on the Swing thread. */
	protected void updateValue(Object... args) {
	}

	/** Shows one value on the Swing thread through updateValue. */
	public void setDisplayValue(Object v) {
		ControlRegistry.dispatch(this, 1, new Object[] { v });
	}

	/** Binds the value. */
	public void setValueObject(NumericValue value) {
		this.value = value;
	}

	// ---------------------------------------------------------------- building the Swing side

	/** Init before building: value and listeners. */
	public void initialize() {
	}

	/** Builds the component into the container. */
	public void createComponent(Container parent) {
	}

	/** Adds the component to the container at its position. */
	public void addToContainer(Container parent, Component c) {
		parent.add(c);
		applyBounds(c);
	}

	/** Sets bounds from 31746-31749 (dialog units); a missing size takes the measured size. */
	private void applyBounds(Component c) {
		ClarionWindow window = getWindow();
		if (window == null)
			return;
		Dimension size = getMeasuredSize();
		NumericValue v;
		int x = (v = findProperty(31746, true)) != null ? window.unscaleX(v.intValue()) : c.getX();
		int y = (v = findProperty(31747, true)) != null ? window.unscaleY(v.intValue()) : c.getY();
		int w = (v = findProperty(31748, true)) != null && v.intValue() > 0 ? window.unscaleX(v.intValue()) : size.width;
		int h = (v = findProperty(31749, true)) != null && v.intValue() > 0 ? window.unscaleY(v.intValue()) : size.height;
		c.setBounds(x, y, w, h);
	}

	/** Installs the shared listeners through the registry. */
	public void registerComponent(JComponent c) {
		ControlRegistry.getInstance().register(getWindow(), c, this instanceof Editable, false, this);
	}

	/** Applies font and colours. */
	public void updateComponent(Component c) {
		ControlRegistry.getInstance().updateComponent(c, this);
	}

	/** Adds the context menu to a component that is not registered. */
	public void installPopup(Component c) {
		c.addMouseListener(new MouseRightClickListener(this));
	}

	/** Ends the build: places the component with its final size. */
	public void finishBuild() {
		layout();
	}

	/** Lays the component out again. */
	public void refreshLayout() {
		Component c = getComponent();
		if (c == null)
			return;
		layout();
		c.invalidate();
		Container p = c.getParent();
		if (p != null) {
			p.validate();
			p.repaint();
		}
	}

	public void onResized() {
	}

	public void setSize(int width, int height) {
		Component c = getComponent();
		if (c != null)
			c.setSize(width, height);
	}

	/** The window's area after a resize (from ClarionWindow.resizeChildrenPreferred). A control keeps its own preferred size: the root pane gives the menu bar its height by it, and a control without 31748/31749 is measured by it. */
	public void setPreferredSize(int width, int height) {
	}

	/** Extra insets around the component, or null. */
	public Insets getExtraInsets() {
		return null;
	}

	/** The size used when 31748/31749 are not set. */
	public Dimension getMeasuredSize() {
		Component c = getComponent();
		return c != null ? c.getPreferredSize() : new Dimension();
	}

	/** The colour of a property, or null when unset. */
	public Color getColor(int pid) {
		return ControlRegistry.getColor(this, pid);
	}

	// ---------------------------------------------------------------- properties

	/** Shows flag 31839 (disabled) or 31845 (hidden, also the controls of unselected tabs) on the component and the children's. */
	public void notifyFlag(boolean off, int flag) {
		NodeIterator nodes = new NodeIterator(this);
		nodes.includeDisabled = flag != 31839;
		nodes.includeHidden = flag != 31845;
		nodes.includeUnselectedTabs = flag != 31845;
		Component c = getComponent();
		if (c != null && flag == 31839)
			c.setEnabled(nodes.isPresentable(this, true));
		if (c != null && flag == 31845)
			c.setVisible(nodes.isPresentable(this, true));
		for (Iterator it = getChildren().iterator(); it.hasNext();)
			((AbstractControl) it.next()).notifyFlag(off, flag);
		onFlagChanged(off, flag);
	}

	/** Hook after a flag is switched (from notifyFlag). */
	protected void onFlagChanged(boolean off, int flag) {
	}

	/** True if getCustomProperty computes the id. */
	public boolean hasCustomProperty(int pid) {
		return false;
	}

	/** Records the change for the peer and, for the ids the control shows, applies it on the Swing thread (member 2). */
	@Override
	protected void onPropertyChanged(int pid, NumericValue v) {
		putValue(pid, v);
		if (pid == 31744)
			picture = null;
		if (handlesPropertyChange(pid) && getComponent() != null)
			ControlRegistry.dispatch(this, 2, new Object[] { pid, v });
	}

	/** True for ids that onPropertySet applies to the component. */
	protected boolean handlesPropertyChange(int pid) {
		switch (pid) {
		case 31746:
		case 31747:
		case 31748:
		case 31749:
			return true;
		}
		return false;
	}

	/** Applies a property to the component on the Swing thread. */
	protected void onPropertySet(int pid, NumericValue v) {
		switch (pid) {
		case 31746:
		case 31747:
		case 31748:
		case 31749:
			refreshLayout();
		}
	}

	/** The picture of 31744, created on first use. */
	public PictureFormat getPicture() {
		if (picture == null) {
			NumericValue text = findProperty(31744, true);
			if (text == null)
				return null;
			picture = PictureFormat.create(text.toString().trim());
			configurePicture(picture);
		}
		return picture;
	}

	protected void configurePicture(PictureFormat format) {
	}

	// ---------------------------------------------------------------- kinds and clipboard

	public boolean isTextEntry() {
		return false;
	}

	public boolean isContainer() {
		return false;
	}

	/** True when a computed size may be kept until size or font change. */
	public boolean isCacheable() {
		return false;
	}

	protected boolean isCopyAllowed() {
		return false;
	}

	protected boolean isPasteAllowed() {
		return false;
	}

	protected void copy() {
	}

	protected void paste() {
	}

	@Override
	protected void appendDetails(StringBuilder buf) {
		appendField(buf, "value", value);
		appendField(buf, "parent", parent);
		appendField(buf, "component", getComponent());
	}

	// ---------------------------------------------------------------- Invocable

	/** Members: 1 shows a value snapshot, 2 applies a property, 7 asks the accept handler. */
	@Override
	public Object handleEvent(int member, Object... args) {
		switch (member) {
		case 1:
			updateValue(args);
			return null;
		case 2:
			onPropertySet(((Integer) args[0]).intValue(), (NumericValue) args[1]);
			return null;
		case 7:
			BooleanHandler handler = getHandler();
			return handler == null ? Boolean.TRUE : Boolean.valueOf(handler.handle(true));
		}
		return null;
	}

	@Override
	public IdNameMap eventNames() {
		return new IdNameMap().put(1, "REFRESH").put(2, "AWT_CHANGE").put(7, "ACCEPT");
	}

	@Override
	public boolean runsOnSwingThread(int member) {
		return true;
	}

	@Override
	public boolean runsDirectly(int member) {
		return false;
	}

	@Override
	public void clearMap() {
		synchronized (mapLock) {
			cachedMap = null;
		}
		depth = 0;
	}

	@Override
	public void attachChild(Invocable child) {
		addChild((AbstractControl) child);
	}

	/** Records a change for takeChanges, skipping once the value applyMap is assigning. */
	protected final void putValue(int key, Object value) {
		if (key == currentKey && value == pendingValue) {
			currentKey = 0;
			return;
		}
		synchronized (mapLock) {
			if (cachedMap != null)
				cachedMap.put(key, value);
		}
	}

	/** The first call gives every property and the state of putState; later calls the changes since. */
	@Override
	public Map takeChanges() {
		Map map;
		synchronized (mapLock) {
			if (cachedMap == null) {
				cachedMap = new HashMap();
				cachedMap.putAll(getProperties());
				if (alertIds != null)
					cachedMap.put(8194, alertIds.toArray());
				putState(cachedMap);
			}
			if (cachedMap.isEmpty())
				return null;
			map = cachedMap;
			cachedMap = new HashMap();
		}
		return map;
	}

	/** Adds the control's own state entries to the first change map. */
	protected void putState(Map map) {
	}

	@Override
	public void applyMap(Map changes) {
		for (Iterator it = changes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			int key = ((Integer) e.getKey()).intValue();
			currentKey = key;
			pendingValue = e.getValue();
			if (key == 8194) {
				Object[] ids = (Object[]) e.getValue();
				Set set = null;
				if (ids != null) {
					set = new HashSet();
					for (int i = 0; i < ids.length; i++)
						set.add(ids[i]);
				}
				alertIds = set;
			} else if (!applyState(key, e.getValue())) {
				putProperty(key, (NumericValue) e.getValue());
			}
			currentKey = 0;
		}
	}

	/** Applies one state entry of the peer; false for plain properties. */
	protected boolean applyState(int key, Object value) {
		return false;
	}

	@Override
	public Iterable getInvocableChildren() {
		return getChildren();
	}

	@Override
	public Invocable getInvocableParent() {
		if (parent != null)
			return parent;
		return getWindow();
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}
}
