/*
 * One row of a tree-shaped menu: a toggle button, and for a group an arrow label and a sub-panel
 * holding its children. MenuGroup creates each entry and calls init once; the listeners then
 * change focused, hovered and expanded and call updateState, which redraws the highlight from
 * those flags and the menu's property 31888. Expanding or collapsing reports back to the menu
 * through event 101 so the grid keeps the state.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

final class MenuEntry {

	/**
	 * Enclosing group, null at the top level.
	 */
	MenuEntry parent;
	/**
	 * 1-based position of the entry in menu.items and in the grid.
	 */
	int index;
	int mnemonic;
	boolean focused;
	boolean hovered;
	JPanel row;
	AbstractButton button;
	/**
	 * Non-null only for groups; the expand and collapse paths check it first.
	 */
	JPanel subPanel;
	private JLabel arrow;
	boolean expanded;
	final MenuGroup menu;

	public MenuEntry(MenuGroup menu) {
		this.menu = menu;
		this.focused = false;
		this.hovered = false;
	}

	/**
	 * True when every ancestor is expanded; entries without a button, such as separator
	 * placeholders, are never visible.
	 */
	public final boolean isVisibleInTree() {
		MenuEntry current = this;
		while (current.button != null) {
			if (current.parent == null) {
				return true;
			}
			if (!current.parent.expanded) {
				return false;
			}
			current = current.parent;
		}
		return false;
	}

	public final boolean isDisabled() {
		if (!button.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing for leaves or an unchanged state, so event 101 reaches the menu only on a real
	 * change.
	 */
	public final void setExpanded(boolean expanded) {
		if (subPanel == null) {
			return;
		}
		if (expanded == this.expanded) {
			return;
		}
		this.expanded = expanded;
		menu.panel.getRootPane().revalidate();
		EventDispatcher.getFallback().invoke(menu, 101, expanded, index);
		updateArrow();
	}

	final void updateState() {
		if (button == null) {
			return;
		}
		// Selected means this index equals the menu's property 31888; the button area is filled
		// while focused, hovered or selected.
		boolean selected = index == menu.getProperty(31888).intValue();
		button.setContentAreaFilled(focused || hovered || selected);
		button.getModel().setSelected(selected);
	}

	public final void init(
			int index,
			String text,
			boolean collapsible,
			boolean startExpanded,
			int level,
			int fontSize,
			boolean disable) {
		this.index = index;
		button = new JToggleButton();
		Font defaultFont = ControlRegistry.getInstance().fontFor(button, menu);
		if (defaultFont == null) {
			defaultFont = button.getFont();
		}
		// A fontSize of 0 is derived from the default: a 12-point default gives 12 at level 1 and
		// 11 at level 2. Bold needs level 1 and more than 12 points; the size is scaled by the
		// window and truncated, so 14 at scale 1.5 gives 21.
		if (fontSize == 0) {
			fontSize = defaultFont.getSize() + 1 - level;
		}
		Font textFont =
				new Font(
						defaultFont.getName(),
						level == 1 && fontSize > 12 ? Font.BOLD : Font.PLAIN,
						(int) (fontSize * menu.getWindow().getScale()));
		MnemonicText mnemonicText = new MnemonicText(text);
		// Upper-cased so MenuGroup.accept can compare it with a key code.
		this.mnemonic = Character.toUpperCase(mnemonicText.mnemonic);
		button.setText(mnemonicText.text);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setFont(textFont);
		if (disable) {
			button.setEnabled(false);
		}
		if (mnemonicText.mnemonicIndex >= 0) {
			button.setDisplayedMnemonicIndex(mnemonicText.mnemonicIndex);
			if (!disable) {
				menu.getWindow().getKeyIndex(true).addEntry(menu, mnemonicText.mnemonic, ModeConstants.FOCUS, 0);
			}
		}
		// Disabled entries get no listeners and no mnemonic registration.
		if (!disable) {
			if (!collapsible) {
				button.addActionListener(new EntryActivateListener(this));
			} else {
				button.addActionListener(new SelectionRestoreListener(this));
			}
			button.addMouseListener(new EntryMouseAdapter(this));
			button.addFocusListener(new EntryFocusListener(this));
			menu.updateComponent(button);
			menu.registerComponent(button);
			button.addKeyListener(new EntryKeyAdapter(this));
		}
		row = new JPanel(new FlowLayout());
		row.setOpaque(false);
		if (collapsible) {
			// A disabled group always starts collapsed.
			expanded = startExpanded && !disable;
			subPanel = new JPanel();
			subPanel.setOpaque(false);
			subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
			arrow = new JLabel();
			updateArrow();
			arrow.addMouseListener(new ExpandClickAdapter(this));
			row.add(arrow);
			// The arrow is made at least a text line plus 2 pixels tall, e.g. 19 when the font
			// height is 17 and the arrow's is 16.
			Dimension size = arrow.getPreferredSize();
			Graphics graphics = new BufferedImage(10, 10, BufferedImage.TYPE_3BYTE_BGR).getGraphics();
			FontMetrics metrics = graphics.getFontMetrics(textFont);
			// adjust size for larger fonts
			size.height = size.height < metrics.getHeight() + 2 ? metrics.getHeight() + 2 : size.height;
			arrow.setPreferredSize(size);
		}
		updateState();
	}

	/**
	 * Makes this entry both selected and focused, redraws every highlight and posts event 1
	 * through the menu.
	 */
	protected final void activate() {
		menu.setProperty(31888, index);
		menu.setProperty(31887, index);
		menu.refreshItems();
		menu.postEvent(1);
	}

	private static boolean isAncestor(Container container, Component component) {
		while (component != null) {
			if (component == container) {
				return true;
			}
			component = component.getParent();
		}
		return false;
	}

	/**
	 * Shows or hides the children; when hiding them would hide the focus owner, focus moves back
	 * to this group's button.
	 */
	private void updateArrow() {
		if (expanded) {
			arrow.setIcon(ControlRegistry.getInstance().iconFor("", 0, 0));
			subPanel.setVisible(true);
		} else {
			arrow.setIcon(ControlRegistry.getInstance().iconFor("", 0, 0));
			subPanel.setVisible(false);
			Component focus
					= KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (isAncestor(subPanel, focus)) {
				button.requestFocus();
			}
		}
	}
}
