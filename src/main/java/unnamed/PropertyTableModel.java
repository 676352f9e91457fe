package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Table model with two columns, property name and value, over one PropertyHolder. The selected Swing
 * component gets a green frame while it is the target.
 */
public final class PropertyTableModel extends AbstractTableModel
{
    // ******************************************************************
    // * Model
    // ******************************************************************
    // Component we are providing a view into
    //
    private PropertyHolder target;
    
    // Property IDs for the above component
    private List rows;
    
    // Component to highlight
    private JComponent highlighted;
    
    // Border on the highlighted component so that we can restore it
    private Border savedBorder;
    
    // ******************************************************************
    // * Construction
    // ******************************************************************
    
    public PropertyTableModel() { }
    
    // ******************************************************************
    // * TableModel operations
    // ******************************************************************
    
    /*
     *  Number of columns in the property table
     */
    public final int getColumnCount()
    {
        return 2;
    }
    
    /*
     * Name of a particular column
     * @param index Zero based index of the requested column
     */
    public final String getColumnName(int index)
    {
	return index == 0 ? "Property" : "Value";
    }
    
    /*
     * The number of rows in the table
     */ 
    public final int getRowCount()
    {
	// Rows is null while there is no target, so a count of 0 keeps getValueAt from being called on
	// it.
	return this.target == null ? 0 : this.rows.size();
    }
    
    /*
     * Retrieve a specific value - either the property name or the property
     * value from the current component being edited.
     * @param row The 0-based row index
     * @param column The 0-based column index
     */
    public final Object getValueAt(int row, int column)
    {
        int id = ((Integer)this.rows.get(row)).intValue();
	// Column 0 shows the name for the property id. Column 1 shows the toString of the target's
	// current value for that id.
	return column == 0 ? PropertyNames.nameOf(id) : this.target.getProperty(Integer.valueOf(id)).toString();
    }
    
    /*
     * Returns true if the cell at row and column is editable.
     * Otherwise, invoking setValueAt on the cell will have no effect. 
     * @param row, column  The 0-based row and column indexes of the cell to check 
     */
    public final boolean isCellEditable(int row, int column)
    {
	return column == 1;
    }
    
    // ******************************************************************
    // * Operations
    // ******************************************************************
    
    /*
     * Set the current component
     * @param target The component to be edited, can be null  
     */
    public final void setTarget(PropertyHolder target)
    {
        // The previous component's own border goes back first; otherwise the green frame would
        // stay on it after the target changes.
        if (this.highlighted != null)
        {
            highlighted.setBorder(this.savedBorder);
            this.highlighted = null;
        }
        
	this.target = target;
	if (this.target != null)
	{
	    this.rows = target.getPropertyIds();
	    Component component;
            if (target instanceof AbstractControl && (component = ((AbstractControl)target).getComponent()) instanceof JComponent)
            {
                this.highlighted = (JComponent)component;
                this.savedBorder = this.highlighted.getBorder();
                // The saved border sits inside a 3-pixel green line, so it stays visible and can
                // be put back exactly as it was.
                this.highlighted.setBorder(new CompoundBorder(new LineBorder(Color.GREEN, 3), this.savedBorder));
            }
	}
	else this.rows = null;
	// Rows and row count may both have changed, so listeners get a full data-changed event.
	fireTableDataChanged();
    }
    
    /*
     * Set the value for the given row and column
     * @param aValue value to update
     * @param row The 0-based row index to be update
     * @param column The 0-based column index to update 
     */
    public final void setValueAt(Object aValue, int row, int column)
    {
        // The row maps to a property id through rows. The value then goes to the live target, the
        // settings map and, below, the file.
        final int pid = ((Integer)this.rows.get(row)).intValue();
	this.target.setProperty(Integer.valueOf(pid), aValue);
        
        // Write it to the default config spot, under the target's class name
        WindowSettings.getInstance().getProperties().put(this.target.getClass().getSimpleName(), pid, null, aValue.toString());
        
        // If the properties are loaded, save them to the properties file as well
        WindowSettings settings;
        // The whole map is rewritten to win.properties in the current working directory.
        // IOException is dropped, so the value is then held in memory only.
        if ((settings = WindowSettings.getInstance()).properties != null)
        {
            try
            {
                FileWriter out = new FileWriter("win.properties");
                settings.properties.writeTo(out);
                out.close();
            }
            catch(IOException ex)
            {
            }
        }
    }
}
