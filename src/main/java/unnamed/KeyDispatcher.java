/*
 * Turns Swing key events for one window into dispatcher items and shortcut actions. keyPressed and
 * keyTyped both funnel into handleKey, with ControlRegistry.isHandledOnPress choosing which of the
 * two handles a given key. handleKey tries in turn the Ctrl+F2 and Ctrl+F3 debug keys, keys
 * accepted by the focused control or the window's alert list, bindings found by matchChord,
 * Escape, the two pane-switching keys, and finally a plain key item when consumeOnPress is set.
 * Accepted keys are posted as a broadcast preview item of type 16 followed by a key item of type
 * 15.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class KeyDispatcher implements KeyListener {
	private ClarionWindow window;
	private AbstractControl keyTarget;
	private boolean consumeOnPress;
	private boolean allowMnemonics;
	private ControlRegistry owner;

	KeyDispatcher(ControlRegistry registry, ClarionWindow window, AbstractControl control, boolean consumeOnPress, boolean allowMnemonics) {
		owner = registry;

		this.window = window;
		keyTarget = control;
		this.consumeOnPress = consumeOnPress;
		this.allowMnemonics = allowMnemonics;
	}

	private void handleKey(KeyEvent event) {
		// Key code, character and modifier bits are computed once and reused by every item posted
		// below.
		int keyCode = KeyCodeMapper.getInstance().toKeyCode(event);
		int charCode = KeyCodeMapper.getCharCode(event);
		int modifiers = KeyCodeMapper.getModifierBits(event);

		// An event already consumed, by another listener or an earlier step, gets no further
		// handling.
		if (event.isConsumed()) 
			return;
		

		// Ctrl+F2 opens the window editor
		if ((event.getKeyCode() == KeyEvent.VK_F2) && ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)) {
			new WindowEditor(window);
			event.consume();
			return;
		}

		// Ctrl+F3 shows a dump of every thread's window and its controls
		if ((event.getKeyCode() == KeyEvent.VK_F3) && ((event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)) {
			BackgroundJob job = BackgroundJob.getInstance();
			ControlRegistry registry = ControlRegistry.getInstance();
			StringBuilder builder = new StringBuilder();
			// Every thread state gets a THREAD line; its window and controls are appended only
			// when it has a window handle.
			for (ThreadState entry : (Collection<ThreadState>) registry.threadWindows.states.values()) {
				builder.append("THREAD:").append(entry.thread).append('\n');
				ClarionWindow threadWindow;
				if ((threadWindow = entry.handle) != null) {
					threadWindow.describe(builder);
					builder.append('\n');
					NodeIterator nodes;
					(nodes = new NodeIterator(threadWindow)).wrapAround = false;
					nodes.includeHidden = true;
					nodes.includeDisabled = true;
					nodes.includeUnselectedTabs = true;
					while (nodes.hasNext()) {
						nodes.nextNode().describe(builder);
						builder.append('\n');
					}
				}
			}
			job.show(builder.toString());
			job.close();
			event.consume();
			return;
		}

		boolean accepted = false;
		AbstractControl control = null;
		// The focused control is asked first; a key matched only by the window's alert list is
		// accepted with control left null.
		if ((keyTarget != null) && (keyTarget.accepts(keyCode))) {
			accepted = true;
			control = keyTarget;
		}

		if (!accepted) {
			if (window.alertIds != null ? window.alertIds.contains(Integer.valueOf(keyCode)) : false) {
				accepted = true;
			}
		}
		// Unaccepted batch events are delivered and consumed at once, so they never reach the
		// binding, Escape or pane steps below.
		if (!accepted && (event instanceof BatchKeyEvent)) {
			((BatchKeyEvent) event).deliver();
			event.consume();
			return;
		}
		boolean dispatched = false;
		if (accepted) {
			IntTripleItem previewItem;
			(previewItem = new IntTripleItem(16, control, keyCode, charCode, modifiers)).broadcast = true;
			window.postToDispatcher(previewItem);
			if (!previewItem.isCompleted()) {
				if ((event instanceof BatchKeyEvent))
					event.consume();
			} else {
				event.consume();
				if ((event instanceof BatchKeyEvent)) {
					((BatchKeyEvent) event).deliver();
				}
			}

			IntTripleItem keyItem = new IntTripleItem(15, control, keyCode, charCode, modifiers);
			window.postToDispatcher(keyItem);
			dispatched = true;
		}
		Selectable selectable;
		// Enter (code 13) on a modified Selectable focused control calls selectAll; if the control
		// then reports unmodified, the event is consumed and handling stops.
		if ((!event.isConsumed()) && (keyCode == 13) && (keyTarget != null) && ((keyTarget instanceof Selectable)))
			if ((selectable = (Selectable) keyTarget).isModified()) {
				selectable.selectAll();
				if (!selectable.isModified()) {
					event.consume();
					return;
				}
			}
		// Once an accepted key has been posted, binding, Escape and pane handling are skipped.
		if (dispatched) return;

		if (matchChord(event)) return;

		// Key code 27 is always consumed and posts window event 513.
		if (keyCode == 27) {
			event.consume();
			window.postEventType(513);

			return;
		}
		// Codes 521 and 777 move panes with step 1 and -1; the event is consumed only when
		// changePanes reports success, otherwise handling falls through.
		if ((keyCode == 521) && (ControlRegistry.changePanes(window, keyTarget, 1))) {
			event.consume();
			return;
		}

		if ((keyCode == 777) && (ControlRegistry.changePanes(window, keyTarget, -1))) {
			event.consume();
			return;
		}

		// With consumeOnPress, keys that isHandledOnPress rejects are consumed here and posted as
		// a key item for the focused control.
		if (consumeOnPress) {
			if (!ControlRegistry.isHandledOnPress(event)) {
				event.consume();
				IntTripleItem typedItem = new IntTripleItem(15, keyTarget, keyCode, charCode, modifiers);
				window.postToDispatcher(typedItem);
			}
		}
	}

	// Looks up a key binding for the focused control or the window and triggers the bound control.
	private boolean matchChord(KeyEvent event) {
		KeyIndex index;
		// A window without a key index has no bindings, so the event is left to the later steps in
		// handleKey.
		if ((index = ControlRegistry.keyIndex(window)) == null) return false;
		int code;
		// Letters A-Z (65-90) and digits 0-9 (48-57) match bindings only when allowMnemonics is
		// set; otherwise they fall straight through.
		if ((((code = KeyCodeMapper.getInstance().toKeyCode(event)) >= 65) && (code <= 90)) || ((code >= 48) && (code <= 57))) {
			if (!allowMnemonics) return false;
		}

		// Codes absent from the index are rejected before any controls are walked.
		if (!index.keys.contains(code)) return false;
		NodeIterator nodes;
		if (keyTarget != null) {
			// A focused IntFilter that accepts the code claims the key before any binding search;
			// otherwise the walk starts at the focused control, or at the window when nothing has
			// focus.
			if (((keyTarget instanceof IntFilter)) && (((IntFilter) keyTarget).accept(code))) {
				event.consume();
				return true;
			}

			nodes = new NodeIterator(keyTarget, false);
		} else {
			nodes = new NodeIterator(window);
		}

		while (nodes.hasNext()) {
			KeyEntry match = null;
			int wanted = code;
			AbstractControl control = nodes.nextNode();
			int id = control.getId();

			List entries;
			// Bindings are looked up by control id, and the first entry with the same code wins.
			if ((entries = (List) index.entriesByKey.get(id)) != null) {
				Iterator entryIterator = entries.iterator();
				while (entryIterator.hasNext()) {
					KeyEntry entry = (KeyEntry) entryIterator.next();
					if (entry.code == wanted) {
						match = entry;
						break;
					}
				}
			}

			if (match != null) {
				// A positive count retargets the binding to the node that many steps further on,
				// counting unselected tabs; e.g. count 2 triggers the second node after the bound
				// control.
				if (match.count > 0) {
					NodeIterator skipper;
					(skipper = new NodeIterator(control, false)).includeUnselectedTabs = true;

					for (int m = 0; m < match.count; m++) {
						control = skipper.nextNode();
					}
				}
				// A null target from the skip means this node yields no action and the walk
				// continues.
				if (control != null) {
					if (control instanceof IntFilter) {
						if (((IntFilter) control).accept(code)) {
							event.consume();
							return true;
						}
					} else {
						// FOCUS mode calls invokeFirst and any other mode invokeSecond; either way
						// the event is consumed and the search ends.
						if (match.mode == ModeConstants.FOCUS)
							ControlRegistry.invokeFirst(control);
						else {
							ControlRegistry.invokeSecond(control);
						}
						event.consume();
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		// keyPressed handles only keys isHandledOnPress accepts, and keyTyped only those it
		// rejects, so the two checks split keys between the two events.
		if (ControlRegistry.isHandledOnPress(event)) handleKey(event);
	}

	@Override
	public final void keyReleased(KeyEvent event) {
	}

	@Override
	public final void keyTyped(KeyEvent event) {
		if (!ControlRegistry.isHandledOnPress(event)) handleKey(event);
	}
}
