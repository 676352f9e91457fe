/*
 * Control that edits a bound text value in a JTextField, or in a JPasswordField for property
 * 31866, and shapes input with a picture format. createComponent builds the field once and wires
 * DocumentChangeListener, FocusHandler, KeyFilter and a TextAcceptor. User edits set the modified
 * flag and its highlight, and TextAcceptor commits them through handleEvent action 9. Changes to
 * the bound value reach TextRefreshListener, which queues the refresh task unless forcedUpdate is
 * set; updateValue then rewrites the field with suppressUpdates set. initialize makes sure a bound
 * value exists, and createComponent reads that value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class TextFieldControl extends AbstractControl implements Selectable
{
  JTextField field;
  private TextRefreshListener listener;
  /**
   * Set while this control writes its own bound value, so TextRefreshListener does not queue a
   * refresh for that change.
   */
  boolean forcedUpdate;
  /**
   * Set while code rewrites the field text, so DocumentChangeListener neither highlights the field
   * nor posts events.
   */
  boolean suppressUpdates;
  /**
   * True while the field holds unaccepted edits; setHighlighted keeps the background colour in
   * step with it.
   */
  boolean modified;
  TextAcceptor accept;
  private Insets insets;
  /**
   * Boolean.FALSE after TextAcceptor rejected text during a focus loss, null otherwise;
   * FocusHandler clears it when focus returns.
   */
  Boolean acceptResult;
  /**
   * When set, FocusHandler skips select-all on the next focus gain and clears the flag.
   */
  boolean gainViaMousePress;
  /**
   * Created with the control, so it exists before initialize or createComponent runs.
   */
  Runnable refresh = new RefreshTask(this);
  private SelectionTracker selectionTracker;

  public TextFieldControl() { }

  protected final void configurePicture(PictureFormat pictureFormat) { pictureFormat.strict = true; }
  public final boolean isTextEntry() { return true; }
  public final int getType() { return 8; }

  /**
   * Resets per-component state so that a later createComponent starts fresh; refresh, insets and
   * suppressUpdates are kept.
   */
  public final void onDetach()
  {
    listener = null; field = null; forcedUpdate = false; modified = false; accept = null;
    acceptResult = null;
    gainViaMousePress = false;
    selectionTracker = null;
    super.onDetach();
  }

  public final Object handleEvent(int action, Object... args)
  {
    // Action 10 parses the field text. If the text fits the picture, it stores the text as the
    // bound value and returns it. On overflow it returns null and leaves the value unchanged.
    // Without a picture the raw text is stored.
    if (action == 10) {
      JTextField field;
      if ((field = this.field) == null) return null;

      String s = field.getText();
      if (getPicture() != null)
      {
        s = getPicture().parse(s);
        if (getPicture().overflowed) s = null;
      }
      
      if (s != null)
      {
        try
        {
          // forcedUpdate stops TextRefreshListener from queuing a refresh of text that was just
          // read from the field; finally resets it even if setObject throws.
          forcedUpdate = true;
          value.setObject(s);
        }
        finally { forcedUpdate = false; }
      }
      return s;
    }
    
    // Action 9, sent by TextAcceptor with the parsed text, stores args[0] without triggering a
    // refresh and then posts event 1.
    if (action == 9) {
      forcedUpdate = true;
      try
      {
        value.setObject(args[0]);
      }
      finally
      {
        forcedUpdate = false;
      }
      postEvent(1);
      return null;
    }
    
    return super.handleEvent(action, args);
  }

  protected final void insertText(String str) {
    // The tracker is made lazily around the current field; an empty string changes nothing.
    if (selectionTracker == null)
      selectionTracker = new SelectionTracker(field);
    if (str.length() > 0)
      selectionTracker.replaceSelection(str);
  }

  protected final Object[] getUpdateArgs() {
    return new Object[] {value};
  }

  protected final void updateValue(Object... args) {
    // Stores args[0], then shows it formatted and trimmed. A fully selected field stays fully
    // selected; otherwise the caret moves to the end of the new text.
    value.setObject(args[0]);
    JTextField field;
    if ((field = this.field) != null) {
      String text = getPicture().format(value.toString()).trim();

      // Measured before setText, because replacing the text changes the selection.
      boolean wholeSelected =
          (field.getSelectionStart() == 0 && field.getSelectionEnd() == field.getText().length());
      try
      {
        // suppressUpdates keeps DocumentChangeListener from marking this rewrite as a user edit.
        suppressUpdates = true;
        field.setText(text);
        setHighlighted(false);
      }
      finally
      {
        suppressUpdates = false;
      }
      
      // Exceptions from moving the selection or caret are swallowed so that the highlight still
      // gets cleared.
      try
      {
        if (wholeSelected)
          field.selectAll();
        else
        {
          field.getCaret().setDot(text.length());
        }
      } catch (RuntimeException e) {
      }
      setHighlighted(false);
    }
  }

  public final BooleanHandler getHandler() { return accept; }

  public final void appendDetails(StringBuilder writer)
  {
    super.appendDetails(writer);
    appendField(writer, "listener", listener);
    appendField(writer, "field", field);
    appendField(writer, "forcedUpdate", Boolean.valueOf(forcedUpdate));
    appendField(writer, "modified", Boolean.valueOf(modified));
    appendField(writer, "accept", accept);
    appendField(writer, "acceptResult", acceptResult);
    appendField(writer, "refresh", refresh);
    appendField(writer, "gainViaMousePress", Boolean.valueOf(gainViaMousePress));
  }

  public final boolean canTakeFocus() { return true; }

  public final void initialize()
  {
    super.initialize();
    NumericValue valueObject;
    // A control with no bound value gets a new PaddedText so later code can read value; the
    // listener is attached only once.
    if ((valueObject = this.value) == null) {
      valueObject = new PaddedText();
      setValueObject(valueObject);
    }
    if (listener == null) {
      listener = new TextRefreshListener(this);
      valueObject.addListener(listener, false);
    }
  }

  public final void createComponent(Container parentComponent)
  {
    if (field != null) return;
    
    // When ControlRegistry asks for field insets, top and bottom padding of 3 is reported through
    // getExtraInsets.
    if (ControlRegistry.needsFieldInsets())
      insets = new Insets(3, 0, 3, 0);
    else
      insets = null;

    if (hasProperty(31866)) // password
      field = new JPasswordField();
    else
      field = new FixedSizeTextField();
    addToContainer(parentComponent, field);

    if (hasProperty(31867)) // readonly
      field.setEditable(false);

    NumericValue valueObject = this.value;
    String text = getPicture().format(valueObject.toString()).trim();
    // Columns follow the picture width, the same limit that KeyFilter enforces on typing.
    field.setColumns(getPicture().getWidth());
    field.setText(text);
    if (hasProperty(31756) || hasProperty(31754))
      field.setHorizontalAlignment(JTextField.RIGHT);
    
    // With property 31850 every document change also posts event 2.
    boolean requiresImmediateUpdates = hasProperty(31850);
    field.getDocument().addDocumentListener(new DocumentChangeListener(this, requiresImmediateUpdates));
    // accept must exist before FocusHandler is added, because a focus loss runs it.
    accept = new TextAcceptor(this);
    field.addMouseListener(new FieldMouseListener(this, this));
    registerComponent(field); field.addFocusListener(new FocusHandler(this));

    // The property that turns on upper-casing here also makes TextAcceptor upper-case the text
    // before parsing.
    boolean forceUpperCase = hasProperty(31881);
    boolean enforceWordCapitalization = hasProperty(31834);
    field.addKeyListener(new KeyFilter(this, forceUpperCase, enforceWordCapitalization));
  }

  public final boolean isModified()
  {
    return modified;
  }

  public final void setHighlighted(boolean highlight)
  {
    // An unchanged state returns early. Highlighting sets a light red background (255, 200, 200);
    // clearing it restores the colour from property 31994.
    if (modified == highlight) return;

    modified = highlight;
    
    if (highlight)
      field.setBackground(new Color(255, 200, 200));
    else
      field.setBackground(getColor(31994));
  }

  public final void selectAll()
  {
    JTextField field = this.field;
    // Action 7 is dispatched even when there is no field; only the selection needs the field.
    ControlRegistry.dispatch(this, 7, new Object[0]);
    
    if (field != null)
      this.field.selectAll();
  }

  public final NumericValue getCustomProperty(int property)
  {
    JTextField field;
    // These values are read from the live field; without a field the base class answers.
    if ((field = this.field) != null) {
      switch (property) {
        case 31930: return new PaddedText(field.getText());
        case 31899: return new IntValue(modified ? 1 : 0);
        case 31888: {
          // Selection start plus one and end as is give 1-based inclusive positions: in "HELLO"
          // with "ELL" selected, start reads 2 and end reads 4. An empty selection gives an end of
          // 0.
          if (field.getSelectionStart() == field.getSelectionEnd()) return new IntValue(0);
          
          return new IntValue(field.getSelectionEnd());
        }
        case 31887: return new IntValue(field.getSelectionStart() + 1);
      }
    }
    return super.getCustomProperty(property);
  }

  public final boolean hasCustomProperty(int property)
  {
    switch (property)
    {
      // Reported even without a field, in which case getCustomProperty falls back to the base
      // class.
      case 31930:
      case 31899:
      case 31888:
      case 31887:
          return true;
      default: return super.hasCustomProperty(property);
    }
  }

  protected final void onPropertySet(int property, NumericValue newValue)
  {
    // Setting the modified property only moves the highlight and is not passed on to the base
    // class.
    if (property == 31899) { // modified
      setHighlighted(newValue.isNonZero());
      return;
    }
    // The field is rewritten from the bound value, not from newValue, and then the base class sees
    // the change; with no field, the base class is not called either.
    if (property == 31744) {
      JTextField field;
      if ((field = this.field) == null) return;

      String text = getPicture().format(value.toString()).trim();
      field.setColumns(getPicture().getWidth());
      try
      {
        suppressUpdates = true;
        field.setText(text);
        setHighlighted(false);
      }
      finally
      {
        suppressUpdates = false;
      }
    }
    
    super.onPropertySet(property, newValue);
  }

  protected final boolean handlesPropertyChange(int property)
  {
    if (property != 31744 && property != 31899) return super.handlesPropertyChange(property);
    
    return true;
  }

  public final Component getComponent() { return field; }

  public final void registerComponent(JComponent c)
  {
    ControlRegistry.getInstance().register(getWindow(),
        c, (Object) this instanceof Editable, false, this);
  }

  public final Insets getExtraInsets() { return insets; }

  public final Dimension getMeasuredSize()
  {
    // width follows the picture's template text, capped at 205
    Dimension size = field.getPreferredSize();
    // The width is the pixel width of the mask plus 4, e.g. a 150-pixel mask gives 154 and a
    // 230-pixel mask gives 205. Without a graphics context the field's preferred size is used
    // unchanged.
    if (value != null && getPicture() != null && field.getGraphics() != null)
    {
      String mask = getPicture().getMask();
      size.width = field.getGraphics().getFontMetrics(field.getFont()).stringWidth(mask) + 4;
      if (size.width > 205) size.width = 205;
    }
    return size;
  }

  /**
   * Password fields refuse both copy and paste.
   */
  protected final boolean isCopyAllowed() { if (!hasProperty(31866)) return true;
		return false; }
	protected final boolean isPasteAllowed() { if (!hasProperty(31866)) return true;
		return false; }

  protected final void copy() {
    JTextField field;
    if ((field = this.field) == null) return;

    boolean allText = false;
    // An empty or whole-text selection copies the bound value rather than the field text,
    // reformatted when the picture allows negatives; a partial selection copies only the selected
    // part.
    if (field.getSelectionStart() == 0 && field.getSelectionEnd() == field.getText().length()) allText = true;
    if (field.getSelectionStart() == field.getSelectionEnd()) allText = true;
    Object value;
    if (allText && (value = this.value) != null) {
      String val = value.toString().trim();
      if (getPicture() != null && getPicture().allowsNegative())
        val = getPicture().format(val).trim();
      
      StringSelection content = new StringSelection(val);
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, content);
    } else {
      field.copy();
    }
  }

  protected final void paste() {
    JTextField field;
    if ((field = this.field) == null) return;
    
    field.paste();
  }
}
