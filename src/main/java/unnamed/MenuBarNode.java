/*
 * Root of a window's menu tree. It builds a JMenuBar, installs it on the window's root pane, and
 * adds one menu per SubMenuNode child through buildMenu. The build runs once until onDetach clears
 * the bar.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class MenuBarNode
	extends AbstractControl
{
	// === Instance fields ===
	private List children = new ArrayList();
	private JMenuBar menuBar;

	// === Registry / registration ===
	@Override
	public final void addChild(AbstractControl child)
	{
		// Only SubMenuNode children are accepted; any other control type fails this cast.
		SubMenuNode menuItem = (SubMenuNode) child;
		children.add(menuItem);
		menuItem.parent = this;
	}

	@Override
	public final List getChildren()
	{
		return children;
	}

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
		return 22;
	}

	// === Lifecycle ===
	@Override
	public final void onDetach()
	{
		menuBar = null;
		super.onDetach();
	}

	// === Debug / identity ===
	@Override
	public final void appendDetails(StringBuilder sb)
	{
		super.appendDetails(sb);
		appendField(sb, "bar", menuBar);
	}

	// === Build helpers ===
	@Override
	public final void createComponent(Container parent)
	{
		if (menuBar != null)
		{
			return;
		}
		// Requires a window with a root pane; the bar replaces whatever menu bar that root pane
		// had.
		ClarionWindow wnd = getWindow();
		JRootPane root = wnd.rootPane;
		menuBar = new JMenuBar();
		// Maps F10 to the action name "none" in the bar's input map, overriding any binding for
		// that key there.
		menuBar.getInputMap().put(KeyStroke.getKeyStroke("F10"), "none");
		registerComponent(menuBar);
		root.setJMenuBar(menuBar);
		// Menus are built and added in the order the children were added.
		for (SubMenuNode item : (List<SubMenuNode>) children)
		{
			menuBar.add(item.buildMenu());
		}
	}

	// === Component access ===
	@Override
	public final Component getComponent()
	{
		return menuBar;
	}
}
