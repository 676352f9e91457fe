/*
 * Binds a control's value to a Swing combo box whose choices come from a queue of records.
 * installCombo builds the combo, its model, renderer and listeners. User selections and typed text
 * come back through commitValue. Value changes arrive as event 100 and selection-property changes
 * as event 101. Per-index list styles and icon names are kept in maps that putState and applyState
 * carry as states 8450 and 8451. Changes from addChange leave through takeChanges as 8449, and the
 * full queue state goes as 8448. installCombo reads the value, so initialize must have supplied
 * one first.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

public abstract class ComboFieldBase extends AbstractControl 
{
  /**
   * Records behind the choices. getQueue creates an ItemHolder on demand, and property 31842 or
   * state 8448 replaces it.
   */
  protected QueueData queue;
  /**
   * Created by the first takeChanges call made while the control is active; its dirty flag decides
   * whether the full queue state is sent.
   */
  protected QueueState stateSet;
  /**
   * Triples of id, subId and value from addChange, waiting for takeChanges; null when none are
   * waiting.
   */
  private List pendingChanges = null;
  /**
   * Maps an Integer index to its ElementWrapper style group; getStyleGroup fills it.
   */
  private Map propStyles;
  /**
   * Maps an Integer index to an icon name; command 32007 and state 8451 fill it.
   */
  private Map iconNames;
  ChoiceComboModel comboModel;
  public JComboBox combo;
  private SelectionListener selectionListener;
  JTextComponent textField;
  /**
   * True only while this class writes the value itself, so ComboItemListener ignores the item
   * events that result.
   */
  boolean forcedUpdate;
  private QueueListener modelListener;
  /**
   * Queued on the window by ModelChangeHandler each time the queue reports an event.
   */
  Runnable refreshTask = new RefreshTask(this);
  
  
  public abstract boolean isModelReady();
  
  
  
  public boolean acceptsInput()
  {
    return true;
  }

  
  protected final void appendDebugInfo (StringBuilder builder)
  {
    appendField(builder, "qcm", comboModel);
    appendField(builder, "combo", combo);
    appendField(builder, "model", selectionListener);
    appendField(builder, "field", textField);
    appendField(builder, "forcedUpdate", Boolean.valueOf(forcedUpdate));
  }

  
  @Override
  public Component getComponent() 
  {
    return null;
  }
  
  
  @Override
  public int getType()
  {
    return 0;
  }
  
  
  @Override
  public boolean isContainer()
  {
    return false;
  }
  
  
  /**
   * Property 31887 reads the selection as a 1-based index, so no selection (-1) reads as 0.
   * Property 31930 reads the editor text. Without a combo, both fall through to super.
   */
  @Override
  public NumericValue getCustomProperty(int prop)
  {
    if(combo != null)
    {
      if(prop == 31887)
      {
        return new IntValue(combo.getSelectedIndex() + 1);
      }
      else if(prop == 31930
        && textField != null) 
      {
        return new PaddedText(textField.getText());
      } 
    }
    return super.getCustomProperty(prop);
  }
  
  
  @Override
  public boolean hasCustomProperty(int prop)
  {
    // Both properties are claimed only while acceptsInput is true.
    if(acceptsInput())
    {
      switch(prop)
      {
        case 31887:
        case 31930:
          return true;
        default:
          break;
      }
    }
    return super.hasCustomProperty(prop);
  }
  
  
  @Override
  protected void onPropertyChanged (int prop, NumericValue value)
  {
    // While active, property 31887 is forwarded as event 101, which selects combo index value - 1.
    if(acceptsInput() && isActive() 
      && prop == 31887) 
    {
      ControlRegistry.dispatch(this, 101, new Object[]{value.intValue()});
    } 
    // The queue becomes the value's parent. An existing model is rebuilt on the value's column: a
    // value at position 3 in the queue gives column 2.
    if(prop == 31842)
    {
      queue = (QueueData) value.parent;
      if(comboModel != null)
      {
        // Converts the field's 1-based column in the queue record to the model's 0-based column;
        // anything below zero is clamped to the first column.
        int column = queue.indexOf(value) - 1;
        if(column < 0)
        {
          column = 0;
        }
        comboModel = new ChoiceComboModel(this, column);
        combo.setModel(comboModel);
      }
    }
    super.onPropertyChanged(prop, value);
  }
  
  
  /**
   * Example: code 32020 at index 4 stores newValue as property 31290 in style group 4. While
   * active, the whole style map is then pushed as state 8450.
   */
  @Override
  public final void applyCommand
    (NumericValue prop, NumericValue index, NumericValue newValue)
  {
    int code = prop.intValue();
    // Every code from 32016 to 32063 counts as a per-index list style. Codes in range without a
    // case map to style property 0.
    if(code >= 32016 && code <= 32063)
    {
      ElementWrapper group = getStyleGroup(index.intValue());
      // list style codes map onto the matching element properties
      int styleProp;
      switch(code)
      {
        case 32016:
          styleProp = 31760;
          break;
        case 32017:
          styleProp = 31761;
          break;
        case 32018:
          styleProp = 31762;
          break;
        case 32019:
          styleProp = 31763;
          break;
        case 32020:
          styleProp = 31290;
          break;
        case 32021:
          styleProp = 31994;
          break;
        case 32022:
          styleProp = 31995;
          break;
        case 32023:
          styleProp = 31996;
          break;
        case 32024:
          styleProp = 31744;
          break;
        case 32025:
          styleProp = 31289;
          break;
        case 32032:
          styleProp = 35859;
          break;
        case 32033:
          styleProp = 35857;
          break;
        case 32035:
          styleProp = 35860;
          break;
        default:
          styleProp = 0;
          break;
      }
      group.putProperty(styleProp, newValue);
      if(isActive())
      {
        putValue(8450, propStyles);
      }
      return;
    }
    switch(code)
    {
      // Stores newValue's text as the icon name for the index. While active, the whole icon map is
      // pushed as state 8451; any other code goes to super.
      case 32007:
      {
        if(iconNames == null)
        {
          iconNames = new HashMap();
        }
        iconNames.put(index.intValue(), newValue.toString());
        if(isActive())
        {
          putValue(8451, iconNames);
        }
        return;
      }
      default:
        super.applyCommand(prop, index, newValue);
        return;
    }
  }
  
  
  @Override
  public void initialize ()
  {
    // A value must exist before the selection listener is added to it. Listeners are registered
    // before super.initialize runs.
    if(value == null)
    {
      setValueObject(new PaddedText());
    }
    selectionListener = new SelectionListener(this);
    value.addListener(selectionListener, false);
    // getQueue creates an empty queue here if none was set, so the listener always has a queue to
    // observe.
    modelListener = new ModelChangeHandler(this);
    getQueue().addListener(modelListener);
    super.initialize();
  }


  protected void applyFormat (int property, String format)
  {
  }

  
  /**
   * The editor component is cast to JTextComponent, so the combo's editor must be a text
   * component.
   */
  public final void installCombo
    (Container container, boolean editable)
  {
    comboModel = new ChoiceComboModel(this);
    combo = new JComboBox (comboModel);
    combo.setEditable(editable);
    ItemCellRenderer renderer = new ItemCellRenderer(this);
    combo.setRenderer(renderer);
    textField = (JTextComponent) combo
      .getEditor().getEditorComponent();
    // Trailing padding is trimmed before display.
    String text = PaddedText.trimRight(value.toString());
    textField.setText(text);
    
    // Property 31887 is 1-based. If it is missing, index becomes -1 and nothing is selected. A
    // value of 3 selects index 2, but only if the model has at least 3 rows.
    int index = 0;
    NumericValue prop = 
      findProperty(31887, false);
    if(prop != null) 
    {
      index = prop.intValue();
    }
    index--;
    combo.addItemListener(new ComboItemListener(this));
    combo.addActionListener(new TextActionListener(this));
    if(index >= 0 && combo
      .getModel().getSize() > index)
    {
      combo.setSelectedIndex(index);
    } 
    updateComponent (combo);
    refreshLayout ();
    registerComponent (combo);
    registerComponent ((JComponent) (combo.getEditor().getEditorComponent()));
    
    container.add (combo);
    // Selecting all the text on focus gain lets typing replace the current entry.
    textField.addFocusListener(new TextFocusListener(this));
    
  }
  
  
  // stores the chosen value, shows it in the text field and reports the commit
  void commitValue(Object newValue)
  {
    // forcedUpdate stays true across setValue and setText, so the item events they cause are not
    // committed again. The finally block resets it even if setValue throws. The fallback
    // dispatcher then gets event 9, with the value or, when it is null, without it.
    if(newValue != null)
    {
      try 
      {
        forcedUpdate = true;
        value.setValue(newValue);
        textField.setText(newValue.toString().trim());
      } 
      finally 
      {
        forcedUpdate = false;
      }
      EventDispatcher.getFallback().invoke(this, 9, newValue);
      return;
    }
    EventDispatcher.getFallback().invoke(this, 9);
  }


  @Override
  public Object handleEvent(int evtId, Object... params)
  {
    switch(evtId)
    {
      // Event 9 stores params[0] under forcedUpdate when a value exists, then always posts events
      // 2 and 1.
      case 9:
      {
        if(params.length > 0
          && value != null) 
        {
          try 
          {
            forcedUpdate = true;
            value.setValue(params[0]);
          } 
          finally 
          {
            forcedUpdate = false;
          }
        }
        postEvent(2);
        postEvent(1);
        return null;
      }
      // Event 100 resyncs the combo with the value's text. The code treats indexOfItem as 1-based,
      // with 0 meaning no match. A result of 2 selects index 1. The selection is changed only when
      // it differs, which avoids a redundant item event. The text is set in both branches.
      case 100:
      {
        if(combo != null)
        {
          String text = 
            PaddedText.trimRight(params[0].toString());
          int index = comboModel.indexOfItem(text);
          if(index > 0)
          {
            if(combo
              .getSelectedIndex() != index - 1) 
            {
              combo
                .setSelectedIndex(index - 1);
            }
            textField.setText(text);
          } 
          else 
          {
            textField.setText(text);
          }
        }
        return null;
      }
      // The 1-based index arrives in params[0]. A value of 0 gives -1, which clears the selection.
      case 101:
      {
        if(combo != null) 
        {
          combo.setSelectedIndex(
            ((Integer) params[0]).intValue() -1);
          combo.repaint();
        }
        return null;
      }
      // This case breaks instead of returning, so event 103 also reaches super.handleEvent after
      // applyFormat.
      case 103:
      {
        applyFormat (((Integer) params[0]).intValue(),
          ((String) params[1]));
        break;
      }
      default:
      {
      }
    }
    return super.handleEvent (evtId, params);
  }
  
  
  /**
   * Only the Swing references and listeners are dropped. The queue, style map and icon map
   * survive, so a rebuilt combo keeps them.
   */
  @Override
  public void onDetach ()
  {
    comboModel = null;
    combo = null;
    selectionListener = null;
    textField = null;
    forcedUpdate = false;
    modelListener = null;
    super.onDetach ();
  }
  
  
  @Override
  public final IdNameMap eventNames ()
  {
    return super.eventNames()
      .put (100,
        "OBJECT_CHANGED")
      .put (101,
        "SELSTART_CHANGED")
      .put
        (102,
        "LIST_ACCEPT")
      .put (103,
        "LIST_FORMAT_CHANGE")
      .put (8448, 
        "MD_QUEUE")
      .put (8449, "MD_QUEUE_CHANGE")
      .put (8450, "MD_PROPSTYLE")
      .put (8451,
        "MD_ICONLIST");
  }
  
  
  @Override
  protected final boolean applyState
    (int stateType, Object value)
  {
    Map map;
    Iterator it;
    Map.Entry entry;
    ElementWrapper group;
    Map styles;
    // State 8450 maps an Integer index to a map of style keys and values, applied through
    // setProperty. A repaint happens only when the outer map is not empty.
    if(stateType == 8450) 
    {
      map = (Map) value;
      it = map.entrySet().iterator();
      while(it.hasNext()) 
      {
        entry = (Map.Entry) it.next();
        group = getStyleGroup
          ( ((Integer) entry.getKey()).
          intValue());
        styles = (Map) entry.getValue();
        for(Iterator iter = styles.entrySet().
          iterator(); iter.hasNext();) 
        {
          Map.Entry style = (Map.Entry) iter.next();
          group.setProperty(style.getKey(), 
            style.getValue());
        }
      }
      if(!map.isEmpty()) 
      {
        Component comp = 
          getComponent();
        if(comp != null) 
        {
          comp.repaint();
        }
      }
      return true;
    } 
    else if(stateType == 8451) 
    {
      map = (Map) value;
      if(map != null && map.size() > 0) 
      {
        if(iconNames == null) 
        {
          iconNames = new HashMap();
        }
        iconNames.putAll(map);
        Component comp = 
          getComponent();
        if(comp != null) 
        {
          comp.repaint();
        }
      }
      return true;
    } 
    else if(stateType == 8448)
    {
      queue = QueueState.restore(
        queue, (Object[]) value);
      return true;
    }
    else if(stateType == 8449)
    {
      Object[] changes = 
        (Object[]) value;
      for(int i = 0, size = changes.length; 
        i < size; ++i) 
      {
        Object[] change = 
          (Object[]) changes[i];
        getQueue().recordChange(
          ( (Integer) change[0]).intValue(),
          ( (Integer) change[1]).intValue(),
          (NumericValue) change[2]);
      }
      return true;
    }
    return super.applyState(stateType, value);
  }
  
  
  /**
   * Records the change locally and queues the same triple for the next takeChanges.
   */
  public final void addChange
    (int id, int subId, NumericValue val)
  {
    getQueue().recordChange
      (id, subId, val);
    if(pendingChanges == null) 
    {
      pendingChanges = new ArrayList();
    }
    pendingChanges.add(
      new Object[] 
    {
      id,
      subId,
      val
    });
  }
  
  
  /**
   * Groups are created on demand, so a lookup for a new index also adds an empty group to the map.
   */
  public ElementWrapper getStyleGroup(int index)
  {
    if(propStyles == null)
    {
      propStyles = new HashMap();
    }
    ElementWrapper group = (ElementWrapper) propStyles.get(index);
    if(group == null)
    {
      group = new ElementWrapper(this);
      propStyles.put(index, group);
    }
    return group;
  }
  
  
  /**
   * Returns null when no icon map exists or the index has no entry.
   */
  public String getIconName(int index)
  {
    if(iconNames == null)
    {
      return null;
    }
    return (String) iconNames.get(index);
  }
  
  
  @Override
  protected final void putState(Map states)
  {
    if(propStyles != null) 
    {
      states.put(8450, propStyles);
    }
    if(iconNames != null) 
    {
      states.put(8451, iconNames);
    }
  }
  
  
  /**
   * Extra states are added only when the queue state is dirty or changes are pending. In that case
   * super's map, or a new map if super returns null, gains 8448 and/or 8449. Otherwise super's
   * result is returned as it is.
   */
  @Override
  public final Map takeChanges ()
  {
    if(stateSet == null 
      && isActive()) 
    {
      stateSet = new QueueState
        (getQueue(),
          this);
    }
    if(stateSet != null 
      && stateSet.dirty 
      || pendingChanges != null) 
    {
      Map states = 
        super.takeChanges ();
      if(states == null) 
      {
        states = new HashMap();
      }
      if(stateSet != null 
        && stateSet.dirty) 
      {
        states.put(8448, stateSet.getState());
      }
      if(pendingChanges != null) 
      {
        states.put(8449, pendingChanges);
        // The pending list is handed off and cleared, so each change is sent once.
        pendingChanges = null;
      }
      return states;
    }
    return super.takeChanges ();
  }
  
  
  /**
   * Never returns null, because an empty ItemHolder is created on first use.
   */
  public final QueueData getQueue()
  {
    if(queue == null) 
    {
      queue = new ItemHolder();
    }
    return queue;
  }
  
  
  /**
   * Keeps the text the user sees while the list is refreshed. Every model list listener is told
   * that rows 0 to rowCount changed. The selection listener is rerun, which dispatches event 100
   * and can rewrite the field. The saved text is then put back.
   */
  @Override
  protected void updateValue (Object... params)
  {
    JTextComponent field = textField;
    if(field == null)
    {
      return;
    }
    
    String text = field.getText();
    ChoiceComboModel model = 
      comboModel;
    ListDataEvent ev;
    List listeners = 
      model.listeners;
    for(Iterator listenerIter = 
      listeners.iterator(); 
      listenerIter.hasNext();)
    {
      ListDataListener listener = 
        (ListDataListener) listenerIter.next();
      ev = new ListDataEvent(model, 
        ListDataEvent.CONTENTS_CHANGED, 
        0,
        model.table.getRowCount());
      listener.contentsChanged(ev);
    }
    ComboFieldBase source = 
      model.source;
    if(source.selectionListener != null)
    {
      source.selectionListener.onChanged(
        source.value);
    }
    field.setText(text);
  }
  
}
