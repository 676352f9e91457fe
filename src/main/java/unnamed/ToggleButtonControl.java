/*
 * Control for one choice in a group: its button is selected when the parent's bound value equals
 * this button's value text. createComponent builds the button once, choosing its style from
 * properties 31848 and 31252, and ToggleItemListener sends user selections to the parent.
 * initialize attaches ToggleRefreshListener to the parent value, so later changes come back
 * through updateValue; a parent must exist by then.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public final class ToggleButtonControl extends MnemonicButtonBase implements Editable
{
  /**
   * Fallback value text, the 1-based position in the parent, worked out on first use and then
   * reused.
   */
  private String cachedValue;
  /**
   * Keeps the parent's key listener from being added twice.
   */
  private boolean keyListenerAttached;
  JToggleButton button;
  /**
   * Set while code changes the selection, so ToggleItemListener ignores the resulting event.
   */
  boolean forcedSelect;
  /**
   * When set, the next selection dispatches with a false last argument; ToggleItemListener then
   * clears it.
   */
  boolean forcedRadioSelect;
  private ToggleRefreshListener listener;

  public ToggleButtonControl() { }

  public final int getButtonStyle() { return 0; }
  public final boolean isTextEntry() { return false; }
  public final int getType() { return 21; }
  
  public final void onDetach()
  {
    cachedValue = null;
    keyListenerAttached = false;
    button = null;
    forcedSelect = false;
    forcedRadioSelect = false;
    listener = null;
    super.onDetach();
  }

  public final void appendDetails(StringBuilder writer)
  {
    super.appendDetails(writer);
    appendField(writer, "button", button);
    appendField(writer, "forcedSelect", Boolean.valueOf(forcedSelect));
    appendField(writer, "forcedRadioSelect", Boolean.valueOf(forcedRadioSelect));
    appendField(writer, "listener", listener);
  }

  public final AbstractButton getButton() { return button; }

  public final void initialize()
  {
    // Only the first call attaches a listener to the parent value.
    if (listener != null) return;
    
    listener = new ToggleRefreshListener(this);
    parent.value.addListener(listener, false);
  }

  public final void createComponent(Container parentComponent)
  {
    // On a repeat call only the key listener is retried, which covers a parent that had no key
    // listener the first time.
    if (button != null) {
      updateKeyListener(); return;
    }

    // hasProperty(31848) gives an icon JToggleButton, hasProperty(31252) gives a SelectableToggleButton with a hover
    // border, and anything else gives a radio button.
    if (hasProperty(31848)) {
      JToggleButton toggleButton = new JToggleButton();
      new ButtonIconCallback(toggleButton).loadIcon(getProperty(31848).toString());
      // The value "bottom" puts the text under the icon, centred horizontally.
      if (getProperty(31988).toString().equals("bottom")) {
        toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
      }
      
      button = toggleButton;
    } else if (hasProperty(31252)) {
      button = new SelectableToggleButton();
      FocusHoverBorder.install(button);
    } else
      button = new JRadioButton();

    // All four margins are set to zero in the Insets taken from getMargin, which is then passed
    // back.
    Insets margin = button.getMargin();
    margin.left = 0; margin.right = 0; margin.top = 0; margin.bottom = 0;
    button.setMargin(margin);
    addToContainer(parentComponent, button);
    sendConfigure(); registerComponent(button); addFocusClickListener();

    // The initial selection is made before the item listener is added, so it dispatches nothing to
    // the parent.
    if (parent.value.equals(getValueText()))
      button.setSelected(true);
    button.addItemListener(new ToggleItemListener(this));
    updateKeyListener();
  }

  private void updateKeyListener()
  {
    KeyListener keyListener;
    if (keyListenerAttached) return;
    
    // Only a RadioGroupPanel parent supplies a key listener; any missing piece leaves the flag
    // false so that a later call can try again.
    if (!(parent instanceof RadioGroupPanel)) return;
    if ((keyListener = ((RadioGroupPanel)parent).keyListener) == null) return;
    if (button == null) return;

    button.addKeyListener(keyListener);
    keyListenerAttached = true;
  }

  public final Component getComponent() { return button; }

  protected final void onPropertySet(int property, NumericValue newValue)
  {
    if (property == 31744)
    {
      JToggleButton button;
      if ((button = this.button) == null) return;
      
      // After reconfiguring for the new text, the button widens to its preferred width but never
      // shrinks or changes height; with no button the base class is not called.
      configureButton(); Dimension currentSize = button.getSize();
      Dimension preferredSize = button.getPreferredSize();
      if (preferredSize.width > currentSize.width)
        button.setSize(preferredSize.width, currentSize.height);
    }
    
    super.onPropertySet(property, newValue);
  }

  protected final boolean handlesPropertyChange(int property)
  {
    switch (property) {
      case 31744: return true;
      default: return super.handlesPropertyChange(property);
    }
  }

  public final String getValueText()
  {
    NumericValue propertyValue;
		// A 31935 property gives the value text directly; otherwise the text is the parent's index
		// plus one, e.g. index 2 gives "3".
		if ((propertyValue = findProperty(31935, false)) == null) {
			if (cachedValue == null)
				cachedValue = String.valueOf(parent.indexOf(this) + 1);
			return cachedValue;
		} else
			return propertyValue.toString();
  }

  protected final void updateValue(Object... args)
  {
    JToggleButton button;
    if ((button = this.button) == null) return;
    // args[0] must be a Boolean. The button changes only when it differs, and forcedSelect keeps
    // ToggleItemListener from sending the change back to the parent.
    boolean selected = ((Boolean)args[0]).booleanValue();
    if (button.isSelected() != selected)
    {
      forcedSelect = true;
      try { button.setSelected(selected); }
      finally { forcedSelect = false; }
    }
  }
}
