/*
 * A pattern node for a single separator character. When writing output, it appends the separator
 * only if the last output was neither padding nor ignorable, then marks padding so separators do
 * not repeat. When consuming input, it skips one separator if present and always succeeds. Its
 * length is always 1.
 */
package unnamed;

final public class SeparatorRule extends PatternNode
{
	private char separator;
	private int mask;
	
	public SeparatorRule(char separator)
	{
		this.separator=separator;
		this.mask=CharClass.PAD.bit+CharClass.IGNORABLE.bit;
	}
	
	public SeparatorRule()
	{
		this(' ');
	}
	
	@Override
	final public boolean matchWithBacktrack(ParseCursor cursor)
	{
		if((cursor.classMask&this.mask)==0)
		{
			cursor.appendChar(this.separator);
			cursor.classMask=CharClass.PAD.bit;
		}
		return true;
	}
	
	@Override
	final public boolean matchOnce(ParseCursor cursor)
	{
		if(cursor.atEnd())
		{
			return true;
		}
		if(cursor.peek()==this.separator)
		{
			cursor.next();
		}
		return true;
	}
	
	@Override
	final public void appendTo(ParseCursor cursor)
	{
		cursor.appendChar(this.separator);
	}
	
	@Override
	final public Integer length()
	{
		return Integer.valueOf(1);
	}
}
