/*
 * Presents the rows of the field's queue as the items of a Swing combo box. The constructor reads
 * the column format specs from property 31877 and, when one of them is a time format, puts a
 * sorted TreeRowView between the model and the queue. It then registers as a listener on whichever
 * table it ended up with. The table numbers rows from 1 and the combo model numbers items from 0,
 * so every lookup shifts by one, and getElementAt wraps each row in a RowCursor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public final class ChoiceComboModel implements QueueListener, ComboBoxModel {

  public ComboFieldBase source;

  public CellGrid table;

  public int column;

  private FormatSpec[] columns;

  private Object selected;

  public List listeners = new ArrayList();

  public ChoiceComboModel(final ComboFieldBase source) {
    this(source, 0);
  }

  public ChoiceComboModel(final ComboFieldBase source, int column) {
    this.source = source;
    table = source.getQueue();
    this.column = column;
    // Falls back to the default specs when the property text parses to no specs at all.
    columns = FormatSpec.parse(source.getProperty(Integer.valueOf(31877)).toString());
    if (columns.length == 0) {
      columns = FormatSpec.createDefault();
    }
    // Only the first time-format spec counts. It sorts the view on the column after its argIndex,
    // four further with colours, one further with an integer or long flag; argIndex 2 with longFlag
    // sorts column 4.
    // this.column is unaffected.
    for (int index = 0; index < columns.length; index++) {
      final FormatSpec spec;
      if (!(spec = columns[index]).timeFormat) {
        continue;
      }
      column = spec.argIndex + 1;
      if (spec.star) {
        column += 4;
      }
      if (spec.integerFlag | spec.longFlag) {
        ++column;
      }
      // Replaces table, so every later row count, row lookup and listener registration goes to the
      // sorted view instead of the raw queue.
      table = new TreeRowView(table, column);
      break;
    }
    table.addListener(this);
  }

  @Override
  final public Object getSelectedItem() {
    return selected;
  }

  @Override
  final public void setSelectedItem(final Object newValue) {
    // A string selects by matching cell text. indexOfItem gives a 1-based row, or 0 when nothing
    // matches, in which case the selection is left unchanged. For example, a match in table row 3
    // becomes getElementAt(2), which is a RowCursor on row 3 again.
    if (newValue instanceof String) {
      int idx;
      if ((idx = indexOfItem(newValue.toString())) > 0) {
        selected = getElementAt(idx - 1);
      }
      return;
    }
    this.selected = newValue;
  }

  /**
   * Scans rows 1 through getRowCount inclusive and compares trimmed text in the model's column. It
   * returns the first match, or 0 for no match or an empty table.
   */
  public final int indexOfItem(final String value) {
    final String trimmed = value.trim();
    for (int n = 1; n <= table.getRowCount(); ++n) {
      if (trimmed.equals(table.getRow(n)[column].toString().trim())) {
        return n;
      }
    }
    return 0;
  }

  @Override
  final public void addListDataListener(ListDataListener listener) {
    listeners.add(listener);
  }

  @Override
  final public Object getElementAt(int index) {
    // Turns the 0-based combo index into the table's 1-based row.
    final NumericValue[] row = table.getRow(index + 1);
    return new RowCursor(table, index + 1, columns[0], row, column);
  }

  @Override
  final public int getSize() {
    return table.getRowCount();
  }

  @Override
  final public void onEvent(final ModelEvent event) {
  }

  @Override
  final public void removeListDataListener(final ListDataListener listener) {
    listeners.remove(listener);
  }
}
