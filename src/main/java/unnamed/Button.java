/*
 * Builds the JButton once, wires its action, focus, hover and Enter-key listeners to this control,
 * and keeps focused and hovered flags that updateVisual turns into the rollover look. Text changes
 * (31744) and bound changes reach the component through onPropertySet, and onDetach drops the
 * component and flags so a later createComponent builds afresh.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * The push button: pressing it asks the focused control's handler, moves the focus here (257) and
 * posts accepted (1). Property 31838 makes it the window's default button.
 */
public class Button extends MnemonicButtonBase {
	/** The Swing button. */
	public JButton component;

	boolean focused;

	boolean hovered;

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public void onDetach() {
		component = null;
		focused = false;
		hovered = false;
		super.onDetach();
	}

	@Override
	public AbstractButton getButton() {
		return component;
	}

	@Override
	public Component getComponent() {
		return component;
	}

	@Override
	public boolean canTakeFocus() {
		return component != null && component.isEnabled();
	}

	@Override
	public void createComponent(Container parent) {
		// A second call while the component exists does nothing; onDetach clears it to allow a
		// rebuild.
		if (component != null)
			return;
		component = new JButton();
		addToContainer(parent, component);
		configureButton();
		component.addActionListener(new ActivateListener(this));
		component.addFocusListener(new FocusStateListener(this));
		component.addMouseListener(new HoverListener(this));
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "enterPressed");
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "enterReleased");
		component.getActionMap().put("enterPressed", new DelegatingAction(this, "pressed"));
		component.getActionMap().put("enterReleased", new DelegatingAction(this, "released"));
		registerComponent(component);
		addFocusClickListener();
		finishBuild();
		// The default-button request is posted only after finishBuild has placed the component,
		// and it assumes the control already has a window.
		if (hasProperty(31838))
			getWindow().postDefaultButton(this);
	}

	@Override
	protected boolean handlesPropertyChange(int pid) {
		return pid == 31744 || super.handlesPropertyChange(pid);
	}

	@Override
	protected void onPropertySet(int pid, NumericValue v) {
		// New text reconfigures the label and reruns layout so the measured size fits; super then
		// refreshes layout only for the bound ids 31746-31749.
		if (pid == 31744) {
			configureButton();
			finishBuild();
		}
		super.onPropertySet(pid, v);
	}

	/** Shows the hover and focus state. */
	static void updateVisual(Button button) {
		JButton b = button.component;
		if (b != null)
			b.getModel().setRollover(button.hovered || button.focused);
	}

	@Override
	protected void appendDetails(StringBuilder buf) {
		super.appendDetails(buf);
		appendField(buf, "focused", focused);
		appendField(buf, "hovered", hovered);
	}
}
