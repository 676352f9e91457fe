package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The client runtime: the window stack of each program thread, the accept loop, opening and
 * closing windows, message boxes, registration of controls' components, dispatch to the Swing
 * thread, colours, fonts and images. One instance.
 */
public final class ControlRegistry implements Invocable {
	public static final Logger logger = Logger.getLogger("unnamed.client");

	private static ControlRegistry instance;

	/** The window stack of each program thread. */
	public final ThreadStateRegistry threadWindows = new ThreadStateRegistry((byte) 0);

	/** The MDI application frame, if open. */
	public DesktopPaneElement desktopPane;

	/** The window that has the focus. */
	public ClarionWindow activeWindow;

	/** The modal dialog that is up, or null; controls then ignore clicks. */
	public Window modalDialog;

	private boolean active;

	private boolean suspended;

	/** Windows whose close request was accepted; accept returns false for them. */
	private final Set closing = new HashSet();

	private final List pendingTasks = new ArrayList();

	private final Map images = new HashMap();

	private int depth;

	/** The singleton. */
	public static synchronized ControlRegistry getInstance() {
		if (instance == null)
			instance = new ControlRegistry();
		return instance;
	}

	// ---------------------------------------------------------------- dispatch

	/** Runs the member asynchronously, on the Swing thread when the target asks for it. */
	public static void dispatch(Invocable target, int member, Object... args) {
		EventDispatcher.getInstance().invoke(target, member, args);
	}

	/** Runs the member and returns its result. */
	public static Object query(Invocable target, int member, Object... args) {
		return EventDispatcher.getInstance().invokeAndGet(target, member, args);
	}

	public static void invokeWithCallback(Invocable target, Callback callback, int member, Object... args) {
		EventDispatcher.getInstance().invokeWithCallback(target, callback, member, args);
	}

	// ---------------------------------------------------------------- windows and the accept loop

	/** Current and previous window of the calling thread. */
	public ClarionWindow[] windowPair() {
		ThreadState state = threadWindows.stateFor(Thread.currentThread());
		ClarionWindow current = null;
		ClarionWindow previous = null;
		synchronized (threadWindows) {
			LinkedList queue = state.queue;
			if (!queue.isEmpty())
				current = (ClarionWindow) queue.getLast();
			if (queue.size() > 1)
				previous = (ClarionWindow) queue.get(queue.size() - 2);
		}
		if (previous == null && desktopPane != current)
			previous = desktopPane;
		return new ClarionWindow[] { current, previous };
	}

	/** Prepares a window on its thread: dialog units follow the default font. */
	public void prepare(ClarionWindow window) {
		Font font = UIManager.getFont("Label.font");
		if (font == null)
			font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics metrics = new JLabel().getFontMetrics(font);
		int average = (metrics.stringWidth("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz") / 26 + 1) / 2;
		window.horizontalUnits = average;
		window.verticalUnits = metrics.getHeight();
	}

	/** Tasks queued for the window opening; walk them and then call releaseTasks. */
	public Iterable pendingTasks() {
		synchronized (pendingTasks) {
			return new ArrayList(pendingTasks);
		}
	}

	public void releaseTasks() {
		synchronized (pendingTasks) {
			pendingTasks.clear();
		}
	}

	/** Waits for the window's next event; false once the window has accepted a close. */
	public boolean accept(ClarionWindow window) {
		synchronized (closing) {
			if (closing.contains(window))
				return false;
		}
		return window.nextEvent(0) != null;
	}

	/** Ends one iteration: a close request (513, 514) or a button with standard action 15 closes the window. */
	public void endAccept(ClarionWindow window) {
		BlockingTask event = window.takeCurrentEvent();
		if (event != null) {
			if (event.type == 513 || event.type == 514) {
				synchronized (closing) {
					closing.add(window);
				}
			} else if (event.type == 1 && event.fieldIndex != 0) {
				AbstractControl source = (AbstractControl) window.getChildById(event.fieldIndex);
				NumericValue action;
				if (source != null && (action = source.findProperty(31874, false)) != null && action.intValue() == 15)
					window.postEventType(513);
			}
		}
		window.setSuspended(false);
	}

