/*
 * Implements a Swing list selection model whose selection lives in one column of a query table's
 * rows. A row is selected when its cell is non-zero, and selecting or deselecting stores true or
 * false into that cell. Rows are zero-based here and one-based in the row source, so every access
 * adds one. Writes happen with the table's suspended flag raised, which a finally block clears,
 * and listeners hear the changed range afterwards. Any row-source event queues this model on the
 * owner's window, and run then reports the whole table as adjusting. The mode is always
 * multiple-interval, and the index insert and remove callbacks do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final public class TableSelectionModel implements QueueListener, Runnable, ListSelectionModel
{
	/**
	 * The same two value instances are written into every selected or deselected cell.
	 */
	private static final BooleanValue selectAction=new BooleanValue(true);
	private static final BooleanValue deselectAction=new BooleanValue(false);
	private List listeners;
	private QueryTableModel table;
	private int column;
	/**
	 * Anchor and lead are only recorded and returned; the selection itself is read from the cells
	 * each time.
	 */
	private int anchor;
	private int lead;
	private boolean valueIsAdjusting;
	
	public TableSelectionModel(QueryTableModel table,int column)
	{
		this.listeners=new ArrayList();
		this.table=table;
		this.anchor=0;
		this.column=column;
		// Listens to the row source so that onEvent can queue this object, as a Runnable,
		// on the owner's refresher.
		this.table.rowSource.addListener(this);
	}
	
	@Override
	final public void addListSelectionListener(ListSelectionListener listener)
	{
		this.listeners.add(listener);
	}
	
	@Override
	final public void addSelectionInterval(int anchor,int lead)
	{
		NumericValue cell;
		boolean changed=false;
		try
		{
			// The flag is raised for the duration of the writes and cleared in finally, even if a
			// store throws.
			this.table.suspended=true;
			// The range is inclusive and taken in either order, as anchor may be above lead.
			for(int i=Math.min(anchor,lead);i<=Math.max(anchor,lead);++i)
			{
				// Rows with a null cell are skipped, and already-selected rows are left alone, so
				// listeners hear nothing when no cell changed.
				if((cell=this.table.rowSource.getItem(i+1,this.column))!=null)
				{
					if(!cell.isNonZero())
					{
						this.table.storeValue(i+1,this.column,selectAction);
						changed=true;
					}
				}
			}
		}
		finally
		{
			this.table.suspended=false;
		}
		// Anchor and lead are stored as given, not sorted.
		this.anchor=anchor;
		this.lead=lead;
		if(changed)
		{
			this.fireValueChanged(Math.min(anchor,lead),Math.max(anchor,lead),false);
		}
	}
	
	@Override
	final public void clearSelection()
	{
		// Does nothing while the table is updating; otherwise it deselects every row.
		if(!this.table.updating)
		{
			this.removeSelectionInterval(0,this.table.getRowCount()-1);
		}
	}
	
	@Override
	final public int getAnchorSelectionIndex()
	{
		return(this.anchor);
	}
	
	@Override
	final public int getLeadSelectionIndex()
	{
		return(this.lead);
	}
	
	@Override
	final public int getMaxSelectionIndex()
	{
		int i;
		NumericValue cell;
		// Scans from the last row upward. With nothing selected, the loop ends at i equal to 0 and
		// returns -1, which isSelectionEmpty relies on. With one-based rows 2 and 5 selected, it
		// returns 4.
		for(i=this.table.rowSource.getRowCount();i>0;--i)
		{
			cell=this.table.rowSource.getItem(i,this.column);
			if(cell!=null)
			{
				if(cell.isNonZero())
				{
					break;
				}
			}
		}
		return(i-1);
	}
	
	@Override
	final public int getMinSelectionIndex()
	{
		NumericValue cell;
		// Scans from the first row and returns the first selected row as a zero-based index, or -1
		// if no row is selected.
		for(int i=1,endIndex=this.table.rowSource.getRowCount();i<=endIndex;++i)
		{
			if((cell=this.table.rowSource.getItem(i,this.column))!=null)
			{
				if(cell.isNonZero())
				{
					return(i-1);
				}
			}
		}
		return(-1);
	}
	
	@Override
	final public int getSelectionMode()
	{
		return(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	@Override
	final public boolean getValueIsAdjusting()
	{
		return(this.valueIsAdjusting);
	}
	
	@Override
	final public void insertIndexInterval(int startIndex,int endIndex,boolean flag)
	{
	}
	
	@Override
	final public boolean isSelectedIndex(int index)
	{
		NumericValue cell;
		// Index 0 reads row 1 of the row source, and a null cell counts as unselected.
		if((cell=this.table.rowSource.getItem(index+1,this.column))==null)
		{
			return(false);
		}
		return(cell.isNonZero());
	}
	
	@Override
	final public boolean isSelectionEmpty()
	{
		if(this.getMaxSelectionIndex()==-1)
		{
			return(true);
		}
		return(false);
	}
	
	@Override
	final public void removeIndexInterval(int startIndex,int endIndex)
	{
	}
	
	@Override
	final public void removeListSelectionListener(ListSelectionListener listener)
	{
		this.listeners.remove(listener);
	}
	
	@Override
	final public void removeSelectionInterval(int anchor,int lead)
	{
		NumericValue cell;
		try
		{
			this.table.suspended=true;
			for(int i=Math.min(anchor,lead);i<=Math.max(anchor,lead);++i)
			{
				if((cell=this.table.rowSource.getItem(i+1,this.column))!=null)
				{
					if(cell.isNonZero())
					{
						this.table.storeValue(i+1,this.column,deselectAction);
					}
				}
			}
		}
		finally
		{
			this.table.suspended=false;
		}
		this.anchor=anchor;
		this.lead=lead;
		// Unlike addSelectionInterval, this notifies listeners even when no cell changed.
		this.fireValueChanged(Math.min(anchor,lead),Math.max(anchor,lead),false);
	}
	
	@Override
	final public void setAnchorSelectionIndex(int index)
	{
		this.anchor=index;
	}
	
	@Override
	final public void setLeadSelectionIndex(int index)
	{
		this.lead=index;
	}
	
	@Override
	final public void setSelectionInterval(int anchor,int lead)
	{
		int first=Math.min(anchor,lead);
		int last=Math.max(anchor,lead);
		NumericValue cell;
		boolean changed=false;
		try
		{
			this.table.suspended=true;
			// Walks every row from last to first, selecting rows inside the requested range and
			// deselecting selected rows outside it. With zero-based rows 7 and 8 selected, a
			// request for 2 to 3 reports the range 2 to 8.
			for(int i=this.table.getRowCount();i>0;--i)
			{
				if((cell=this.table.rowSource.getItem(i,this.column))!=null)
				{
					BooleanValue action=null;
					// i is one-based, so the bounds shift by one; anchor may be above lead.
					if(i>=(Math.min(anchor,lead)+1)&&i<=(Math.max(anchor,lead)+1))
					{
						if(!cell.isNonZero())
						{
							action=selectAction;
						}
					}
					else if(cell.isNonZero())
					{
						action=deselectAction;
					}
					if(action!=null)
					{
						this.table.storeValue(i,this.column,action);
						changed=true;
						// widen the reported range to every row that changed
						if(i-1<first)
						{
							first=i-1;
						}
						if(i-1>last)
						{
							last=i-1;
						}
					}
				}
			}
		}
		finally
		{
			this.table.suspended=false;
		}
		this.anchor=anchor;
		this.lead=lead;
		if(changed)
		{
			this.fireValueChanged(first,last,false);
		}
	}
	
	@Override
	final public void setSelectionMode(int mode)
	{
	}
	
	@Override
	final public void setValueIsAdjusting(boolean isAdjusting)
	{
		this.valueIsAdjusting=isAdjusting;
	}
	
	/**
	 * A fresh event is built for each listener, and listeners are called in the order they
	 * registered.
	 */
	private void fireValueChanged(int firstIndex,int endIndex,boolean isAdjusting)
	{
		ListSelectionListener listener;
		Iterator iterator=this.listeners.iterator();
		while(iterator.hasNext())
		{
			// only TableView's own listener receives the adjusting flag
			if((listener=(ListSelectionListener)iterator.next()) instanceof RowSelectionListener)
			{
				listener.valueChanged(new ListSelectionEvent(this,firstIndex,endIndex,isAdjusting));
			}
			else
			{
				listener.valueChanged(new ListSelectionEvent(this,firstIndex,endIndex,false));
			}
		}
	}
	
	@Override
	final public void run()
	{
		// Reports 0 to the row count with the adjusting flag set, which only TableView's listener
		// receives.
		this.fireValueChanged(0,this.table.getRowCount(),true);
	}
	
	@Override
	final public void onEvent(ModelEvent event)
	{
		// Each row-source event queues this model on the owner's window; the event's contents are
		// not examined.
		this.table.owner.getWindow().addRunnable(this,this);
	}
}
