/*
 * A JTable subclass bound to a TableView that keeps column widths and the owner's FormatSpec array
 * in step. doLayout stores user-resized widths in the specs and fits the columns to the viewport.
 * It then rescales changed widths through the window, rebuilds the format string and pushes it
 * back to the owner. paintComponent adds a dashed focus outline when the table has no rows.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

final class ColumnResizeTable
	extends JTable
{
	// === Instance fields ===
	private TableView owner;
	/**
	 * Last format string pushed to the owner; it stays null until the first change is applied.
	 */
	private String layoutSignature;

	// === Constructor / initialization ===
	public ColumnResizeTable(TableView owner, QueryTableModel model)
	{
		super(model);
		this.owner = owner;
	}

	// === Painting ===
	@Override
	protected final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (hasFocus())
		{
			// An empty but focused table would otherwise show no focus cue, so a dashed box one
			// row high is drawn across its width.
			if ((getRowCount() == 0))
			{
				g.setColor(Color.GRAY);
				Graphics2D g2d = (Graphics2D) g;
				Stroke prevStroke = g2d.getStroke();
				Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]
				{
					2, 3
				}, 0);
				g2d.setStroke(dashedStroke);
				g.drawRect(0, 0, getWidth() - 1, getRowHeight());
				g2d.setStroke(prevStroke);
			}
		}
	}

	// === Layout && sizing ===
	@Override
	public final void doLayout()
	{
		int last_idx = getColumnCount() - 1;
		FormatSpec[] fields = owner.queryModel.columns;
		// The column model and the spec array are matched by index; if their counts differ,
		// nothing is adjusted.
		if (last_idx + 1 != fields.length)
		{
			return;
		}
		TableColumn rz_col = getTableHeader().getResizingColumn();
		int width_total = 0;
		for (int locate_idx = 0; locate_idx < fields.length; locate_idx++)
		{
			TableColumn col = getColumnModel().getColumn(locate_idx);
			// The column being dragged in the header has its new width written straight into the
			// spec and reported to the owner.
			if (rz_col == col)
			{
				fields[locate_idx].position = col.getWidth();
				owner.onColumnResized();
			}
			// A position of 0 means no width has been stored yet, so the column's current width
			// becomes its stored width.
			if (fields[locate_idx].position == 0)
			{
				fields[locate_idx].setPosition(col.getWidth());
			}
			width_total += fields[locate_idx].position;
		}
		// The table must sit directly in a JViewport, or this cast fails.
		int view_width = ((JViewport) getParent()).getWidth();
		// Columns from the right absorb the difference; the rest get their stored widths back
		int shrink_idx = last_idx;
		// With horizontal scrolling, columns are only widened when the total is narrower than the
		// viewport. Otherwise the total is forced to match exactly. For example, with a viewport
		// of 500, a total of 450 and a last column stored at 100, that column becomes 150 and the
		// loop stops. If setWidth clamps the value, the total moves by less and the next column to
		// the left takes the rest.
		for (; (shrink_idx >= 0) && (owner.horizontalScroll ? (width_total < view_width) : (width_total != view_width)); shrink_idx--)
		{
			TableColumn col = getColumnModel().getColumn(shrink_idx);
			int old_width = fields[shrink_idx].position;
			int new_width = old_width + view_width - width_total;
			col.setWidth(new_width);
			col.setPreferredWidth(new_width);
			width_total += col.getWidth() - old_width;
		}
		// shrink_idx now points left of the last adjusted column, so every column from there
		// leftward is reset to its stored width.
		for (int restore_idx = shrink_idx; restore_idx >= 0; restore_idx--)
		{
			TableColumn col = getColumnModel().getColumn(restore_idx);
			if (col.getWidth() == fields[restore_idx].position)
			{
				continue;
			}
			col.setWidth(fields[restore_idx].position);
			col.setPreferredWidth(fields[restore_idx].position);
		}
		if ((getLayout() != null))
		{
			getLayout().layoutContainer(this);
		}
		// On the first layout of each spec, the settled width is recorded in minWidth and flag is
		// set, so later changes can be detected.
		for (int sync_idx = 0; sync_idx < fields.length; sync_idx++)
		{
			TableColumn col = getColumnModel().getColumn(sync_idx);
			FormatSpec spec = fields[sync_idx];
			int actual_width = col.getWidth();

			if (!spec.flag)
			{
				spec.minWidth = actual_width;
				spec.flag = true;
			}
		}
		FormatSpec[] spec_arr = owner.queryModel.columns;
		if ((spec_arr == null) || spec_arr.length != owner.table.getColumnCount())
		{
			return;
		}
		boolean changed = false;
		for (int tbl_idx = 0; tbl_idx < spec_arr.length; tbl_idx++)
		{
			TableColumn col = owner.table.getColumnModel().getColumn(tbl_idx);
			FormatSpec spec = spec_arr[tbl_idx];
			int actual_width = col.getWidth();

			// For specs already recorded, a new actual width is stored and converted by the
			// window's scaleX into spec.width. Only this marks the format as changed.
			if (spec.flag)
			{
				if ((spec.minWidth != actual_width))
				{
					spec.minWidth = actual_width;
					ClarionWindow w = owner.getWindow();
					if (w != null)
					{
						spec.width = w.scaleX(col.getWidth());
						changed = true;
					}
				}
			}
		}
		if (changed)
		{
			// Rebuild the format string from the column specs
			StringBuilder layout = new StringBuilder();
			for (FormatSpec lc : spec_arr)
			{
				layout.append(lc.width);
				layout.append(FormatSpec.alignmentChar(lc.alignment));
				if ((lc.precision > 0))
				{
					layout.append('(');
					layout.append(lc.precision);
					layout.append(')');
				}
				if ((lc.longFlag))
				{
					layout.append('J');
				}
				if ((lc.integerFlag))
				{
					layout.append('I');
				}
				if ((lc.alternate))
				{
					layout.append('|');
				}
				if ((lc.grouping))
				{
					layout.append('Y');
				}
				if ((lc.mask))
				{
					layout.append('M');
				}
				if ((lc.forced))
				{
					layout.append('F');
				}
				if ((lc.star))
				{
					layout.append('*');
				}
				if ((lc.optional))
				{
					layout.append('?');
				}
				if ((lc.trailing))
				{
					layout.append('/');
				}
				if (lc.sizeLimit > 0)
				{
					layout.append("S(");
					layout.append(lc.sizeLimit).append(")");
				}
				if (lc.hasArgIndex)
				{
					layout.append("#").append(lc.argIndex).append("#");
				}
				if (lc.timeFormat)
				{
					layout.append("T");
					if (lc.hasTypeArgs)
					{
						layout.append("(");
						if ((lc.hasTypeIndex))
						{
							layout.append(lc.timeField);
						}
						if (!lc.allowsRef)
						{
							layout.append("R");
						}
						if (!lc.allowsLong)
						{
							layout.append("L");
						}
						if (!lc.allowsByte)
						{
							layout.append("B");
						}
						if (!lc.allowsInt)
						{
							layout.append("I");
						}
						layout.append(")");
					}
				}
				if (lc.literalText != null)
				{
					layout.append('~');
					layout.append(lc.literalText);
					layout.append('~');
					layout.append(FormatSpec.alignmentChar(lc.textAlign));
					if (lc.textWidth > 0)
					{
						layout.append('(');
						layout.append(lc.textWidth);
						layout.append(')');
					}
				}
				if (lc.typeRef != null)
				{
					layout.append(lc.typeRef.picture);
					layout.append('@');
				}
				if (lc.ordinal > 0)
				{
					layout.append('Z');
					layout.append('(');
					layout.append(lc.ordinal);
					layout.append(')');
				}
			}
			String new_layout = layout.toString();
			// The format is applied and the event is dispatched only when the string differs from
			// the last one pushed. Repeated layouts with the same widths therefore stay quiet.
			if (!new_layout.equals(layoutSignature))
			{
				layoutSignature = new_layout;
				ThreadGuard.check();
				owner.applyFormat(0, new_layout);
				EventDispatcher.getFallback().invoke(owner, 103, 30, new_layout);
			}
		}
	}

	@Override
	public final boolean getScrollableTracksViewportWidth()
	{
		// With horizontal scrolling, the table keeps its own width and the viewport scrolls it.
		// Otherwise it is stretched to the viewport width.
		if ((owner.horizontalScroll))
		{
			return false;
		}
		return true;
	}
}
