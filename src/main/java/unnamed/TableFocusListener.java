package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Tracks focus in owner.tableFocused and repaints when needed.
 */
final class TableFocusListener implements FocusListener {
   private TableView owner;
   
   TableFocusListener(TableView owner) {
      this.owner = owner;
   }
   
   /**
    * An empty table is always repainted, even when 31860 is not set.
    */
   public final void focusGained(FocusEvent e) {
      JTable table = owner.table;
      
      // Do nothing if no table.
      if(table == null)
         return;
      
      // Note focused state.
      owner.tableFocused = true;
      
      // Select first row and column here if none currently selected.
      if(table.getSelectedRow() == -1) {
         // Focus with no selected row selects row 0, plus column 0 when column selection is
         // allowed.
         ListSelectionModel selectionModel = table.getSelectionModel();
         selectionModel.setSelectionInterval(0, 0);
         if(table.getColumnSelectionAllowed())
            table.setColumnSelectionInterval(0, 0);
      }
      
      // Repaint only when needed or when the table is empty.
      if(owner.hasProperty(31860) || table.getRowCount() == 0)
         table.repaint();
   }
   
   /**
    * Clears the focused flag and repaints under the same rule as focusGained.
    */
   public final void focusLost(FocusEvent e) {
      JTable table = owner.table;
      
      // Do nothing if no table.
      if(table == null)
         return;
      
      // Note non-focused state.
      owner.tableFocused = false;
      
      // Repaint only when needed or when the table is empty.
      if(owner.hasProperty(31860) || table.getRowCount() == 0)
         table.repaint();
   }
}
