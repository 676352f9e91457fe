/*
 * Group control that holds ToggleButtonControl radios and builds a transparent JPanel for them.
 * Radios are laid out either inside the panel or in the outer parent, depending on whether any
 * radio has its own position. Property 31887 reads and sets the selected radio by its 1-based
 * position. Event 200 clicks a radio, and event 9 stores a new group value.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class RadioGroupPanel
	extends AbstractControl
	implements Editable
{
	// === Instance fields ===
	private List children = new ArrayList();
	/**
	 * The list last handed to a reader; addChild copies the list before changing it whenever it is
	 * still shared this way.
	 */
	private List snapshot;
	private JPanel panel;
	KeyListener keyListener;

	// === Registry / registration ===
	@Override
	public final void addChild(AbstractControl child)
	{

		// count is the size after the add, so a radio without value text gets its 1-based
		// position: the third radio added gets "3".
		int count;
		ToggleButtonControl radio = (ToggleButtonControl) child;
		synchronized (this)
		{
			// Copy on write once the list has been handed out
			if (snapshot == children)
			{
				children = new ArrayList(children);
			}
			children.add(radio);
			count = children.size();
		}
		radio.parent = this;
		if (radio.getValueText() != null)
		{
			return;
		}
		radio.setProperty(Integer.valueOf(31935), String.valueOf(count));
	}

	@Override
	public final List getChildren()
	{
		synchronized (this)
		{
			// The live list is returned and marked shared, so callers can iterate without the lock
			// while later adds work on a copy.
			return snapshot = children;
		}
	}

	private List getItemsSnapshot()
	{
		synchronized (this)
		{
			return snapshot = children;
		}
	}

	private List getItemsCopy()
	{
		synchronized (this)
		{
			// Like getItemsSnapshot, this returns the current list and marks it shared.
			return snapshot = children;
		}
	}

	// === Layout / geometry ===
	@Override
	public final boolean isContainer()
	{
		return true;
	}

	// === Identity ===
	@Override
	public final int getType()
	{
		return 11;
	}

	// === Lifecycle ===
	@Override
	public final void onDetach()
	{
		panel = null;
		super.onDetach();
	}

	// === Debug / identity ===
	@Override
	public final void appendDetails(StringBuilder sb)
	{
		super.appendDetails(sb);
		appendField(sb, "panel", panel);
	}

	// === State / properties ===
	@Override
	public final void initialize()
	{
		// A PaddedText value is created only when none exists, before the radios are initialized.
		if (value == null)
		{
			setValueObject(new PaddedText());
		}
		for (ToggleButtonControl ti : (List<ToggleButtonControl>) getItemsSnapshot())
		{
			ti.initialize();
		}
		super.initialize();
	}

	// === Build helpers ===
	/** True when no radio has a position of its own, so the panel's layout places them. */
	private boolean usesOwnLayout(Container c)
	{
		for (ToggleButtonControl ti : (List<ToggleButtonControl>) getItemsSnapshot())
			if (ti.findProperty(31746, false) != null || ti.findProperty(31747, false) != null)
				return false;
		return true;
	}

	@Override
	public final void createComponent(Container parent)
	{
		if (panel != null)
		{
			return;
		}
		panel = new JPanel();
		panel.setOpaque(false);
		Container layoutParent;
		// When no radio has its own position, the radios go inside the panel. Otherwise the panel
		// gets ExtentLayout and the radios are created directly in the outer parent.
		if (usesOwnLayout(panel))
		{
			addToContainer(parent, panel);
			layoutParent = panel;
		}
		else
		{
			panel.setLayout(new ExtentLayout());
			addToContainer(parent, panel);
			layoutParent = parent;
		}
		panel.setBorder(new LineBorder2(this, -1, true));
		keyListener = new RadioArrowKeyListener();
		for (ToggleButtonControl child : (List<ToggleButtonControl>) getItemsCopy())
		{
			child.createComponent(layoutParent);
		}
		registerComponent(panel);
		updateComponent(panel);
		finishBuild();
	}

	@Override
	public final NumericValue getCustomProperty(int key)
	{
		// Returns the 1-based position of the first radio whose value text matches the group
		// value; for example, a value equal to the second radio's text gives 2. If no radio
		// matches, the parent class answers.
		if ((key == 31887))
		{
			int index = 0;
			for (ToggleButtonControl ti : (List<ToggleButtonControl>) getItemsSnapshot())
			{
				index++;
				if (value.compareObject(ti.getValueText()) == 0)
				{
					return new IntValue(index);
				}
			}
		}
		return super.getCustomProperty(key);
	}

	@Override
	public final IdNameMap eventNames()
	{

		return super.eventNames().put(200, "SELECT_RADIO");
	}

	@Override
	public final Object handleEvent(int code, Object... params)
	{
		// Code 9 stores params[0] as the group value and posts event 1 only when params[1] is
		// true.
		if ((code == 9))
		{
			value.setObject(params[0]);
			if ((Boolean) params[1])
			{
				postEvent(1);
			}
			return null;
		}
		// Code 200 marks the radio as a forced select before clicking it programmatically.
		if ((code == 200))
		{
			ToggleButtonControl ti = (ToggleButtonControl) params[0];
			ti.forcedRadioSelect = true;
			ti.button.doClick();
			return null;
		}
		return super.handleEvent(code, params);
	}

	@Override
	protected final void onPropertyChanged(int key, NumericValue value)
	{
		if ((key == 31887))
		{
			int target = value.intValue();
			List items = getItemsSnapshot();
			// Out of range means 0, negative or past the last radio; with 3 radios, 4 returns here
			// without reaching the parent class.
			if (target <= 0 || target > items.size())
			{
				return;
			}
			ToggleButtonControl ti = (ToggleButtonControl) items.get(target - 1);
			ControlRegistry.dispatch(this, 200, new Object[]
			{
				ti
			});
		}
		super.onPropertyChanged(key, value);
	}

	// === Component access ===
	@Override
	public final Component getComponent()
	{
		return panel;
	}
}
