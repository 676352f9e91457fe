/*
 * Wraps a Swing text component as a control whose content mirrors a held value. The component is a
 * plain JTextArea or a JTextPane with an HTML or RTF kit, chosen from the document type property.
 * createComponent builds it inside a scroll pane, and loadContent pushes the value into it with
 * forcedUpdate raised for the duration. handleEvent routes numbered commands into executeAction,
 * applyAction and the selection helpers; these cover style actions, attribute queries,
 * replace-all, HTML insertion and printing. Changing the type property rebuilds the component
 * through resetComponent and drops the undo history.
 */
package unnamed;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * The value object is created in initialize if absent. The Swing parts exist only between
 * createComponent and onDetach.
 */
public final class RichTextEditor extends AbstractControl {

	/**
	 * Either a JTextArea for plain text or a JTextPane with an HTML or RTF kit. It is null before
	 * createComponent and after onDetach, so styled helpers go through getPane, which also returns
	 * null in the plain case.
	 */
	public JTextComponent textComponent;
	JScrollPane scrollPane;
	/**
	 * True only while this class writes into the document or the value itself, in loadContent and
	 * commands 9 and 10. Each of those resets it in a finally block, so an exception cannot leave
	 * it set.
	 */
	boolean forcedUpdate;
	/**
	 * Cleared at the end of updateValue; read and written as property 31899.
	 */
	boolean modified;
	private ValueChangeListener listener;
	CompletionAction acceptor;
	Runnable refreshTask = new RefreshTask(this);
	/**
	 * Created lazily on the first appendText from the textComponent present at that moment;
	 * onDetach clears it.
	 */
	private SelectionTracker textAppender;
	/**
	 * Created lazily by getUndoManager and set to null whenever createComponent or resetComponent
	 * builds a component.
	 */
	UndoManager undoManager;
	/**
	 * getUndoManager ends and clears this before it returns the manager.
	 */
	CompoundEdit compoundEdit;
	String lastEditName;
	Timeout timeout;
	/**
	 * Raw list of the AttributeUpdater objects added by addStyleListener; notifyStyleListeners
	 * casts it back to that type.
	 */
	List styleListeners;

	@Override
	public final boolean canTakeFocus() {
		return true;
	}

	@Override
	public final int getType() {
		return 17;
	}

	@Override
	protected final Object[] getUpdateArgs() {
		return new Object[] {
			value
		};
	}

	@Override
	protected final void updateValue(Object... args) {
		// This is an identity check. A different object is copied into the held value with
		// setObject, while the held object itself needs no copy.
		if (args[0] != value) {
			value.setObject(args[0]);
		}
		JTextComponent t = textComponent;
		if (t == null) {
			return;
		}
		// A JTextPane whose kit is not RTF counts as html. If the kinds match, only the content is
		// reloaded; if they differ, resetComponent builds a new component.
		String type = getDocumentType();
		String currentType = "plain";
		if (t instanceof JTextPane) {
			Object kit = ((JTextPane)t).getEditorKit();
			currentType = kit instanceof RTFEditorKit ? "rtf" : "html";
		}
		if (type.equals(currentType)) {
			setContent(t);
		} else {
			resetComponent();
		}
		// Puts the caret of t after its last character, so a 42-character document gets dot 42,
		// and clears modified.
		t.getCaret().setDot(t.getDocument().getLength());
		modified = false;
	}

	@Override
	public final void onDetach() {
		// createComponent returns early while textComponent is set, so nulling it here lets a
		// later call build a new component.
		textComponent = null;
		scrollPane = null;
		forcedUpdate = false;
		listener = null;
		modified = false;
		acceptor = null;
		textAppender = null;
		super.onDetach();
	}

	/**
	 * Empty strings skip replaceSelection; the tracker is created once, from the component current
	 * at the first call.
	 */
	void appendText(String str) {
		if (textAppender == null) {
			textAppender = new SelectionTracker(textComponent);
		}
		if (str.length() > 0) {
			textAppender.replaceSelection(str);
		}
	}

	@Override
	protected final void appendDetails(StringBuilder out) {
		super.appendDetails(out);
		appendField(out, "field", textComponent);
		appendField(out, "scroll", scrollPane);
		appendField(out, "forcedUpdate", forcedUpdate);
		appendField(out, "listener", listener);
		appendField(out, "modified", modified);
		appendField(out, "accept", acceptor);
	}

	@Override
	public final BooleanHandler getHandler() {
		return acceptor;
	}

	@Override
	public final boolean isTextEntry() {
		return true;
	}

	@Override
	public final IdNameMap eventNames() {
		// Ids 100 to 107 match the command branches in handleEvent.
		IdNameMap table = super.eventNames();
		return table
			.put(100, "APPLY_STYLE")
			.put(101, "GET_STYLE")
			.put(102, "LINK_MODIFIER")
			.put(103, "GET_HTML")
			.put(104, "SET_HTML")
			.put(105, "REPLACE_ALL")
			.put(106, "ADD_HTML")
			.put(107, "PRINT");
	}

