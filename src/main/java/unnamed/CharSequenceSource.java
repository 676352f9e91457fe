package unnamed;

/**
 * getMin peeks at the current character and getMax returns it and advances. Both give -1 at the
 * end.
 */
final public class CharSequenceSource extends Bounds
{
	private CharSequence seq;
	private int i=0;
	
	public CharSequenceSource(CharSequence seq)
	{
		this.seq=seq;
		this.i=0;
	}
	
	@Override
	final public int getMin()
	{
		if(this.i>=this.seq.length())
		{
			return(-1);
		}
		return(this.seq.charAt(this.i));
	}
	
	@Override
	final public int getMax()
	{
		if(this.i>=this.seq.length())
		{
			return(-1);
		}
		return(this.seq.charAt(this.i++));
	}
	
	@Override
	final public int getCount()
	{
		return 0;
	}
	
	@Override
	final public void setCount(int count)
	{
	}
}
