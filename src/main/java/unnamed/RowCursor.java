/*
 * Points at one row of a cell grid and reads cells relative to a format's one-based argument index
 * plus an offset; equality compares only the row index.
 */
package unnamed;

final public class RowCursor
{
	public FormatSpec context;
	private NumericValue[] cells;
	public CellGrid source;
	public int index;
	public int offset;
	
	public RowCursor(CellGrid source,int index,FormatSpec context,NumericValue[] cells)
	{
		this(source,index,context,cells,0);
	}
	
	public RowCursor(CellGrid source,int index,FormatSpec context,NumericValue[] cells,int offset)
	{
		this.context=context;
		this.cells=cells;
		this.source=source;
		this.index=index;
		this.offset=offset;
	}
	
	@Override
	final public String toString()
	{
		// With argIndex 3 and offset 2, this reads the cell at array index 4.
		int i=(this.context.argIndex-1)+this.offset;
		if(i<this.cells.length&&i>=0)
		{
			NumericValue cell=this.cells[i];
			PictureFormat pic;
			if((pic=this.context.typeRef)!=null)
			{
				// The picture format is applied when present, and the result is trimmed either
				// way; an index outside the array gives an empty string.
				return pic.format(cell.toString()).trim();
			}
			return cell.toString().trim();
		}
		return "";
	}
	
	final public NumericValue cellAt(int index)
	{
		int i=this.context.argIndex-1+index+this.offset;
		// An index past the end yields an empty padded text, while a negative index throws
		// ArrayIndexOutOfBoundsException.
		if(i>=this.cells.length)
		{
			return(new PaddedText(""));
		}
		return(this.cells[i]);
	}
	
	final public boolean isFlagged(int argOffset)
	{
		// Unlike the cell reads, the grid here receives the one-based argIndex without subtracting
		// one.
		return(this.source.hasChildren(this.index,this.context.argIndex+argOffset+this.offset));
	}
	
	final public boolean[] flagsAt(int argIndex)
	{
		return(this.source.getRowFlags(this.index,this.context.argIndex+argIndex+this.offset));
	}
	
	@Override
	final public boolean equals(Object other)
	{
		if(!(other instanceof RowCursor))
		{
			return(false);
		}
		return(((RowCursor)other).index==this.index);
	}
}