	/**
	 * Ends any open compoundEdit before handing out the manager, so each style command that calls
	 * this closes the grouped edit in progress first. The manager itself is created on first use.
	 */
	private UndoManager getUndoManager() {
		if (compoundEdit != null) {
			compoundEdit.end();
			compoundEdit = null;
		}
		if (undoManager == null) {
			undoManager = new UndoManager();
		}
		return undoManager;
	}

	/**
	 * Returns the attributes newly typed text would get. With no selection and the caret at the
	 * very end, these are the kit's input attributes; otherwise they are the attributes of the
	 * character element at the selection start. Returns null for the plain JTextArea.
	 */
	public final AttributeSet getCaretAttributes() {
		StyledEditorKit kit;
		JTextPane pane = getPane();
		if (pane == null) {
			return null;
		}
		int start = pane.getSelectionStart();
		int end = pane.getSelectionEnd();
		if (end == pane.getDocument().getLength() && start == end) {
			kit = getStyledEditorKit();
			return kit.getInputAttributes();
		} else {
			return pane.getStyledDocument().getCharacterElement(start).getAttributes();
		}
	}

	/**
	 * Registers the listener. If a styled pane exists, it sends the listener the current character
	 * and paragraph attributes at once, so the linked control shows the caret's style without
	 * waiting for a caret move.
	 */
	private void addStyleListener(AttributeUpdater listener) {
		if (styleListeners == null) {
			styleListeners = new LinkedList();
		}
		styleListeners.add(listener);
		if (getPane() == null) {
			return;
		}
		AttributeSet character = getCaretAttributes();
		AttributeSet paragraph;
		JTextPane pane = getPane();
		if (pane == null) {
			paragraph = null;
		} else {
			int caretPosition = pane.getSelectionStart();
			paragraph = pane.getStyledDocument().getParagraphElement(caretPosition).getAttributes();
		}
		listener.onAttributesChanged(character, paragraph);
	}

	/**
	 * Arguments are search and replacement pairs: args[0] becomes args[1], args[2] becomes
	 * args[3], and so on. Matching ignores case because both the search strings and a copy of the
	 * text are lower-cased. Replacements are inserted as given, carrying the attributes of the
	 * first replaced character.
	 */
	private void replaceStrings(String... args) {
		if (args.length == 0) {
			return;
		}
		JTextPane pane = getPane();
		if (pane == null) {
			return;
		}
		// Lower-cases the search strings in place in the caller's array.
		for (int i = 0; i < args.length; i += 2) {
			args[i] = args[i].toLowerCase();
		}
		StyledDocument doc = pane.getStyledDocument();
		try {
			String contents = doc.getText(0, doc.getLength()).toLowerCase();
			// Each pass replaces the earliest match of any search string; an empty one matches
			// nothing. If two pairs match at the same index, the earlier pair wins because the
			// comparison is strict.
			for (int i = 0; i < contents.length(); ) {
				int pos = -1;
				int which = -1;
				for (int j = 0; j < args.length; j += 2) {
					int newPos = contents.indexOf(args[j], i);
					if (newPos >= 0 && args[j].length() > 0 && (pos == -1 || newPos < pos)) {
						pos = newPos;
						which = j;
					}
				}
				if (which == -1) {
					return;
				}
				AttributeSet attr = doc.getCharacterElement(pos).getAttributes();
				doc.remove(pos, args[which].length());
				doc.insertString(pos, args[which + 1], attr);
				// Scanning resumes after the inserted text, so a replacement that contains its own
				// search string is not replaced again. For example, the pair ("a","aa") on "a"
				// gives "aa", i becomes 2, and the loop ends.
				i = pos + args[which + 1].length();
				// The text is re-read because each replacement shifts later offsets.
				contents = doc.getText(0, doc.getLength()).toLowerCase();
			}
		} catch (BadLocationException betterNotHappen) {
			betterNotHappen.printStackTrace();
			return;
		}
	}

