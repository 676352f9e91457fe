/*
 * Presents a TableView's row source to a JTable, first wrapping the source in a TreeRowView built
 * with a column index from the first time-format spec, if one exists. onEvent records row-level or
 * full changes under the model's monitor, except TOGGLE, which refreshes straight away; refresh
 * sends one TableModelEvent to every listener, restores the selection and may post event 2 to the
 * owner. The table field must be set before applyColumnWidths or refresh runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model over the owner's grid. Changes from the row source are collected into pending state
 * by onEvent and are only passed to the table when refresh() runs.
 */
public final class QueryTableModel implements QueueListener, ListSelectionListener, TableModel {
   public CellGrid rowSource;
   TableView owner;

   private List listeners = new ArrayList();
   public FormatSpec[] columns;
   public JTable table;

   /**
    * True when owner property 31853 is found; refresh then leaves the table selection alone.
    */
   private boolean keepSelection;
   /**
    * Source row count at the end of the last refresh; a change triggers invalidate and repaint.
    */
   private int lastRowCount = -1;
   boolean updating;
   /**
    * Count last handed to the table by getRowCount; refresh compares it with the new count.
    */
   public int rowCount;
   private int cachedRow = -1;
   private NumericValue[] cachedRowData;
   private boolean pendingFullRefresh = false;
   private TableModelEvent pendingEvent = null;
   private boolean pendingRefresh = false;
   boolean suspended;
   /**
    * Null until first asked for; refresh replaces it, so the table sees new counts only then.
    */
   private Integer cachedCount;
   private boolean selectionPending;

   public QueryTableModel(TableView owner) {
      this.owner = owner;
      this.rowSource = owner.getQueue();

      this.keepSelection = owner.findProperty(31853, true) != null;
      this.lastRowCount = this.rowSource.getRowCount();
      // Column specs come from owner property 31877; an empty result falls back to the default
      // specs.
      this.columns = FormatSpec.parse(owner.getProperty(Integer.valueOf(31877)).toString());
      if (this.columns.length == 0) {
         this.columns = FormatSpec.createDefault();
      }

      for (int i = 0; i < this.columns.length; i++) {
         if (this.columns[i].timeFormat) {
            // Sort column is argIndex + 1, plus four with colours and one more when integerFlag or
            // longFlag is set. For example, argIndex 2 with longFlag gives column 4. Only the first
            // time-format column wraps the source, because of the break.
            int sortColumn = this.columns[i].argIndex + 1;
            if (this.columns[i].star) {
               sortColumn += 4;
            }
            if (this.columns[i].integerFlag | this.columns[i].longFlag) {
               sortColumn++;
            }

            this.rowSource = new TreeRowView(this.rowSource, sortColumn);
            break;
         }
      }

      this.rowSource.addListener(this);
   }

   public final void applyColumnWidths() {
      try {
         this.updating = true;
         // A first row of -1 (HEADER_ROW) makes JTable treat this as a structure change, so
         // columns may be recreated before widths are set; the loop assumes the column model has
         // no more columns than specs.
         this.table.tableChanged(new TableModelEvent(this, -1, -1, -1, -1));
         TableColumnModel columnModel = this.table.getColumnModel();

         for (int i = 0; i < columnModel.getColumnCount(); i++) {
            FormatSpec spec = this.columns[i];
            TableColumn column = columnModel.getColumn(i);
            int width = this.owner.getWindow().unscaleX(spec.width);
            spec.setPosition(width);
            column.setPreferredWidth(width);
            column.setWidth(width);
            column.setResizable(spec.mask);
            column.setCellRenderer(new ItemCellRenderer(this.owner));
         }
      } finally {
         this.updating = false;
      }

   }

   public final void storeValue(int row, int column, NumericValue value) {
      // View row and column are mapped to source indexes before the change is handed to the owner.
      this.owner.addChange(this.rowSource.getSourceIndex(row), this.rowSource.mapIndex(column), value);
   }

   @Override
   public final void addTableModelListener(TableModelListener listener) {
      this.listeners.add(listener);
   }

   @Override
   public final Class getColumnClass(int column) {
      return String.class;
   }

   @Override
   public final int getColumnCount() {
      return this.columns.length;
   }

   @Override
   public final String getColumnName(int column) {
      return this.columns[column].literalText;
   }

   @Override
   public final int getRowCount() {
      if (this.cachedCount == null) {
         this.cachedCount = this.rowSource.getRowCount();
      }

      this.rowCount = this.cachedCount;
      return this.rowCount;
   }

   @Override
   public final Object getValueAt(int row, int column) {
      if (column >= this.columns.length) {
         return null;
      } else {
         // Source rows are 1-based, so table row 0 reads source row 1; one row is cached, so
         // painting a row's columns fetches it once.
         if (this.cachedRow != row) {
            this.cachedRowData = this.rowSource.getRow(row + 1);
            this.cachedRow = row;
         }

         if (this.cachedRowData == null) {
            // A missing row clears the cache so the next call fetches again.
            this.cachedRow = -1;
            return null;
         } else {
            return new RowCursor(this.rowSource, row + 1, this.columns[column], this.cachedRowData);
         }
      }
   }

