/*
 * Models a window element that owns an event queue, filled from the Swing side and drained by the
 * window's own thread in nextEvent, along with its status-bar slots, focus and default button.
 * postToDispatcher may stamp an event with a sequence number and hands it on as command 5, which
 * handleEvent turns into enqueue. nextEvent first runs any queued tasks and runnables, then takes
 * the head event, waiting as its timeout directs. The eventQueue monitor guards the queue, the
 * suspended flag and all four task collections, and notifyAll on it wakes a waiting nextEvent. A
 * separate change map under mapLock gathers property changes for takeChanges, while applyMap
 * applies incoming ones without sending them back.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class ClarionWindow extends ElementContainer implements Invocable {
	public static boolean loggingEnabled = false;
	public static boolean verboseEnabled = false;

	/**
	 * Events waiting for nextEvent; its monitor is also the lock for suspended, the task lists and
	 * the runnable maps.
	 */
	public LinkedList eventQueue;

	/**
	 * Event last taken by nextEvent; while non-null, nextEvent returns it again without waiting,
	 * until takeCurrentEvent clears it.
	 */
	public BlockingTask currentEvent;

	/**
	 * Status-bar slots, created on first use by statusEntry and addressed from 1.
	 */
	private List status;
	public ActivePanel statusPane;

	protected boolean inEvent = false;

	public AbstractControl pendingTarget;

	public MouseEvent lastMouseEvent;

	/**
	 * Set while nextEvent's thread is taking events; enqueue completes an event at once only when
	 * this is false.
	 */
	private boolean suspended;

	public boolean sequenced;

	/**
	 * Runnables run in order before the next event is handed out; scheduleRepaint adds here.
	 */
	private List pendingTasks = new ArrayList();

	private List deferredTasks = new ArrayList();

	/**
	 * Keyed runnables: a later addRunnable with the same id replaces one that has not run yet.
	 */
	private Map pendingRunnables = new HashMap();

	public Map deferredRunnables = new HashMap();

	public Set alertIds;

	public Map handlers;

	private boolean monitoring;

	private NodeIterator watcher;

	private KeyIndex keyIndex;

	public Component refocus;

	public AbstractControl currentFocus;

	public Container contentPane;

	public Container window;

	public JRootPane rootPane;

	public PrioritizedTask openMonitor;

	public boolean shadow;

	public Insets insets;

	public Frame holdingFrame;

	private Runnable repaintTask;

	public Thread clarionThread;

	public AbstractControl initialSelectControl;

	public boolean stale;

	/**
	 * Last number handed out by postToDispatcher; maxSequence is the highest number seen among
	 * events taken or dropped.
	 */
	private int sequence;

	private int maxSequence;

	/**
	 * Last maxSequence reported through command 8, so each value is reported once; -1 forces a
	 * report of the first value.
	 */
	private int lastReportedSequence = -1;

	/**
	 * Cached result of getScale; zero means not computed yet.
	 */
	private float scale = 0;

	/**
	 * currentKey and pendingValue name the property applyMap is writing, so putValue can skip
	 * recording that same write back.
	 */
	private int currentKey;

	private NumericValue pendingValue;

	private Object mapLock = new Object();

	/**
	 * Outgoing changes; null until the first takeChanges, which seeds it with a full snapshot.
	 */
	private Map cachedMap;

	private int depth;

	public ClarionWindow() {
		eventQueue = new LinkedList();
	}

	@Override
	public final AbstractControl addChild(AbstractControl control) {
		super.addChild(control);
		return control;
	}

	public final synchronized List getStatus() {
		return status;
	}

	/**
	 * Returns slot idx, counted from 1, padding the list with blank items first: on an empty list
	 * idx 3 adds three items and returns the third. An idx of 0 or less reaches status.get with a
	 * negative index and throws.
	 */
	private synchronized StatusItem statusEntry(int idx) {
		if (status == null)
			status = new ArrayList();
		while (status.size() < idx)
			status.add(new StatusItem());
		return (StatusItem) status.get(idx - 1);
	}

	/**
	 * Drops queued events of type 1, 15 or 16 and completes them with true only after the queue
	 * monitor is released.
	 */
	public final void removeStaleEvents() {
		ArrayList removed = null;
		synchronized (eventQueue) {
			for (Iterator iterator = eventQueue.iterator(); iterator.hasNext();) {
				BlockingTask event = (BlockingTask) iterator.next();
				boolean isStale = event.type == 1 || event.type == 16 || event.type == 15;
				if (isStale) {
					if (removed == null) {
						// The queue is logged once, before the first removal, so the log shows it
						// as it was.
						logQueue();
						removed = new ArrayList();
					}

					iterator.remove();

					// A dropped event's number still counts toward maxSequence and so reaches the
					// command 8 report.
					if (event.counter > maxSequence)
						maxSequence = event.counter;

					removed.add(event);
				}
			}
			eventQueue.notifyAll();
		}
		if (removed != null)
			for (Iterator iterator = removed.iterator(); iterator.hasNext();) {
				BlockingTask event = (BlockingTask) iterator.next();
				event.setResult(true);
			}
	}

	public final void postEventType(int type) {
		postToDispatcher(new BlockingTask(type, null, false));
	}

	public final void post(BlockingTask event) {
		postToDispatcher(event);
	}

	/**
	 * Only events posted from the Swing event thread while sequenced get a new number; others keep
	 * their counter. The dispatcher receives the event as command 5, which handleEvent enqueues at
	 * the tail.
	 */
	public final void postToDispatcher(BlockingTask event) {
		if (sequenced && SwingUtilities.isEventDispatchThread()) {
			BarcodeEventQueue.getInstance().tryPost(true, "posting event to clarion thread", null);

			event.counter = ++sequence;
		}

		EventDispatcher.getFallback().invoke(this, 5, event);
	}

	/**
	 * head=true serves command 6 and puts the event before all others. suspended is read under the
	 * same lock as the insert, so the choice to complete now matches the state setSuspended works
	 * from.
	 */
	private final void enqueue(BlockingTask event, boolean head) {
		boolean suspended;
		synchronized (eventQueue) {
			if (head)
				eventQueue.addFirst(event);
			else
				eventQueue.addLast(event);
			eventQueue.notifyAll();
			suspended = this.suspended;
		}
		if (!suspended)
			event.setResult(true);
		if (ControlRegistry.logger.isLoggable(Level.FINE)) {
			// Type 523 events are kept out of the fine log.
			if (event.type == 523)
				return;
			ControlRegistry.logger.fine(event.toString());
		}
	}

	private void logQueue() {
		if (!ControlRegistry.logger.isLoggable(Level.FINE))
			return;
		if (eventQueue.isEmpty())
			return;
		for (Iterator iterator = eventQueue.iterator(); iterator.hasNext();) {
			BlockingTask event = (BlockingTask) iterator.next();
			ControlRegistry.logger.fine(event.describe(true));
		}
	}

	/**
	 * Setting the current value again does nothing. On resume, every queued event still without a
	 * result is completed with true, after the lock is released.
	 */
	public final void setSuspended(boolean suspended) {
		ArrayList ended = null;
		synchronized (eventQueue) {
			if (suspended == this.suspended)
				return;
			this.suspended = suspended;
			if (!suspended) {
				for (Iterator iterator = eventQueue.iterator(); iterator.hasNext();) {
					BlockingTask event = (BlockingTask) iterator.next();
					if (event.getResult() == null) {
						if (ended == null) {
							logQueue();
							ended = new ArrayList();
						}
						ended.add(event);
					}
				}
			}
			eventQueue.notifyAll();
		}
		if (ended != null)
			for (Iterator iterator = ended.iterator(); iterator.hasNext();) {
				BlockingTask event = (BlockingTask) iterator.next();
				event.setResult(true);
			}
	}

	/**
	 * Null is ignored; the notify wakes nextEvent so the runnable runs before the next event is
	 * handed out.
	 */
	public final void addRunnable(Object id, Runnable runnable) {
		if (runnable == null)
			return;
		synchronized (eventQueue) {
			pendingRunnables.put(id, runnable);
			eventQueue.notifyAll();
		}
	}

	private boolean hasPendingWork() {
		boolean ret;
		synchronized (eventQueue) {
			ret = !pendingTasks.isEmpty() || !pendingRunnables.isEmpty() || !deferredTasks.isEmpty()
					|| !deferredRunnables.isEmpty();
		}
		return ret;
	}

	/**
	 * Snapshots all four collections under the lock and runs them outside it, so a task may add
	 * work or post events; anything added meanwhile waits for the next call. Order is pending
	 * tasks, pending runnables, deferred tasks, deferred runnables, each map in its own iteration
	 * order.
	 */
	public final void runPendingTasks() {
		List tasks;
		synchronized (eventQueue) {
			int size = pendingTasks.size() + pendingRunnables.size() + deferredTasks.size() + deferredRunnables.size();
			if (size == 0)
				return;

			tasks = new ArrayList(size);
			tasks.addAll(pendingTasks);
			tasks.addAll(pendingRunnables.values());
			pendingTasks.clear();
			pendingRunnables.clear();

			tasks.addAll(deferredTasks);
			tasks.addAll(deferredRunnables.values());
			deferredTasks.clear();
			deferredRunnables.clear();
		}
		for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
			Runnable runnable = (Runnable) iterator.next();
			runnable.run();
		}
	}

	private boolean isSuspendedNow() {
		boolean ret;
		synchronized (eventQueue) {
			ret = suspended;
		}
		return ret;
	}

	/**
	 * Returns the event to handle. It returns null when timeout is negative and the queue is
	 * empty, or when a positive timeout runs out. A timeout of zero waits without limit.
	 */
	public final BlockingTask nextEvent(int timeout) {
		// Marks the thread as taking events, so enqueue stops completing events until
		// setSuspended(false).
		setSuspended(true);

		if (currentEvent == null) {
			synchronized (eventQueue) {
				// While monitoring, an empty queue is refilled by walking the controls one at a
				// time, and each active control gets a type-1 event. An active control with
				// property 31868 and a zero value is selected instead, which ends the walk. A walk
				// that reaches the end queues a type-549 event.
				while (eventQueue.isEmpty() && watcher != null) {
					if (watcher.hasNext()) {
						AbstractControl control = watcher.nextNode();

						if (control.isActive()) {
							if (control.hasProperty(31868) && control.value != null) {
								if (!control.value.isNonZero()) {
									ControlRegistry.selectControl(control);
									watcher = null;
									monitoring = false;
									clearAcceptAll();
									continue;
								}
							}

							eventQueue.add(new BlockingTask(1, control, true));
						}
					} else {
						watcher = null;
						monitoring = false;
						clearAcceptAll();

						eventQueue.add(new BlockingTask(549, null, true));
					}
				}
			}

			Timeout timeoutControl = null;

			if (timeout > 0)
				timeoutControl = new Timeout(eventQueue, timeout);

			boolean hasPending = false;

			while (currentEvent == null) {
				// Pending work runs outside the lock and always before a queued event is taken.
				if (hasPending) {
					runPendingTasks();
					hasPending = false;
				}
				synchronized (eventQueue) {
					if (hasPendingWork()) {
						hasPending = true;
					} else if (!eventQueue.isEmpty()) {
						currentEvent = (BlockingTask) eventQueue.removeFirst();
						if (currentEvent.counter > maxSequence)
							maxSequence = currentEvent.counter;
					} else {
						// Before waiting, the highest sequence seen is reported through command 8,
						// once per new value.
						if (maxSequence != lastReportedSequence) {
							lastReportedSequence = maxSequence;
							ControlRegistry.dispatch(this, 8, new Object[] { maxSequence });
						}
						// A negative timeout skips waiting and reaches the break, so the call
						// returns null.
						if (timeout >= 0) {
							try {
								if (timeout == 0) {
									eventQueue.wait();
									continue;
								}
								// keeps waiting until this reports true
								if (!timeoutControl.waitRemaining())
									continue;
							} catch (InterruptedException interruptedException) {
								// An interrupt does not end the wait; the loop checks the queue
								// again.
								continue;
							}
						}
						break;
					}
				}
			}
			// For type 561, extraData holds x, y and a status, with an optional second x and y at
			// indices 3 and 4; without them, both property pairs get the same x and y. inEvent is
			// true only while these properties are written.
			if (currentEvent != null && currentEvent.type == 561) {
				if (currentEvent.extraData != null) {
					try {
						inEvent = true;

						Object[] record = currentEvent.extraData;
						int xpos = (Integer) record[0];
						int ypos = (Integer) record[1];
						int status = (Integer) record[2];
						int con_xpos = xpos;
						int con_ypos = ypos;
						if (record.length > 3) {
							con_xpos = (Integer) record[3];
							con_ypos = (Integer) record[4];
						}
						setProperty(31748, xpos);
						setProperty(31311, con_xpos);
						setProperty(31749, ypos);
						setProperty(31312, con_ypos);
						setProperty(31855, status);
					} finally {
						inEvent = false;
					}
				}
			}
			Map map;
			// handlers maps an event type to a map of runnables, all run on this thread once the
			// event is taken.
			if (currentEvent != null && handlers != null)
				if ((map = (Map) handlers.get(currentEvent.type)) != null) {
					for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
						Runnable runnable = (Runnable) iterator.next();
						runnable.run();
					}
				}
			if (currentEvent != null)
				synchronized (SharedInstance.getInstance()) {
				}
		}
		return currentEvent;
	}

	/**
	 * Hands over the event and clears it, so the next nextEvent call waits for a new one instead
	 * of returning this one again.
	 */
	public final BlockingTask takeCurrentEvent() {
		BlockingTask event = currentEvent;
		currentEvent = null;
		return event;
	}

	@Override
	protected void onPropertyChanged(int id, NumericValue value) {
		// Property 31898 switches monitoring, and null reads as off. Setting the current state
		// again leaves a walk in progress untouched. Turning monitoring on starts a fresh walk
		// that includes controls on unselected tabs.
		if (id == 31898) {
			boolean monitoring = false;
			if (value != null)
				monitoring = value.isNonZero();
			if (monitoring == this.monitoring)
				return;
			this.monitoring = monitoring;
			if (this.monitoring) {
				watcher = new NodeIterator(this);
				watcher.includeUnselectedTabs = true;
			} else {
				watcher = null;
			}
		}
	}

	@Override
	public void onDetach() {
		pendingTarget = null;

		lastMouseEvent = null;

		keyIndex = null;

		refocus = null;

		currentFocus = null;

		contentPane = null;

		statusPane = null;

		window = null;

		rootPane = null;

		openMonitor = null;
		shadow = false;
		insets = null;
		holdingFrame = null;
		repaintTask = null;
		clarionThread = null;
		initialSelectControl = null;

		sequenced = false;
		// Counters restart, and -1 makes the next nextEvent report a maxSequence of 0 again.
		sequence = maxSequence = 0;
		lastReportedSequence = -1;
		scale = 0;

		super.onDetach();
	}

	/**
	 * Computed once and cached while positive: scale = (dpi + base) / dpi, with dpi from property
	 * 31761, or 10 when that property is absent. For dpi 10 and base 2 the scale is 1.2. A dpi of
	 * 0 or less, or no base value, gives 1. onDetach resets it to 0 so it is computed again.
	 */
	public final float getScale() {
		if (scale > 0)
			return scale;
		scale = 1;
		NumericValue base = ControlRegistry.getInstance().getBaseValue();
		int dpi = 10;
		if (findProperty(31761, true) != null)
			dpi = findProperty(31761, true).intValue();
		if (dpi > 0 && base != null)
			scale = (float) (dpi + base.intValue()) / dpi;
		return scale;
	}

	@Override
	protected final void appendDetails(StringBuilder buffer) {
		appendField(buffer, "refocus", refocus);
		appendField(buffer, "currentFocus", currentFocus);
		appendField(buffer, "contentPane", contentPane);
		appendField(buffer, "window", window);
		appendField(buffer, "rootPane", rootPane);
		appendField(buffer, "openMonitor", openMonitor);
		appendField(buffer, "insets", insets);
		appendField(buffer, "isShadow", shadow);
		appendField(buffer, "holdingFrame", holdingFrame);
		appendField(buffer, "repaint", repaintTask);
		appendField(buffer, "initialSelectControl", initialSelectControl);
		appendField(buffer, "clarionThread", clarionThread);
		appendField(buffer, "status", status);
		appendField(buffer, "statusPane", statusPane);
		appendField(buffer, "scale", scale);
	}

	public final KeyIndex getKeyIndex(boolean create) {
		if (keyIndex == null && create)
			keyIndex = new KeyIndex();
		return keyIndex;
	}

	/**
	 * A non-null target drops any pending target and the remembered mouse event; null keeps them.
	 */
	public final void setRefocus(Component component) {
		refocus = component;
		if (component != null) {
			pendingTarget = null;
			lastMouseEvent = null;
		}
	}

	/**
	 * Also recorded under key 8192 for takeChanges.
	 */
	public final void setCurrentFocus(AbstractControl focus) {
		currentFocus = focus;
		putValue(8192, focus);
	}

	public final void setStatusPane(ActivePanel panel) {
		statusPane = panel;
		panel.repaintView();
	}

	public final void setOpenMonitor(PrioritizedTask openMonitor) {
		stale = false;
		this.openMonitor = openMonitor;
	}

	@Override
	public String toString() {
		// Shows (ACTIVE) while the suspended flag is set, that is, while nextEvent's thread is
		// taking events.
		return (isSuspendedNow() ? "(ACTIVE)" : "(INACTIVE)") + super.toString();
	}

	public final boolean isSuspended() {
		boolean ret;
		synchronized (eventQueue) {
			ret = suspended;
		}
		return ret;
	}

	@Override
	public final IdNameMap eventNames() {
		return new IdNameMap().put(1, "REPAINT")
				.put(2, "AWT_CHANGE")
				.put(4, "NOTIFY_STATUS_CHANGE")
				.put(5, "POST")
				.put(6, "POST_FIRST")
				.put(8, "PLAYBACK")
				.put(9, "SET_DEFAULT_BUTTON")
				.put(10, "NOP")
				.put(11, "GET_AWT_PROPERTY")
				.put(12, "REVALIDATE")
				.put(8192, "MD_CURRENT_FOCUS")
				.put(8193, "MD_INITIAL_SELECT")
				.put(8194, "MD_ALERTS")
				.put(8195, "MD_STATUS");
	}

	@Override
	public final void invalidateLayout() {
		super.invalidateLayout();
		stale = true;
	}

	public final void postDefaultButton(Button button) {
		ControlRegistry.dispatch(this, 9, new Object[] { button });
	}

	@Override
	public Object handleEvent(int command, Object... parameters) {
		switch (command) {
		case 1:
			Component win;
			if ((win = window) != null)
				win.repaint();
			break;
		case 4:
			// Command 4 rebuilds the status bar from the controller's slots, and only the leading
			// slots with a non-zero kind are shown: kinds 120, 80, 0, 50 give two labels. The
			// slots are read under the controller's lock, and the Swing panel is built after that
			// lock is released.
			ActivePanel panel = statusPane;
			ClarionWindow controller = panel.resolveView();
			int count = 0;
			int[] alignments;
			String[] texts;
			synchronized (controller) {
				List status;
				if ((status = controller.getStatus()) != null)
					for (int i = 0; i < status.size(); i++) {
						if (((StatusItem) status.get(i)).kind == 0)
							break;
						count = i + 1;
					}
				alignments = new int[count];
				texts = new String[count];
				for (int i = 0; i < count; i++) {
					StatusItem item = (StatusItem) status.get(i);
					alignments[i] = item.kind;
					texts[i] = item.value.toString();
				}
			}
			JPanel container = null;
			if (count > 0) {
				// Each kind goes through controller.scaleX before it reaches WeightedLayout.
				for (int i = 0; i < count; i++)
					alignments[i] = controller.scaleX(alignments[i]);
				container = new JPanel(new WeightedLayout(alignments));
				for (int i = 0; i < texts.length; i++) {
					String text;
					// An empty text becomes one space, so each shown slot still gets a label with
					// text.
					if ((text = texts[i]).equals(""))
						text = " ";
					JLabel label = new JLabel(text);
					label.setBorder(new CompoundBorder(new LineBorder2(), new EmptyBorder(2, 5, 2, 5)));
					container.add(label);
				}
			}
			// The old bar is always removed; when no slots are shown, nothing replaces it.
			if (panel.container != null)
				panel.remove(panel.container);
			panel.container = container;
			if (panel.container != null)
				panel.add(panel.container, "South");
			panel.validate();
			break;
		case 5:
			enqueue((BlockingTask) parameters[0], false);
			break;

		case 6:
			enqueue((BlockingTask) parameters[0], true);
			break;

		case 8:
			// Posts accept() only when no number is given or when the reported number equals the
			// last number handed out.
			if (parameters.length == 0 || ((Integer) parameters[0]).intValue() == sequence)
				BarcodeEventQueue.getInstance().tryPost(false, "accept()", null);
			break;

		case 9:
			JRootPane root;
			if ((root = rootPane) == null)
				break;
			// Command 9 makes the first Button in tree order that has property 31838 and a built
			// component the root pane's default button; if none is found, the default is cleared.
			JButton button = null;
			NodeIterator iterator = new NodeIterator(this);
			while (iterator.hasNext()) {
				AbstractControl control;
				if (!((control = iterator.nextNode()) instanceof Button))
					continue;
				Button b;
				if (!(b = (Button) control).hasProperty(31838))
					continue;
				if ((button = b.component) != null)
					break;
			}
			root.setDefaultButton(button);
			break;
		case 10:
			break;
		case 11:
			// Delegates to computeProperty, which returns null unless a subclass overrides it.
			return computeProperty(((Integer) parameters[0]).intValue());
		case 12:
			if (rootPane != null)
				rootPane.revalidate();
			break;
		}

		return null;
	}

	protected Object computeProperty(int number) {
		return null;
	}

	/**
	 * One RepaintTask is reused, but each call queues it again, so several calls before the tasks
	 * run make it run several times.
	 */
	public final void scheduleRepaint() {
		if (repaintTask == null)
			repaintTask = new RepaintTask(this);
		Runnable task = repaintTask;
		synchronized (eventQueue) {
			pendingTasks.add(task);
			eventQueue.notifyAll();
		}
	}

	@Override
	public final boolean canSetProperty(int number, NumericValue value) {
		switch (number) {
		case 31748:
		case 31749:
			// 31748 and 31749, the properties a type-561 event fills with x and y, refuse values
			// of zero or less; null goes on to the superclass.
			if (value != null && value.intValue() <= 0)
				return false;
		}
		return super.canSetProperty(number, value);
	}

	public final void setInitialSelectControl(AbstractControl control) {
		initialSelectControl = control;
		putValue(8193, control);
	}

	@Override
	public final NumericValue getArrayProperty(NumericValue name, NumericValue index) {
		switch (name.intValue()) {
		case 32000:
			// 32000 reads a slot's kind and 32001 its value; the index counts from 1 and grows the
			// list as statusEntry does.
			return new IntValue(statusEntry(index.intValue()).kind);
		case 32001:
			return statusEntry(index.intValue()).value;
		}
		return super.getArrayProperty(name, index);
	}

	@Override
	public final void applyCommand(NumericValue name, NumericValue index, NumericValue value) {
		switch (name.intValue()) {
		case 32000:
			// Marks the status list as changed once the slot exists.
			statusEntry(index.intValue()).kind = value.intValue();
			putValue(8195, status);

			// Repaints through the status pane when there is one; otherwise it queues a repaint
			// for the window's thread.
			if (statusPane != null)
				statusPane.repaintView();
			else
				scheduleRepaint();
			break;
		case 32001:
			statusEntry(index.intValue()).value = value;
			putValue(8195, status);

			if (statusPane != null)
				statusPane.repaintView();
			else
				scheduleRepaint();
			break;
		default:
			super.applyCommand(name, index, value);
		}
	}

	/**
	 * applyMap sets currentKey and pendingValue before calling putProperty. If that write comes
	 * back here with the same key and value, it is skipped once and currentKey is reset, so
	 * received changes are not sent back. Before the first takeChanges there is no map and nothing
	 * is recorded.
	 */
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

	@Override
	public final Map takeChanges() {
		Map map;
		synchronized (mapLock) {
			if (cachedMap == null) {
				cachedMap = new HashMap();
				cachedMap.putAll(getProperties());
				cachedMap.put(8194, alertIds);
				cachedMap.put(8195, status);
				AbstractControl focus;
				if ((focus = currentFocus) != null)
					cachedMap.put(8192, focus);
			}

			if (cachedMap.isEmpty())
				return null;

			map = cachedMap;
			cachedMap = new HashMap();
		}
		return map;
	}

	@Override
	public final Iterable getInvocableChildren() {
		return children;
	}

	@Override
	public final int getDepth() {
		return depth;
	}

	@Override
	public final void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public void applyMap(Map changes) {
		for (Iterator iterator = changes.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry e = (Map.Entry) iterator.next();

			currentKey = ((Integer) e.getKey()).intValue();

			// Keys 8192 to 8195 set fields directly without going through putValue; any other key
			// is written as a property.
			switch (currentKey) {
			case 8192:
				currentFocus = (AbstractControl) e.getValue();
				break;
			case 8193:
				initialSelectControl = (AbstractControl) e.getValue();
				break;
			case 8194:
				alertIds = null;
				Object[] value;
				// 8194 carries an array of Integer alert ids; null clears the set.
				if ((value = (Object[]) e.getValue()) != null) {
					alertIds = new HashSet();
					for (int i = 0; i < value.length; i++) {
						alertIds.add((Integer) value[i]);
					}
				}
				break;
			case 8195:
				// 8195 carries [value, kind] pairs in the order StatusItem.get produces them,
				// filling slots from 1; slots past the end of the array are kept.
				if ((value = (Object[]) e.getValue()) != null) {
					for (int i = 0; i < value.length; i++) {
						StatusItem item = statusEntry(i + 1);
						Object[] update = (Object[]) value[i];
						item.value = (NumericValue) update[0];
						item.kind = (Integer) update[1];
					}
					if (statusPane != null)
						statusPane.repaintView();
				}
				break;
			default:
				// Remembered so that the putValue call this write may trigger is recognised and
				// not recorded.
				pendingValue = (NumericValue) e.getValue();
				putProperty(currentKey, pendingValue);
			}
		}
	}

	@Override
	public final void clearMap() {
		// The next takeChanges starts over with a full snapshot.
		synchronized (mapLock) {
			cachedMap = null;
		}
		depth = 0;
	}

	@Override
	public final Invocable getInvocableParent() {
		return null;
	}

	@Override
	public int getType() {
		return 514;
	}

	@Override
	public final void attachChild(Invocable child) {
		// Keeps the child's own id, while add assigns a fresh one.
		AbstractControl control = (AbstractControl) child;
		super.addChild(control);
		registerChildWithId(control, control.getId());
	}

	/** Adds a control built locally and gives it the next free id. */
	public final AbstractControl add(AbstractControl control) {
		addChild(control);
		registerChildAutoId(control);
		return control;
	}

	/** Fills in the Swing parent of the window about to open: the application frame, if any. */
	public final void captureState(WindowHolder state) {
		DesktopPaneElement app = ControlRegistry.getInstance().desktopPane;
		if (app != null && app != this && app.window instanceof Frame)
			state.parentFrame = (Frame) app.window;
	}

	/** Prepares the controls on the window's thread before the Swing window is built: values and listeners. */
	public final void display() {
		// The first caller becomes the window's thread.
		if (clarionThread == null)
			clarionThread = Thread.currentThread();
		NodeIterator nodes = new NodeIterator(this);
		// Hidden, disabled and unselected-tab controls are initialized as well.
		nodes.includeHidden = nodes.includeDisabled = nodes.includeUnselectedTabs = true;
		while (nodes.hasNext())
			nodes.nextNode().initialize();
	}

	public abstract void reportLocation();

	public abstract void reportSize();

	public final void resizeChildren() {
		Container pane;
		if ((pane = rootPane) == null)
			return;
		// Each direct child is given the root pane's current size; nothing happens before the root
		// pane exists.
		Dimension area = pane.getSize();
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			AbstractControl child = (AbstractControl) iterator.next();
			child.setSize(area.width, area.height);
		}
	}

	public final void resizeChildrenPreferred() {
		Container pane;
		if ((pane = rootPane) == null)
			return;
		Dimension area = pane.getSize();
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			AbstractControl child = (AbstractControl) iterator.next();
			child.setPreferredSize(area.width, area.height);
		}
	}
}
