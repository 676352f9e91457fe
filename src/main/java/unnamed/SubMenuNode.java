/*
 * Menu node that builds a JMenu once, on first call to buildMenu. The build configures the menu,
 * hooks focus clicks, registers it and lets each MenuContributor child add itself. The menu can
 * sit in a menu bar or, through addToMenu, inside another menu; onDetach drops it so the next call
 * rebuilds.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

public final class SubMenuNode
	extends MenuContributor
{
	// === Instance fields ===
	private List children = new ArrayList();
	private JMenu menu;

	// === Registry / registration ===
	@Override
	public final void addChild(AbstractControl child)
	{
		// Only MenuContributor children are accepted; any other type fails this cast.
		MenuContributor item = (MenuContributor) child;
		children.add(item);
		item.parent = this;
	}

	@Override
	public final List getChildren()
	{
		return children;
	}

	// === Identity ===
	@Override
	public final int getType()
	{
		return 19;
	}

	// === Lifecycle ===
	@Override
	public final void onDetach()
	{
		menu = null;
		super.onDetach();
	}

	// === Debug / identity ===
	@Override
	public final void appendDetails(StringBuilder sb)
	{
		super.appendDetails(sb);
		appendField(sb, "menu", menu);
	}

	// === Build helpers ===
	public final JMenu buildMenu()
	{
		// Children are added to the menu only during this first build; a child added later does
		// not appear until onDetach clears the menu.
		if (menu == null)
		{
			menu = new JMenu();
			updateComponent(menu);
			sendConfigure();
			addFocusClickListener();
			registerComponent(menu);
			for (MenuContributor entry : (List<MenuContributor>) children)
			{
				entry.addToMenu(menu);
			}
		}
		return menu;
	}

	@Override
	public final void addToMenu(JMenu parent)
	{
		// Nesting reuses the same cached menu, so building it from a parent menu and from a bar
		// gives one JMenu.
		parent.add(buildMenu());
	}

	// === Menu / toolbar ===
	/** No key besides the text's mnemonic. */
	public final int getValue()
	{
		return 0;
	}

	@Override
	public final AbstractButton getButton()
	{
		return menu;
	}

	// === Component access ===
	@Override
	public final Component getComponent()
	{
		return menu;
	}
}
