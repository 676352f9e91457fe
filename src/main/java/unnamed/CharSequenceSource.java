package unnamed;

/**
 * peek gives the current character and next returns it and advances. Both give -1 at the
 * end.
 */
final public class CharSequenceSource extends CharInput
{
	private CharSequence seq;
	private int i=0;
	
	public CharSequenceSource(CharSequence seq)
	{
		this.seq=seq;
		this.i=0;
	}
	
	@Override
	final public int peek()
	{
		if(this.i>=this.seq.length())
		{
			return(-1);
		}
		return(this.seq.charAt(this.i));
	}
	
	@Override
	final public int next()
	{
		if(this.i>=this.seq.length())
		{
			return(-1);
		}
		return(this.seq.charAt(this.i++));
	}
	
	@Override
	final public int getPosition()
	{
		return 0;
	}
	
	@Override
	final public void setPosition(int count)
	{
	}
}