	/** The field of the calling thread's accepted (1) event, or 0. */
	public static int acceptedField() {
		ThreadState state = getInstance().threadWindows.stateFor(Thread.currentThread());
		ClarionWindow window = state.handle;
		BlockingTask event;
		if (window == null || (event = window.currentEvent) == null || event.type != 1)
			return 0;
		return event.fieldIndex;
	}

	/**
	 * On the window's own thread the window is taken off the stack and its Swing window disposed;
	 * from any other thread (close box) a close request 513 is posted.
	 */
	public static void closeWindow(ClarionWindow window) {
		if (window.clarionThread != null && Thread.currentThread() != window.clarionThread) {
			window.postEventType(513);
			return;
		}
		ControlRegistry registry = getInstance();
		ThreadState state = registry.threadWindows.stateFor(Thread.currentThread());
		synchronized (registry.threadWindows) {
			state.queue.remove(window);
			state.handle = state.queue.isEmpty() ? null : (ClarionWindow) state.queue.getLast();
			registry.threadWindows.notifyAll();
		}
		synchronized (registry.closing) {
			registry.closing.remove(window);
		}
		if (registry.desktopPane == window)
			registry.desktopPane = null;
		query(registry, 7, window);
	}

	/** Selects the control that stopped the accept-all walk (an empty required field). */
	public static void selectControl(AbstractControl control) {
		Component c = control.getComponent();
		if (c != null)
			dispatch(getInstance(), 16, control);
	}

	/** Moves the focus to the control (property 32006). */
	public static void changeFocus(ControlRegistry registry, AbstractControl control, Component component) {
		dispatch(registry, 16, control);
	}

	/** Ctrl+Tab: activates the next (dir 1) or previous (-1) MDI child; false when there is none. */
	public static boolean changePanes(ClarionWindow window, AbstractControl control, int dir) {
		DesktopPaneElement app = getInstance().desktopPane;
		JDesktopPane desk;
		if (app == null || (desk = app.desktop) == null)
			return false;
		JInternalFrame[] frames = desk.getAllFrames();
		if (frames.length < 2)
			return false;
		int i = 0;
		while (i < frames.length && !frames[i].isSelected())
			i++;
		JInternalFrame next = frames[((i + dir) % frames.length + frames.length) % frames.length];
		next.toFront();
		try {
			next.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
			return false;
		}
		return true;
	}

	/** True if the key is handled when pressed rather than typed. */
	public static boolean isHandledOnPress(KeyEvent e) {
		return e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || e.isControlDown() || e.isAltDown()
				|| e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER
				|| e.getKeyCode() == KeyEvent.VK_TAB;
	}

	public static KeyIndex keyIndex(ClarionWindow window) {
		return window.getKeyIndex(false);
	}

	/** Mnemonic mode FOCUS: focuses the control. */
	public static void invokeFirst(AbstractControl control) {
		Component c = control.getComponent();
		if (c != null)
			c.requestFocusInWindow();
	}

	/** Mnemonic mode CLICK: clicks the control. */
	public static void invokeSecond(AbstractControl control) {
		control.requestFocusOrClick();
	}

	/** The application has the focus (true) or lost it. */
	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** True while input is held off. */
	public boolean isSuspended() {
		return suspended;
	}

	// ---------------------------------------------------------------- message boxes

	/** Shows text with an OK button and returns when it is pressed. */
	public static void showMessage(PaddedText text) {
		showMessageBox(text, new PaddedText(""), "\u00ff\u0001\u0001\u007f");
	}