   @Override
   public final boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public final void removeTableModelListener(TableModelListener listener) {
      this.listeners.remove(listener);
   }

   @Override
   public final void setValueAt(Object value, int row, int column) {
   }

   @Override
   public final void onEvent(ModelEvent event) {
      // TOGGLE is handled at once: when the session is connected the table is refreshed and event
      // 2 is posted; otherwise the fallback dispatcher gets code 104 with the row and column.
      if (event.type == EventType.TOGGLE) {
         if (TerminalSession.getInstance().isConnected()) {
            synchronized(this) {
               this.pendingFullRefresh = false;
               this.pendingRefresh = true;
            }

            this.refresh();
         }

         if (!TerminalSession.getInstance().isConnected()) {
            EventDispatcher.getFallback().invoke(this.owner, 104, event.row, event.column);
            return;
         }

         this.owner.postEvent(2);
      } else {
         if (this.suspended) {
            return;
         }

         // Other events only record work for refresh, and the row cache is dropped since rows may
         // have changed.
         this.cachedRow = -1;
         synchronized(this) {
            // Only one row event can be held, so a second one turns into a full refresh.
            if (this.pendingEvent != null) {
               this.pendingRefresh = true;
               this.pendingFullRefresh = true;
               this.pendingEvent = null;
            }

            // Rows of 0 or less force a full refresh.
            if (!this.pendingRefresh && event.row <= 0) {
               this.pendingRefresh = true;
               this.pendingFullRefresh = true;
            }

            if (!this.pendingRefresh) {
               // For example PUT on source row 5 becomes an UPDATE of table row 4; once a refresh
               // is pending, nothing more is recorded.
               if (event.type == EventType.ADD) {
                  // row - 1 converts to a 0-based row.
                  this.pendingEvent = new TableModelEvent(this, event.row - 1, event.row - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
               }

               if (event.type == EventType.PUT) {
                  this.pendingEvent = new TableModelEvent(this, event.row - 1, event.row - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
               }

               if (event.type == EventType.DELETE) {
                  this.pendingEvent = new TableModelEvent(this, event.row - 1, event.row - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
               }

               if (event.type == EventType.FREE) {
                  this.pendingFullRefresh = true;
                  this.pendingRefresh = true;
               }

               if (event.type == EventType.SORT) {
                  this.pendingFullRefresh = true;
                  this.pendingRefresh = true;
               }
            }
         }
      }

   }

   public final void refresh() {
      this.cachedCount = this.rowSource.getRowCount();
      // Clears the flag so the later swap reports only selection changes made during this refresh.
      this.swapSelectionPending(false);
      TableModelEvent event;
      boolean pendingRefresh;
      boolean pendingFullRefresh;
      // Pending state is read and cleared under one lock, so events arriving while listeners run
      // wait for the next refresh.
      synchronized(this) {
         event = this.pendingEvent;
         pendingRefresh = this.pendingRefresh;
         pendingFullRefresh = this.pendingFullRefresh;
         this.pendingEvent = null;
         this.pendingRefresh = false;
         this.pendingFullRefresh = false;
      }

      if (pendingRefresh) {
         // If the count is unchanged, all rows are sent as updated, e.g. 10 and 10 gives rows 0 to
         // 9; otherwise, and when nothing was pending, TableModelEvent(this) marks all data as
         // changed.
         if (this.rowCount == this.cachedCount) {
            event = new TableModelEvent(this, 0, this.rowSource.getRowCount() - 1, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
         } else {
            event = null;
         }
      }

      if (event == null) {
         event = new TableModelEvent(this);
      }

      // The selection is saved before notifying because the table may clear it.
      int selectedRow = this.table.getSelectedRow();
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         TableModelListener listener = (TableModelListener) iterator.next();
         listener.tableChanged(event);
      }

      if (!this.keepSelection) {
         // Restores the saved row, clamped to the last row: row 7 with 5 rows left selects row 4;
         // -1 selects nothing.
         if (selectedRow >= this.rowSource.getRowCount()) {
            selectedRow = this.rowSource.getRowCount() - 1;
         }

         if (selectedRow >= 0) {
            this.table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
         }
      }

      if (this.rowSource.getRowCount() != this.lastRowCount) {
         this.table.invalidate();
         this.table.repaint();
      }

      // After a full refresh, event 2 is posted only if no settled selection change was reported
      // during this refresh; the swap also clears the flag.
      if (pendingFullRefresh && !this.swapSelectionPending(false)) {
         this.owner.postEvent(2);
      }

      this.lastRowCount = this.rowSource.getRowCount();
   }

   private boolean swapSelectionPending(boolean value) {
      synchronized(this) {
         boolean previous = this.selectionPending;
         this.selectionPending = value;
         return previous;
      }
   }

   @Override
   public final void valueChanged(ListSelectionEvent event) {
      // Ignores intermediate events while the selection is still being adjusted.
      if (!event.getValueIsAdjusting()) {
         this.swapSelectionPending(true);
      }

   }
}