	/**
	 * Links another control to this editor for one named action. A Button with COLOR gets a color
	 * chooser listener, a MnemonicButtonBase gets a toggle listener, and a PlaceholderWidget gets
	 * a font sync listener after its choice list is filled. Unknown names print a message and link
	 * nothing; other control types are ignored.
	 */
	private void applyAction(String action, AbstractControl control) {
		EditorAction editorAction = EditorAction.fromName(action);
		if(editorAction == null) {
			System.out.println("Missing! " + action);
			return;
		}
		if (editorAction == EditorAction.COLOR && control instanceof Button) {
			addStyleListener(new ColorChooserAction(this, (Button)control, editorAction));
			return;
		}
		if (control instanceof MnemonicButtonBase) {
			addStyleListener(new StyleToggleListener(this, (MnemonicButtonBase)control, editorAction));
			return;
		} else if (control instanceof PlaceholderWidget) {
			PlaceholderWidget box = (PlaceholderWidget)control;
			QueueData ctrl = box.getQueue();
			// Only fill in the choices when the list is still empty
			if (ctrl.getRowCount() == 0) {
				StyledEditorKit kit = getStyledEditorKit();
				// Choices depend on the kit. HTML offers three logical families and seven sizes;
				// RTF offers every installed font family and sixteen sizes. A plain component adds
				// no rows.
				Object[] choices = new Object[0];
				if (kit instanceof HTMLEditorKit) {
					if (editorAction == EditorAction.FONT) {
						choices = new String[] {"SansSerif", "Serif", "Monospaced"};
					}
					if (editorAction == EditorAction.FONT_SIZE) {
						choices = new Integer[] {8, 10, 12, 14, 18, 24, 32};
					}
				}
				if (kit instanceof RTFEditorKit) {
					if (editorAction == EditorAction.FONT_SIZE) {
						choices = new Integer[] {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
					}
					if (editorAction == EditorAction.FONT) {
						GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
						choices = env.getAvailableFontFamilyNames();
					}
				}
				// Each choice is written to column 1 of the current row before the queue moves on
				// to the next row.
				for (Object choice : choices) {
					ctrl.columnAt(1).setObject(choice);
					ctrl.nextRow();
				}
			}
			addStyleListener(new FontSyncListener(this, (PlaceholderWidget)control, editorAction));
		}
	}

	/**
	 * Sends command 100 (APPLY_STYLE) through the registry, so it reaches executeAction by way of
	 * handleEvent.
	 */
	public final void postAction(String action, NumericValue cmd) {
		ControlRegistry.dispatch(this, 100, new Object[] {action, cmd});
	}

	/**
	 * "plain" returns the raw document text, "format" returns the kit-serialized markup, and any
	 * other mode returns an empty string. A failed plain read falls through to that same empty
	 * string.
	 */
	private String getContent(String mode) {
		if (mode.equals("plain")) {
			try {
				return textComponent.getDocument().getText(0, textComponent.getDocument().getLength());
			} catch (BadLocationException betterNotHappen) {
				betterNotHappen.printStackTrace();
			}
		}
		if (mode.equals("format")) {
			return serializeContent(textComponent);
		}
		return "";
	}

	/**
	 * Runs one named action against the current selection. The branches are separate ifs rather
	 * than an else chain; only the pane-null checks, a matched kit action and INSERT's error path
	 * return early.
	 */
	private void executeAction(String action, NumericValue cmd) {
		EditorAction editorAction = EditorAction.fromName(action);
		if (editorAction == null) {
			return;
		}
		if (editorAction.type == EditorAction.TYPE_CHARACTER) {
			// Called only for its side effect of ending any open compound edit before the change.
			getUndoManager();
			MutableAttributeSet set = new SimpleAttributeSet();
			// A non-zero command value turns the style on; zero turns it off.
			boolean val = cmd.isNonZero();
			if (editorAction == EditorAction.BOLD) {
				StyleConstants.setBold(set, val);
			}
			if (editorAction == EditorAction.ITALIC) {
				StyleConstants.setItalic(set, val);
			}
			if (editorAction == EditorAction.STRIKEOUT) {
				StyleConstants.setStrikeThrough(set, val);
			}
			if (editorAction == EditorAction.SUBSCRIPT) {
				StyleConstants.setSubscript(set, val);
			}
			if (editorAction == EditorAction.SUPERSCRIPT) {
				StyleConstants.setSuperscript(set, val);
			}
			if (editorAction == EditorAction.UNDERLINE) {
				StyleConstants.setUnderline(set, val);
			}
			applyCharacterAttributes(set);
		}
		if (editorAction == EditorAction.INDENT_INCREASE || editorAction == EditorAction.INDENT_DECREASE) {
			getUndoManager();
			JTextPane pane = getPane();
			if (pane == null) {
				return;
			}
			int caretPosition = pane.getSelectionStart();
			// Only the paragraph at the selection start supplies the current indent. The result is
			// applied to every paragraph in the selection.
			Element paragraph = pane.getStyledDocument().getParagraphElement(caretPosition);
			// Each step moves the left indent by 72 points, clamped at 0. For example, decreasing
			// from 36 gives 36 - 72 = -36, which is stored as 0; increasing twice from 0 gives
			// 144.
			float inset = 72;
			if (editorAction == EditorAction.INDENT_DECREASE) {
				inset = -inset;
			}
			inset += StyleConstants.getLeftIndent(paragraph.getAttributes());
			if (inset < 0) {
				inset = 0;
			}
			MutableAttributeSet set = new SimpleAttributeSet();
			StyleConstants.setLeftIndent(set, inset);
			applyParagraphAttributes(set);
		}
		if (editorAction.type == EditorAction.TYPE_ACTION) {
			JTextPane pane = getPane();
			if (pane == null) {
				return;
			}
			// Looks up the kit's own Swing action whose Name equals actionName and fires it with
			// the pane as the source. If none matches, control continues to the later branches.
			Action[] list = getStyledEditorKit().getActions();
			for (Action item : list) {
				if (item.getValue("Name").equals(editorAction.actionName)) {
					item.actionPerformed(new ActionEvent(pane, 1, "click"));
					return;
				}
			}
		}
		if (editorAction.type == EditorAction.TYPE_PARAGRAPH) {
			MutableAttributeSet set = new SimpleAttributeSet();
			if (editorAction == EditorAction.CENTER) {	
				StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
			}
			if (editorAction == EditorAction.LEFT) {
				StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);
			}
			if (editorAction == EditorAction.RIGHT) {
				StyleConstants.setAlignment(set, StyleConstants.ALIGN_RIGHT);
			}
			applyParagraphAttributes(set);
		}
		if (editorAction == EditorAction.COLOR) {
			// The registry converts the integer; a null color leaves the text unchanged.
			Color color = ControlRegistry.toColor(cmd.intValue());
			if (color != null) {
				MutableAttributeSet set = new SimpleAttributeSet();
				StyleConstants.setForeground(set, color);
				applyCharacterAttributes(set);
			}
		}
		if (editorAction == EditorAction.FONT) {
			MutableAttributeSet set = new SimpleAttributeSet();
			StyleConstants.setFontFamily(set, cmd.toString().trim());
			applyCharacterAttributes(set);
		}
		if (editorAction == EditorAction.FONT_SIZE) {
			MutableAttributeSet set = new SimpleAttributeSet();
			StyleConstants.setFontSize(set, cmd.intValue());
			applyCharacterAttributes(set);
		}
		if (editorAction == EditorAction.COPY) { 
			textComponent.copy();
		}
		if (editorAction == EditorAction.CUT) { 
			textComponent.cut();
		}
		if (editorAction == EditorAction.PASTE) { 
			textComponent.paste();
		}
		if (editorAction == EditorAction.SELECT_ALL) { 
			textComponent.selectAll();
		}
		if (editorAction == EditorAction.UNDO) {
			// Undoes only when the manager reports something to undo. getUndoManager first ends
			// any open compound edit, so that group can be undone as well.
			try {
				if (getUndoManager().canUndo()) {
					getUndoManager().undo();
				}
			} catch (CannotUndoException exception) {
				exception.printStackTrace();
			}
		}
		if (editorAction == EditorAction.DOCUMENT) {
			// Loads cmd as the whole document content, replacing what is there.
			loadContent(textComponent, cmd);
		}
		if (editorAction == EditorAction.INSERT) {
			// Replaces the selection with cmd's text. The text is styled like the character at the
			// selection start, or like the kit's input attributes at the end of the document, and
			// the caret then collapses after it. For example, a selection of 3..7 with text "abc"
			// removes four characters and leaves the caret at 6.
			int start = textComponent.getSelectionStart();
			int end = textComponent.getSelectionEnd();
			JTextPane pane = getPane();
			if (pane == null) {
				return;
			}
			AttributeSet attr = null;
			if (start == textComponent.getDocument().getLength()) {
				attr = getStyledEditorKit().getInputAttributes();
			} else {
				Element thisChar = pane.getStyledDocument().getCharacterElement(start);
				attr = thisChar.getAttributes();
			}
			// Orders the two offsets so that end - start is never negative.
			if (start > end) {
				int value = start;
				start = end;
				end = value;
			}
			try {
				if (start != end) {
					textComponent.getDocument().remove(start, end - start);
				}
				String text = cmd.toString();
				textComponent.getDocument().insertString(start, text, attr);
				pane.setSelectionStart(start + text.length());
				pane.setSelectionEnd(start + text.length());
			} catch (BadLocationException exception) {
				exception.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Returns null when no component exists or when it is the plain JTextArea; the styled
	 * operations rely on this to skip plain mode.
	 */
	private JTextPane getPane() {
		if (textComponent == null) {
			return null;
		}
		if (!(textComponent instanceof JTextPane)) {
			return null;
		}
		return (JTextPane)textComponent;
	}

	/**
	 * Follows the same null rules as getPane. The cast holds for every pane built by
	 * createTextComponent, which gives each pane a kit held as a StyledEditorKit.
	 */
	private StyledEditorKit getStyledEditorKit() {
		if (textComponent == null) {
			return null;
		}
		if (!(textComponent instanceof JTextPane)) {
			return null;
		}
		JTextPane pane = (JTextPane)textComponent;
		return (StyledEditorKit)pane.getEditorKit();
	}

	/**
	 * Merges the set into the selected range without replacing other attributes, then into the
	 * input attributes. With an empty selection, only newly typed text picks up the style.
	 */
	private void applyCharacterAttributes(AttributeSet set) {
		JTextPane pane = getPane();
		if (pane == null) {
			return;
		}
		int start = pane.getSelectionStart();
		int end = pane.getSelectionEnd();
		if (start != end) {
			StyledDocument doc = pane.getStyledDocument();
			doc.setCharacterAttributes(start, end - start, set, false);
		}
		getStyledEditorKit().getInputAttributes().addAttributes(set);
	}

	/**
	 * Merges paragraph attributes over every paragraph the selection touches; an empty selection
	 * still affects the caret's paragraph.
	 */
	private void applyParagraphAttributes(AttributeSet set) {
		JTextPane pane = getPane();
		if (pane == null) {
			return;
		}
		int start = pane.getSelectionStart();
		int end = pane.getSelectionEnd();
		StyledDocument doc = pane.getStyledDocument();
		doc.setParagraphAttributes(start, end - start, set, false);
	}

	/**
	 * Dispatches numbered commands. Each handled id returns its result directly, and unknown ids
	 * go to the base class. Command 100 arrives from postAction and command 9 from postValue.
	 */
	@Override
	public final Object handleEvent(int id, Object... args) {
		// GET_STYLE
		if (id == 101) {
			return getContent(args[0].toString());
		}
		// PRINT
		if (id == 107) {
			// A non-zero args[0] shows the print dialog. Printing uses the current print settings'
			// attributes, and the final false asks for no status dialog.
			boolean interactive = ObjectCodec.toValue(args[0]).isNonZero();
			try {
				JTextPane pane = getPane();
				if (pane != null) {
					pane.print(null, null, interactive, null, PrintSettings.current().getAttributes(), false);
				}
			} catch (PrinterException exception) {
				exception.printStackTrace();
			}
			return null;
		}
		// GET_HTML
		if (id == 103) {
			// Scans every character element from the selection start to the end inclusive. It
			// returns the first non-empty value of attributeName inside the tag attribute named
			// tagName, both compared ignoring case; for example, tag "a" with attribute "href"
			// returns a link target under the selection. It returns an empty string when nothing
			// matches or the component is plain.
			String tagName = args[0].toString();
			String attributeName = args[1].toString();
			JTextPane pane = getPane();
			if (pane != null) {
				for (int i = pane.getSelectionStart(); i <= pane.getSelectionEnd(); i++) {
					Element elem = pane.getStyledDocument().getCharacterElement(i);
					AttributeSet attr = elem.getAttributes();
					Enumeration tags = attr.getAttributeNames();
					while (tags.hasMoreElements()) {
						Object tag = tags.nextElement();
						Object tagValue = attr.getAttribute(tag);
						if (tag.toString().equalsIgnoreCase(tagName) && tagValue instanceof SimpleAttributeSet) {
							SimpleAttributeSet localAttr = (SimpleAttributeSet)tagValue;
							Enumeration attrNames = localAttr.getAttributeNames();
							while (attrNames.hasMoreElements()) {
								Object name = attrNames.nextElement();
								if (name.toString().equalsIgnoreCase(attributeName)) {
									String valueData = localAttr.getAttribute(name).toString();
									if (!valueData.equals("")) {
										return valueData;
									}
								}
							}
						}
					}
				}
			}
			return "";
		}
		// SET_HTML
		if (id == 104) {
			// Sets tag sourceTag on the selection, carrying sourceAttr=valueData, or an empty
			// attribute set when valueData is empty. The pane is then re-set from its own text so
			// the view is rebuilt from the new markup.
			String sourceTag = args[0].toString();
			String sourceAttr = args[1].toString();
			String valueData = args[2].toString();
			JTextPane pane = getPane();
			if (pane == null) {
				return null;
			}
			MutableAttributeSet aout = new SimpleAttributeSet();
			if (!valueData.equals("")) {
				MutableAttributeSet aa = new SimpleAttributeSet();
				aa.addAttribute(sourceAttr, valueData);
				aout.addAttribute(HTML.getTag(sourceTag), aa);
			} else {
				aout.addAttribute(HTML.getTag(sourceTag), new SimpleAttributeSet());
			}
			getPane().setCharacterAttributes(aout, false);
			getPane().setText(getPane().getText());
			getPane().repaint(); 
			return null;
		}
		// REPLACE_ALL
		if (id == 105) {
			// Every argument is turned into a string and treated as search and replacement pairs.
			String[] strings = new String[args.length];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = args[i].toString();
			}
			replaceStrings(strings);
			return null;
		}
		// ADD_HTML
		if(id == 106) {
			// Inserts the HTML from args[0] at the selection start, and args[1] names the tag to
			// add. The tag of the paragraph's parent element, when there is one, replaces the
			// destination tag named by args[2].
			String valueTag = args[0].toString();
			String valueCode = args[1].toString();
			String valueDest = args[2].toString();
			JTextPane pane = getPane();
			// Works only on an HTML document.
			if (pane == null || !(pane.getStyledDocument() instanceof HTMLDocument)) {
				return null;
			}
			HTMLDocument doc = (HTMLDocument)pane.getStyledDocument();
			Element elem = doc.getParagraphElement(pane.getSelectionStart());
			HTML.Tag tag = HTML.getTag(valueDest);
			if (elem.getParentElement() != null) {
				AttributeSet attribs = elem.getParentElement().getAttributes();
				tag = (HTML.Tag)attribs.getAttribute(StyleConstants.NameAttribute);
			}
			HTMLEditorKit.InsertHTMLTextAction act = new HTMLEditorKit.InsertHTMLTextAction("x", valueTag, tag, HTML.getTag(valueCode));
			act.actionPerformed(new ActionEvent(getPane(), 0, ""));
			return null;
		}
		// LINK_MODIFIER
		if (id == 102) {
			applyAction(args[0].toString(), (AbstractControl)args[1]);
			return null;
		}
		// APPLY_STYLE
		if (id == 100) {
			executeAction(args[0].toString(), ObjectCodec.toValue(args[1]));
			return null;
		}
		// Copies the serialized component content, which getCustomProperty returns for 31930, into
		// the value with forcedUpdate raised, then returns it.
		if (id == 10) {
			NumericValue e = getProperty(31930);
			if (e != null) {
				try {
					forcedUpdate = true;
					value.setValue(e);
				} finally {
					forcedUpdate = false;
				}
			}
			return e;
		}
		// Stores args[0] as the value with forcedUpdate raised, then posts event 1.
		if (id == 9) {
			try {
				forcedUpdate = true;
				value.setObject(args[0]);
			} finally {
				forcedUpdate = false;
			}
			postEvent(1);
			return null;
		}
		return super.handleEvent(id, args);
	}

	@Override
	public final void initialize() {
		NumericValue val = value;
		if (val == null) {
			val = new PaddedText();
			setValueObject(val);
		}
		if (listener == null) {
			listener = new ValueChangeListener(this);
			val.addListener(listener, false);
		}
		super.initialize();
	}

	/**
	 * Property 31877 selects the kind. "auto" sniffs the value: "<html>" (any case) means html,
	 * "{\rtf" (exact case) means rtf. Otherwise "auto", like empty, means plain.
	 */
	private String getDocumentType() {
		// The property is lower-cased and trimmed, so " RTF" becomes "rtf" and "Auto" becomes
		// "auto".
		String type = getProperty(Integer.valueOf(31877)).toString().toLowerCase().trim();
		if (type.equals("auto")) {
			String text = value.toString();
			if (text.toLowerCase().startsWith("<html>")) {
				return "html";
			} else if (text.startsWith("{\\rtf")) {
				return "rtf";
			}
		}
		// Any other value, such as "xml", is returned unchanged; createTextComponent builds a
		// JTextArea for it.
		if (type.length() == 0 || type.equals("auto")) {
			type = "plain";
		}
		return type;
	}

	/**
	 * Builds the component for the current type and loads the value into it. It then binds Tab and
	 * Shift+Tab to focus moves instead of inserting a tab, applies the read-only and upper-case
	 * options, and adds the undo, focus and document listeners.
	 */
	private JTextComponent createTextComponent() {
		JTextComponent part = null;
		String type = getDocumentType();
		if (type.equals("html")) {
			StyledEditorKit kit = new HtmlKit();
			StyledDocument doc = (StyledDocument)kit.createDefaultDocument();
			JTextPane pane = new JTextPane(doc);
			part = pane;
			// setEditorKit runs last, so the custom kit, and the document it creates, are what the
			// pane ends up with.
			pane.setContentType("text/html");
			pane.setEditorKit(kit);
		} else if (type.equals("rtf")) {
			StyledEditorKit kit = new RTFEditorKit();
			StyledDocument doc = (StyledDocument)kit.createDefaultDocument();
			JTextPane pane = new JTextPane(doc);
			part = pane;
			pane.setEditorKit(kit);
		} else {
			JTextArea area = new JTextArea();
			part = area;
			// Without property 31847, lines wrap at word boundaries. With it, they do not, and
			// createComponent enables the horizontal scroll bar instead.
			if (!hasProperty(31847) ) {
				area.setLineWrap(true);
				area.setWrapStyleWord(true);
			}
		}
		// Content is loaded before the undo and document listeners are added, so the initial load
		// never reaches them.
		setContent(part);
		HashSet forwardKeys = new HashSet();
		forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
		part.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		HashSet backwardKeys = new HashSet();
		backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
		part.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		if (hasProperty(31867)) {
			part.setEditable(false);
		}
		part.getDocument().addUndoableEditListener(new UndoTracker(this));
		part.addFocusListener(new FocusCommitListener(this));
		part.getDocument().addDocumentListener(new DocumentDirtyListener(this));
		if (hasProperty(31881)) {
			part.addKeyListener(new UpperCaseKeyListener());
		}
		// Styled panes get an AlwaysVisibleCaret that keeps the old caret's blink rate and starts
		// at the end of the text. Caret moves are reported through CaretAttributeListener.
		if (part instanceof JTextPane) {
			int blinkRate = part.getCaret().getBlinkRate();
			Caret caret = new AlwaysVisibleCaret();
			part.setCaret(caret);
			part.getCaret().setBlinkRate(blinkRate);
			part.getCaret().setDot(part.getDocument().getLength());
			part.addCaretListener(new CaretAttributeListener(this));
		}
		return part;
	}

	/**
	 * Swaps a newly built component into the existing scroll pane. scrollPane is used without a
	 * check, so createComponent must have run first. The spell checker is attached to the new
	 * component, and the undo history is dropped.
	 */
	private void resetComponent() {
		if (textComponent != null) {
			scrollPane.getViewport().remove(textComponent);
		}
		textComponent = createTextComponent();
		scrollPane.getViewport().add(textComponent);
		updateComponent(textComponent);
		registerComponent(textComponent);
		updateComponent(textComponent);
		updateComponent(textComponent);
		SpellChecker.getInstance().install(textComponent, this);
		undoManager = null;
	}

	@Override
	public final void updateComponent(Component part) {
		if (part instanceof JTextPane) {
			return;
		}
		super.updateComponent(part);
	}

	/**
	 * For a pane, asks its kit to write the whole document and turns each byte into the char with
	 * the same value from 0 to 255. A plain area returns its text unchanged, and write failures
	 * give an empty string.
	 */
	static String serializeContent(JTextComponent textComponent) {
		if(textComponent == null) {
			return "";
		}
		if (textComponent instanceof JTextPane) {
			JTextPane pane = (JTextPane)textComponent;
			StyledDocument doc = pane.getStyledDocument();
			ByteArrayBuilder out = new ByteArrayBuilder();
			try {
				pane.getEditorKit().write(out, doc, 0, doc.getLength());
				StringBuilder sb = new StringBuilder(out.size);
				byte[] bytes = out.buffer;
				for (int i = 0; i < out.size; i++) {
					sb.append((char)(bytes[i] & 0xff));
				}
				String s = sb.toString();
				if (pane.getEditorKit() instanceof HTMLEditorKit) {
					// A line break and the indentation after it are dropped next to angle brackets,
					// so "<p>\n  text\n</p>" becomes "<p>text</p>"; spaces in the text stay.
					s = s.replaceAll("[\\r\\n]\\s*<", "<").replaceAll(">[\\r\\n]\\s*", ">");
				}
				return s;
			} catch (IOException exception) {
				exception.printStackTrace();
			} catch (BadLocationException betterNotHappen) {
				betterNotHappen.printStackTrace();
			}
			return "";
		} else {
			return textComponent.getText();
		}
	}

	/**
	 * Loads the held value into the given component.
	 */
	void setContent(JTextComponent textComponent) {
		loadContent(textComponent, value);
	}

	/**
	 * Replaces the component's content with content, raising forcedUpdate for the duration. A pane
	 * drops trailing spaces, clears the document for an empty value, wraps plain text in markup
	 * under an HTML kit, and lets the kit parse the resulting bytes. A plain area runs the text
	 * through the picture format, if any, then trims the right end.
	 */
	private void loadContent(JTextComponent textComponent, NumericValue content) {
		forcedUpdate = true;
		try {
			if (textComponent instanceof JTextPane) {
				JTextPane pane = (JTextPane)textComponent;
				StyledDocument document = pane.getStyledDocument();
				PaddedText value = content.toStr();
				PaddedText text = value.withoutTrailingSpace();
				// When both the value and the document are already empty, it returns before
				// removing anything, so no remove event fires.
				if (text.getWidth() == 0 && document.getLength() == 0) {
					return;
				}
				try {
					document.remove(0, document.getLength());
				} catch (BadLocationException betterNotHappen) {
					betterNotHappen.printStackTrace();
				}
				if (text.getWidth() == 0) {
					return;
				}
				if (pane.getEditorKit() instanceof HTMLEditorKit) {
					// Tells the HTML reader to ignore a charset directive in the input.
					document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
					// Text that does not start with an html tag is escaped and wrapped, so plain
					// text is shown literally.
					if (!isHtml(text.toString()) && text.getWidth() > 0) {
						text = new PaddedText(wrapHtml(text.toString()));
					}
				}
				ValueBuffer str = ValueBuffer.create();
				text.writeTo(str);
				byte[] utf8 = new byte[str.size()];
				str.readBytes(utf8, 0, utf8.length);
				try {
					ByteArrayInputStream in = new ByteArrayInputStream(utf8);
					pane.getEditorKit().read(in, document, 0);
				} catch (IOException exception) {
					exception.printStackTrace();
				} catch (BadLocationException betterNotHappen) {
					betterNotHappen.printStackTrace();
				}
			} else {
				PictureFormat fmt = getPicture();
				if (fmt != null) {
					fmt.strict = true;
				}
				String text = content.toString();
				if (fmt != null) {
					text = fmt.format(text);
				}
				text = PaddedText.trimRight(text);
				textComponent.setText(text);
			}
		} finally {
			forcedUpdate = false;
		}
	}

	/**
	 * Matches an optional doctype, then whitespace, then exactly "<html>" at the start, ignoring
	 * case. "<!DOCTYPE html>\n<HTML>" matches, but "<html lang=en>" does not.
	 */
	private static final Pattern HTML_START_PATTERN = Pattern.compile("^(?i)(<!doctype[^>]+>)?\\s*<html>");

	private static boolean isHtml(String text) {
		return HTML_START_PATTERN.matcher(text).find();
	}

	/**
	 * Each newline becomes a paragraph break with zero top margin, so "a\nb" becomes two p
	 * elements holding a and b. Single-line text goes into the body with no paragraph.
	 */
	private static String wrapHtml(String text) {
		text = escapeHtml(text);
		if (text.indexOf('\n') >= 0) {
			text = "<p style=\"margin-top: 0\" align=\"left\">" + text.replace("\n", "</p><p style=\"margin-top: 0\" align=\"left\">") + "</p>";
		}
		return "<html><head>  </head><body>" + text + "</body></html>";
	}

	/**
	 * Replaces only <, >, & and the double quote; single quotes and all other characters are
	 * copied unchanged.
	 */
	private static String escapeHtml(String str) {
		StringBuilder out = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '<': {
					out.append("&lt;");
					break;
				}
				case '>': {
					out.append("&gt;");
					break;
				}
				case '&': {
					out.append("&amp;");
					break;
				}
				case '"': {
					out.append("&quot;");
					break;
				}
				default: {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	@Override
	public final void createComponent(Container p) {
		if (textComponent != null) {
			return;
		}
		textComponent = createTextComponent();
		scrollPane = new JScrollPane(textComponent);
		scrollPane.setVerticalScrollBarPolicy(hasProperty(31883) ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setHorizontalScrollBarPolicy(hasProperty(31847) ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		SpellChecker.getInstance().install(textComponent, this);
		acceptor = new CompletionAction(this);
		updateComponent(textComponent);
		updateComponent(textComponent);
		refreshLayout();
		updateComponent(textComponent);
		registerComponent(textComponent);
		NumericValue val = findProperty(31902, true);
		if (val != null && val.toString().equals("bottom")) {
			ScrollToEndListener listener = new ScrollToEndListener(this);
			if (textComponent instanceof JTextPane) {
				textComponent.addComponentListener(listener);
			}
		}
		addToContainer(p, scrollPane);
		undoManager = null;
	}

	@Override
	public final NumericValue getCustomProperty(int id) {
		JTextComponent field = textComponent;
		if (field != null) {
			switch (id) {
				default:
					break;
				case 31887:
					return new IntValue(field.getSelectionStart() + 1);
				case 31888: {
					int a = field.getSelectionStart();
					int b = field.getSelectionEnd();
					if (a == b) {
						return new IntValue(0);
					}
					return new IntValue(field.getSelectionEnd() + 1);
				}
				case 31899:
					return new IntValue(modified ? 1 : 0);
				case 31930:
					return new PaddedText(serializeContent(field));
			}
		}
		return super.getCustomProperty(id);
	}

	@Override
	public final boolean hasCustomProperty(int id) {
		switch (id) {
			case 31887:
			case 31888:
			case 31899:
			case 31930: {
				return true;
			}
		}
		return super.hasCustomProperty(id);
	}

	@Override
	public final Component getComponent() {
		return scrollPane;
	}

	public final Component getTextComponent() {
		return textComponent;
	}

	@Override
	protected final void onPropertySet(int id, NumericValue value) {
		if (id == 31899) {
			modified = value.isNonZero();
			return;
		} else if (id == 31877) {
			// The stored type rebuilds the component, if it has been built; createComponent reads
			// it otherwise. The new type still falls through to the base class.
			if (scrollPane != null) {
				resetComponent();
			}
		}
		if (id == 31887) {
			JTextComponent field = textComponent;
			if (field != null) {
				field.setSelectionStart(value.intValue() - 1);
			}
			return;
		}
		if (id == 31888) {
			JTextComponent field = textComponent;
			if (field != null) {
				field.setSelectionEnd(value.intValue() - 1);
			}
			return;
		}
		super.onPropertySet(id, value);
	}

	@Override
	protected final boolean handlesPropertyChange(int id) {
		switch (id) {
			case 31887:
			case 31888:
			case 31899:
			case 31877: {
				return true;
			}
		}
		return super.handlesPropertyChange(id);
	}

	@Override
	protected final boolean isCopyAllowed() {
		return true;
	}

	@Override
	protected final boolean isPasteAllowed() {
		return true;
	}

	@Override
	protected final void copy() {
		JTextComponent field = textComponent;
		if (field == null) {
			return;
		}
		boolean selectAll = false;
		if (field.getSelectionStart() == 0 && field.getSelectionEnd() == field.getText().length()) {
			selectAll = true;
		}
		if (field.getSelectionStart() == field.getSelectionEnd()) {
			selectAll = true;
		}
		if (selectAll) {	
			NumericValue value = this.value;
			if (value != null) {
				StringSelection sel = new StringSelection(value.toString().trim());
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
				return;
			}
		}
		field.copy();
	}

	@Override
	protected final void paste() {
		JTextComponent field = textComponent;
		if (field == null) {
			return;
		}
		field.paste();
	}

	// Hands a new value to command 9 of this control through the dispatcher
	void postValue(Object newValue) {
		EventDispatcher.getFallback().invoke(this, 9, newValue);

	}

	/**
	 * Pushes the given attributes to every registered updater in registration order. Nothing
	 * happens before the first addStyleListener.
	 */
	void notifyStyleListeners(AttributeSet character, AttributeSet paragraph) {
		if (styleListeners != null) {
			for (AttributeUpdater updater : (List<AttributeUpdater>) styleListeners) {
				updater.onAttributesChanged(character, paragraph);
			}
		}
	}

}
