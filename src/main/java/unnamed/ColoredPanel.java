/*
 * Wraps a Swing JPanel as a control that is not a container. createComponent builds the panel once
 * with ExtentLayout and adds it to the parent. It then sets the background from a colour property,
 * adds a PanelBorder, and registers, updates and finishes the build. getComponent returns null
 * before the first build and again after onDetach.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public final class ColoredPanel
	extends AbstractControl
{
	// === Instance fields ===
	private JPanel panel;

	// === Layout / geometry ===
	@Override
	public final boolean isContainer()
	{
		return false;
	}

	// === Identity ===
	@Override
	public final int getType()
	{
		return 39;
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

	// === Build helpers ===
	@Override
	public final void createComponent(Container parent)
	{
		// Built once; onDetach clears panel so the next createComponent recreates it.
		if (panel != null)
		{
			return;
		}
		panel = new JPanel();
		panel.setLayout(new ExtentLayout());
		addToContainer(parent, panel);
		Color c;
		// With a colour set, the panel is made opaque and paints it as its background. Without one
		// it stays transparent, so whatever lies behind it shows through.
		if ((c = getColor(31841)) != null)
		{
			panel.setOpaque(true);
			panel.setBackground(c);
		}
		else
		{
			panel.setOpaque(false);
		}
		panel.setBorder(new PanelBorder(this));
		registerComponent(panel);
		updateComponent(panel);
		finishBuild();
	}

	// === Component access ===
	@Override
	public final Component getComponent()
	{
		return panel;
	}
}
