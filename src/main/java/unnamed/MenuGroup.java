/*
 * A tree menu control built from a grid of rows, each holding a signed level, a label and
 * optionally a tooltip, a font size and a disable flag. rebuildMenu turns the rows into nested
 * MenuEntry panels whose 1-based indexes match grid rows; property 31888 tracks the selected entry
 * and 31887 the focused one. Expansions flow back into the grid through event 101, and takeChanges
 * hands the grid state out under key 8448, which applyState reads back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class MenuGroup extends AbstractControl implements IntFilter, Editable {

	/**
	 * Slot i - 1 holds the entry with index i; separator rows get a bare entry so the slots stay
	 * aligned with grid rows.
	 */
	List items; // of MenuEntry

	JPanel panel;
	private QueueData grid;
	/**
	 * Index of the focused entry, 0 when none; the mnemonic search starts just after it.
	 */
	int focusedIndex;
	/**
	 * True while the grid's expansion state has not been handed out; it starts true so the first
	 * takeChanges sends it.
	 */
	private boolean pendingSave = true;
	/**
	 * Set by accept for a leaf so EntryFocusListener clicks it once focus arrives.
	 */
	int lastIndex = 0;

	public final boolean isStretchable() {
		return false;
	}

	@Override
	public final Object handleEvent(int code, Object... parameters) {
		if (code == 100) {
			rebuildMenu();
			return null;
		}
		// Sent by MenuEntry.setExpanded; a positive signed level in column 1 means expanded, and
		// the node is toggled only when that disagrees with the new state.
		if (code == 101) {
			boolean expanded = (Boolean) parameters[0];
			int index = (Integer) parameters[1];
			if ((grid.getItem(index, 1).intValue() > 0 != expanded)) {
				grid.toggleNode(index, 1);
				pendingSave = true;
			}
			return null;
		}
		return super.handleEvent(code, parameters);
	}

	@Override
	public final Map takeChanges() { // rows of items as object array
		// The grid state is sent once per change: pendingSave is cleared here and set again by
		// event 101.
		if (isActive() && pendingSave && grid != null) {
			Map map = super.takeChanges();
			if (map == null) {
				map = new HashMap();
			}
			map.put(8448, new QueueState(grid, null).getState());
			pendingSave = false;
			return map;
		}
		return super.takeChanges();
	}

	@Override
	protected final boolean applyState(int key, Object rawValue) {
		if (key == 8448) {
			// Only the grid is replaced; the panel shows the new rows once rebuildMenu runs.
			this.grid = QueueState.restore(null, (Object[]) rawValue);
		} else {
			return super.applyState(key, rawValue);
		}
		return true;
	}

	@Override
	public final void onDetach() {
		panel = null;
		items = null;
		super.onDetach();
	}

	@Override
	public final void appendDetails(StringBuilder details) {
		super.appendDetails(details);
		appendField(details, "component", panel);
	}

	final void refreshItems() {
		if (items == null) {
			return;
		}
		for (Object item : items) {
			if (item != null) {
				((MenuEntry) item).updateState();
			}
		}
	}

	public final AbstractButton getSelectedButton() {
		MenuEntry entry = itemAt(getProperty(31887).intValue());
		if (entry == null) {
			return null;
		}
		return entry.button;
	}

	@Override
	public final void createComponent(Container container) {
		// Built once per attachment; onDetach clears panel.
		if (panel != null) {
			return;
		}
		System.out.println("Constructing menu");
		panel = new JPanel();
		BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		addToContainer(container, panel);
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setLayout(layout);
		panel.setOpaque(false);
		rebuildMenu();
	}

	public final boolean isEmptyAllowed() {
		return false;
	}

	@SuppressWarnings("unchecked")
	private void rebuildMenu() {
		if (panel == null) {
			return;
		}
		panel.removeAll();
		items = new ArrayList();
		if (grid == null) {
			return;
		}
		// parents[L] is the group whose sub-panel takes rows of level L; with 5 slots a row with
		// children needs a level of at most 3. Slot 1 is never filled, so top-level entries get a
		// null parent.
		MenuEntry[] parents = new MenuEntry[5];
		for (int position = 1; position <= grid.getRowCount(); position++) {
			NumericValue[] row = grid.getRow(position);
			int level = Math.abs(row[0].intValue());
			if (row[1].equals("===")) {
				JSeparator separator = new JSeparator();
				panel.add(separator);
				items.add(new MenuEntry(this));
			} else {
				boolean hasChildren = false;
				// A row has children when the next row is deeper: levels 1, 2, 2, 1 make the first
				// row a group holding the next two.
				if (position < grid.getRowCount() && Math.abs(grid.getItem(position + 1, 1).intValue()) > level) {
					hasChildren = true;
				}
				MenuEntry entry = new MenuEntry(this);
				items.add(entry);
				// A negative level makes a group start collapsed; font size and disable flag come
				// from the fourth and fifth columns when present.
				entry.init(
						position,
						row[1].toString(),
						hasChildren,
						row[0].intValue() >= 0,
						level,
						row.length >= 4 ? row[3].intValue() : 0,
						row.length >= 5 ? row[4].isNonZero() : false);
				if (row.length >= 3 && row[2].toString().length() > 0) {
					entry.button.setToolTipText(row[2].toString());
				}
				JPanel container = new JPanel(new BorderLayout());
				container.setOpaque(false);
				container.add(entry.button, BorderLayout.CENTER);
				// A group is wrapped twice: the inner panel stacks its button over its sub-panel,
				// and the outer one carries the arrow row on the west.
				if (hasChildren) {
					container.add(entry.subPanel, BorderLayout.SOUTH);
					JPanel parentContainer = new JPanel(new BorderLayout());
					parentContainer.setOpaque(false);
					parentContainer.add(container, BorderLayout.CENTER);
					container = parentContainer;
					parents[level + 1] = entry;
				}
				container.add(entry.row, BorderLayout.WEST);
				if (level == 1) {
					panel.add(container);
				} else {
					parents[level].subPanel.add(container);
				}
				entry.parent = parents[level];
			}
		}
		if (panel.getRootPane() != null) {
			panel.getRootPane().revalidate();
		}
	}

	@Override
	public final int getType() {
		return 129;
	}

	@Override
	public final Component getComponent() {
		return panel;
	}

	protected final boolean supportsSelection() {
		return false;
	}

	@Override
	public final boolean accept(int code) {
		// Looks for a visible, enabled entry whose mnemonic equals the code, starting just after
		// the focused entry and wrapping: with 4 items and focusedIndex 3 it tries indexes 4, 1,
		// 2, 3. A leaf is focused and then clicked through lastIndex; a group is focused and
		// expanded.
		int position = focusedIndex - 1;
		for (int pass = 0; pass < items.size(); pass++) {
			position += 1;
			if (position == items.size()) {
				position = 0;
			}
			MenuEntry entry = (MenuEntry) items.get(position);
			if (entry != null && entry.isVisibleInTree() && code == entry.mnemonic && !entry.isDisabled()) {
				if (entry.subPanel == null) {
					lastIndex = entry.index;
					entry.button.requestFocus();
				} else {
					entry.button.requestFocus();
					entry.setExpanded(true);
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected final boolean handlesPropertyChange(int id) {
		if (id == 31887 || id == 31888) {
			return true;
		} else {
			return super.handlesPropertyChange(id);
		}
	}

	@Override
	protected final void onPropertySet(int id, NumericValue source) {
		super.onPropertySet(id, source);
		// Expands every ancestor of the selected entry so it can be seen, then redraws every
		// highlight.
		if (id == 31888) {
			MenuEntry entry = itemAt(source.intValue());
			if (entry != null) {
				MenuEntry parent = entry.parent;
				while (parent != null) {
					parent.setExpanded(true);
					parent = parent.parent;
				}
			}
			refreshItems();
		}
		if (id == 31887) {
			MenuEntry entry = itemAt(source.intValue());
			if (entry != null) {
				entry.button.requestFocus();
				MenuEntry parent = entry.parent;
				while (parent != null) {
					parent.setExpanded(true);
					parent = parent.parent;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private MenuEntry itemAt(int index) {
		if (items == null) {
			return null;
		}
		// Out-of-range indexes, including 0 for none, give null.
		if (index <= 0 || index > items.size()) {
			return null;
		}
		return (MenuEntry) items.get(index - 1);
	}
}