	/**
	 * Shows a message box and returns the number of the button pressed. options: icon, buttons
	 * (MessageBoxFlags bits), default button, and a closing marker.
	 */
	public static int showMessageBox(PaddedText text, PaddedText title, String options) {
		int buttons = options.length() > 1 ? options.charAt(1) & 0xFF : 1;
		if (buttons == 0)
			buttons = 1;
		int defaultButton = options.length() > 2 ? options.charAt(2) : 0;
		BlockingResult result = new BlockingResult();
		JDialog dialog = new JDialog((Frame) null, title.toString().trim(), true);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		KeyButtonMapper keys = new KeyButtonMapper();
		JPanel row = new JPanel();
		for (int bit = 1; bit <= 0x80; bit <<= 1) {
			if ((buttons & bit) == 0)
				continue;
			String name = MessageBoxFlags.describeFlags(bit);
			JButton button = new JButton(name);
			button.setActionCommand(String.valueOf(bit));
			button.addActionListener(new DialogResultAction(dialog, result));
			button.addKeyListener(keys);
			keys.buttons.put((int) name.charAt(0), button);
			row.add(button);
			if (bit == defaultButton || dialog.getRootPane().getDefaultButton() == null)
				dialog.getRootPane().setDefaultButton(button);
		}
		JLabel label = new JLabel(text.toString().trim());
		label.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 15, 5, 15));
		dialog.getContentPane().add(label, "Center");
		dialog.getContentPane().add(row, "South");
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.setVisible(true);
		} else {
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		}
		return result.waitForResult();
	}

	/** Event-type names for logs. */
	public static String nameOf(int eventType) {
		switch (eventType) {
		case 1: return "Accepted";
		case 2: return "NewSelection";
		case 15: return "AlertKey";
		case 16: return "PreAlertKey";
		case 21: return "TabChanging";
		case 26: return "Rejected";
		case 257: return "Selected";
		case 513: return "CloseWindow";
		case 514: return "CloseDown";
		case 515: return "OpenWindow";
		case 549: return "Completed";
		case 560: return "Moved";
		case 561: return "Sized";
		}
		return String.valueOf(eventType);
	}

	/** Drops the cached images. */
	public static void cleanup() {
		ControlRegistry registry = getInstance();
		synchronized (registry.images) {
			registry.images.clear();
		}
	}

	// ---------------------------------------------------------------- components

	/** Installs the shared listeners on a control's component. */
	public void register(ClarionWindow window, JComponent component, boolean editable, boolean flag, AbstractControl control) {
		component.putClientProperty("clarion", control);
		component.addKeyListener(new KeyDispatcher(this, window, control, editable, !flag));
		component.addFocusListener(new FocusGainListener(control, component));
		component.addMouseListener(new MouseClickListener(control));
		component.addMouseListener(new MouseRightClickListener(control));
		control.addListener(new FocusActionListener(this, control, component));
		control.addListener(new ComponentActionListener(this, component, control));
		updateComponent(component, control);
	}

	/** Applies the font (31760 name, 31761 size, 31763 style) and colours (31994 background, 31841 text). */
	public void updateComponent(Component component, PropertyHolder holder) {
		Font font = fontFor(component, holder);
		if (font != null)
			component.setFont(font);
		Color background = getColor(holder, 31994);
		if (background != null)
			component.setBackground(background);
		Color foreground = getColor(holder, 31841);
		if (foreground != null)
			component.setForeground(foreground);
	}

	/** The font the holder's properties ask for, or null when they ask for none. */
	public Font fontFor(Component component, PropertyHolder holder) {
		NumericValue name = holder.lookupProperty(31760);
		NumericValue size = holder.lookupProperty(31761);
		NumericValue style = holder.lookupProperty(31763);
		if (name == null && size == null && style == null)
			return null;
		Font base = component.getFont();
		if (base == null)
			base = new Font("Dialog", Font.PLAIN, 12);
		String family = name != null && name.toString().trim().length() > 0 ? name.toString().trim() : base.getFamily();
		int points = size != null && size.intValue() > 0 ? size.intValue() : base.getSize();
		int s = style != null ? style.intValue() : 0;
		// Weight 700 and more is bold; 0x1000 is italic.
		int awtStyle = (s % 0x1000 >= 700 ? Font.BOLD : Font.PLAIN) | ((s & 0x1000) != 0 ? Font.ITALIC : 0);
		return new Font(family, awtStyle, points);
	}

	/** True when text fields need 3 pixels more at top and bottom. */
	public static boolean needsFieldInsets() {
		return !getInstance().isNativeLookAndFeel();
	}

	public boolean isNativeLookAndFeel() {
		return UIManager.getLookAndFeel().isNativeLookAndFeel();
	}

	/** The extra font size that scales windows, or null. */
	public NumericValue getBaseValue() {
		Integer base = Integer.getInteger("clarion.fontbase");
		return base == null ? null : new IntValue(base.intValue());
	}

	// ---------------------------------------------------------------- colours

	/**
	 * Converts a colour code: 0xBBGGRR, or a system colour 0x80000000 + index; -1 (none) gives null.
	 */
	public static Color toColor(int code) {
		if (code == -1)
			return null;
		if ((code & 0x80000000) != 0) {
			switch (code & 0xFF) {
			case 0x05: return UIManager.getColor("window");
			case 0x08: return UIManager.getColor("windowText");
			case 0x0D: return UIManager.getColor("textHighlight");
			case 0x0E: return UIManager.getColor("textHighlightText");
			case 0x0F: return UIManager.getColor("control");
			case 0x10: return UIManager.getColor("controlShadow");
			case 0x11: return UIManager.getColor("textInactiveText");
			case 0x12: return UIManager.getColor("controlText");
			case 0x14: return UIManager.getColor("controlHighlight");
			}
			return null;
		}
		return new Color(code & 0xFF, (code >> 8) & 0xFF, (code >> 16) & 0xFF);
	}

	/** The colour of a holder's property, or null when unset. */
	public static Color getColor(PropertyHolder holder, int pid) {
		NumericValue v = holder.findProperty(pid, true);
		if (v == null)
			return null;
		return toColor(v.intValue());
	}

	// ---------------------------------------------------------------- images

	/** The image of a file, scaled when width and height are positive; cached. */
	public Image getImage(String name, int width, int height) {
		String key = imageKey(name, width, height);
		Image image = getCachedImage(key);
		if (image != null)
			return image;
		image = readImage(name.trim());
		if (image == null)
			return null;
		MediaTracker tracker = new MediaTracker(new JLabel());
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (tracker.isErrorID(0))
			return null;
		if (width > 0 && height > 0)
			image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		cacheImage(key, image);
		return image;
	}

	private static String imageKey(String name, int width, int height) {
		return name.trim() + "#" + width + "x" + height;
	}

	/** Reads a named image through member 12: a local file, or the server's data when connected. */
	private Image readImage(String name) {
		try {
			Object data = EventDispatcher.getFallback().invokeAndGet(this, 12, name);
			InputStream in = data instanceof byte[] ? new java.io.ByteArrayInputStream((byte[]) data) : (InputStream) data;
			if (in == null)
				return null;
			try {
				return decodeImage(in, name, null, -1, -1, false);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Loads an image and waits for it; a wait on the session's processor hands the session to a new one [ImageFuture]. */
	public Image loadImage(String name, int width, int height) {
		ImageFuture future = new ImageFuture((byte) 0);
		loadImage(name, width, height, width > 0 && height > 0, future);
		return future.get();
	}

	/** Loads in the background and hands the image to the callback. */
	public void loadImage(String name, int width, int height, boolean scale, ImageCallback callback) {
		// A cached image is handed over at once: the list renderer draws an icon only when it is there on the paint.
		Image cached = getCachedImage(imageKey(name, scale ? width : -1, scale ? height : -1));
		if (cached != null) {
			callback.onImageLoaded(cached);
			return;
		}
		Thread loader = new Thread(() -> callback.onImageLoaded(getImage(name, scale ? width : -1, scale ? height : -1)), "image " + name);
		loader.setDaemon(true);
		loader.start();
	}

	public Icon createIcon(Image image, String name) {
		if (image == null)
			return null;
		return new ImageIcon(image, name);
	}

	public Icon iconFor(String name, int width, int height) {
		return createIcon(getImage(name, width, height), name);
	}

	/** The image whose data a value holds. */
	public Image toImage(NumericValue value) {
		if (value == null)
			return null;
		return decodeImage(new java.io.ByteArrayInputStream(value.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)), null, null, -1, -1, false);
	}

	public Image getCachedImage(String key) {
		synchronized (images) {
			return (Image) images.get(key);
		}
	}

	public void cacheImage(String key, Image image) {
		synchronized (images) {
			images.put(key, image);
		}
	}

	/**
	 * Reads an image from a stream as it comes; null when it can't be read. The key, page, zoom and cache flag are those
	 * of a page image (StreamLoadCallback): they name it, the image itself is not scaled here.
	 */
	public static Image decodeImage(InputStream in, String name, String key, int page, int zoom, boolean cacheable) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		Image image;
		try {
			while ((n = in.read(buf)) > 0)
				bytes.write(buf, 0, n);
			byte[] data = bytes.toByteArray();
			// An icon directory (.ico) starts 0, 0, 1, 0.
			image = data.length > 3 && data[0] == 0 && data[1] == 0 && data[2] == 1 && data[3] == 0
					? ((ImageHolder) ObjectCodec.readIcons(new java.io.ByteArrayInputStream(data)).get(0)).image
					: ImageIO.read(new java.io.ByteArrayInputStream(data));
		} catch (IOException e) {
			return null;
		}
		if (image == null)
			image = Toolkit.getDefaultToolkit().createImage(bytes.toByteArray());
		return image;
	}

	// ---------------------------------------------------------------- Invocable: members run on the Swing thread

	/** Members: 6 opens a window (current, previous, state), 7 closes one, 15 a window got the focus, 16 focuses a control, 12 opens a named image file as a stream. */
	@Override
	public Object handleEvent(int member, Object... args) {
		switch (member) {
		case 6:
			openWindow((ClarionWindow) args[0], (ClarionWindow) args[1], (WindowHolder) args[2]);
			break;
		case 7:
			disposeWindow((ClarionWindow) args[0]);
			break;
		case 15:
			activeWindow = (ClarionWindow) args[0];
			break;
		case 12:
			try {
				return new DataSourceInputStream(EventDispatcher.getFallback().openFile((String) args[0]));
			} catch (java.io.FileNotFoundException e) {
				return null;
			}
		case 16:
			AbstractControl control = (AbstractControl) args[0];
			Component c = control.getComponent();
			if (c != null) {
				new LayoutPassRunner(control).run();
				c.requestFocusInWindow();
			}
			break;
		}
		return null;
	}

	/** Builds the Swing window of a ClarionWindow and its controls, and shows it. */
	private void openWindow(ClarionWindow w, ClarionWindow previous, WindowHolder state) {
		if (previous != null && previous.window instanceof Dialog)
			state.dialog = (Dialog) previous.window;
		else if (previous != null && previous.window instanceof Frame)
			state.frame = (Frame) previous.window;
		w.setOpenMonitor(new PrioritizedTask());
		Window owner = state.dialog != null ? state.dialog : state.frame != null ? state.frame : state.parentFrame;
		JPanel content = new NoOptimizePanel();
		content.setLayout(null);
		Container window;
		JRootPane root;
		if (w instanceof DesktopPaneElement) {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			JDesktopPane desk = new JDesktopPane();
			((DesktopPaneElement) w).desktop = desk;
			frame.setContentPane(content);
			content.setLayout(new java.awt.BorderLayout());
			content.add(desk, "Center");
			root = frame.getRootPane();
			window = frame;
		} else if (w.hasProperty(31856) && desktopPane != null && desktopPane.desktop != null) {
			JInternalFrame frame = new JInternalFrame("", true, true, true, true);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.setContentPane(content);
			frame.addInternalFrameListener(new InternalFrameHandler(this, w, w, frame, w.openMonitor));
			desktopPane.desktop.add(frame);
			root = frame.getRootPane();
			window = frame;
		} else {
			JDialog dialog = new JDialog(owner);
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.setContentPane(content);
			root = dialog.getRootPane();
			window = dialog;
		}
		w.window = window;
		w.contentPane = content;
		w.rootPane = root;
		window.setFocusTraversalPolicy(new DefaultComponentFocusPolicy());
		NumericValue title = w.findProperty(31744, true);
		if (window instanceof Dialog)
			((Dialog) window).setTitle(title == null ? "" : title.toString().trim());
		else if (window instanceof Frame)
			((Frame) window).setTitle(title == null ? "" : title.toString().trim());
		else
			((JInternalFrame) window).setTitle(title == null ? "" : title.toString().trim());
		for (Iterator it = w.children.iterator(); it.hasNext();) {
			AbstractControl control = (AbstractControl) it.next();
			control.createComponent(w instanceof DesktopPaneElement ? ((DesktopPaneElement) w).desktop : content);
		}
		w.layout();
		NumericValue width = w.findProperty(31748, false);
		NumericValue height = w.findProperty(31749, false);
		if (width != null && height != null)
			content.setPreferredSize(new Dimension(w.unscaleX(width.intValue()), w.unscaleY(height.intValue())));
		if (window instanceof Window) {
			((Window) window).pack();
			w.insets = ((Window) window).getInsets();
			((Window) window).addWindowListener(new WindowFocusListener(this, w, w.openMonitor));
		} else {
			((JInternalFrame) window).pack();
			w.insets = ((JInternalFrame) window).getInsets();
		}
		NumericValue x = w.findProperty(31746, false);
		NumericValue y = w.findProperty(31747, false);
		if (x != null && y != null)
			window.setLocation(w.unscaleX(x.intValue()), w.unscaleY(y.intValue()));
		else if (window instanceof Window)
			((Window) window).setLocationRelativeTo(owner);
		window.addComponentListener(new LocationTracker(window, w));
		w.sequenced = true;
		w.handleEvent(9);
		window.setVisible(!w.hasProperty(31845));
	}

	private void disposeWindow(ClarionWindow w) {
		Container window = w.window;
		if (window instanceof Window)
			((Window) window).dispose();
		else if (window instanceof JInternalFrame)
			((JInternalFrame) window).dispose();
		if (activeWindow == w)
			activeWindow = null;
		// a window the server closes leaves its thread's windows too
		synchronized (threadWindows) {
			for (Iterator it = threadWindows.states.values().iterator(); it.hasNext();) {
				ThreadState state = (ThreadState) it.next();
				if (state.queue.remove(w) && state.handle == w)
					state.handle = state.queue.isEmpty() ? null : (ClarionWindow) state.queue.getLast();
			}
		}
		w.onDetach();
	}

	@Override
	public IdNameMap eventNames() {
		return new IdNameMap().put(6, "OPEN_WINDOW").put(7, "CLOSE_WINDOW").put(12, "OPEN_STREAM")
				.put(15, "WINDOW_FOCUS").put(16, "SELECT");
	}

	@Override
	public boolean runsOnSwingThread(int member) {
		// 12 opens a stream and may render a report page whose images wait for the session: it runs on the session's
		// processor, which an image wait hands over to a new one [ImageFuture]
		return member != 12;
	}

	@Override
	public boolean runsDirectly(int member) {
		return false;
	}

	@Override
	public void clearMap() {
		depth = 0;
	}

	@Override
	public void attachChild(Invocable child) {
	}

	@Override
	public Map takeChanges() {
		return null;
	}

	@Override
	public void applyMap(Map changes) {
	}

	@Override
	public Iterable getInvocableChildren() {
		List all = new ArrayList();
		synchronized (threadWindows) {
			for (Iterator it = threadWindows.states.values().iterator(); it.hasNext();)
				all.addAll(((ThreadState) it.next()).queue);
		}
		return all;
	}

	@Override
	public Invocable getInvocableParent() {
		return null;
	}

	@Override
	public int getDepth() {
		return depth;
	}

	@Override
	public void setDepth(int depth) {
		this.depth = depth;
	}

	@Override
	public int getType() {
		return 0;
	}
}
