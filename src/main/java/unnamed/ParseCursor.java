/*
 * Walks an input string while building an output buffer, with a class mask describing the last
 * output. saveState and restoreState let a pattern matcher try a branch and roll back the
 * position, output length and mask together.
 */
package unnamed;

final public class ParseCursor
{
	private String input;
	private int pos;
	private StringBuilder output;
	int classMask;
	
	public ParseCursor(String input)
	{
		this.output=new StringBuilder();
		this.input=input;
		this.pos=0;
		this.classMask=CharClass.PAD.bit;
	}
	
	final public char peek()
	{
		// Throws StringIndexOutOfBoundsException at the end of the input, so callers check atEnd
		// first.
		return this.input.charAt(this.pos);
	}
	
	final public boolean atEnd()
	{
		if(this.pos==this.input.length())
		{
			return(true);
		}
		return(false);
	}
	
	final public char next()
	{
		if(this.pos<this.input.length())
		{
			return(this.input.charAt(this.pos++));
		}
		// Past the end, this returns the NUL character instead of throwing.
		return('\0');
	}
	
	final public void appendText(String text)
	{
		this.output.append(text);
	}
	
	final public void appendChar(char c)
	{
		if(c=='\0')
		{
			Thread.dumpStack();
		}
		this.output.append(c);
	}
	
	final public CursorState saveState()
	{
		CursorState result=new CursorState();
		result.pos=this.pos;
		result.classMask=this.classMask;
		result.length=this.output.length();
		return result;
	}
	
	final public void restoreState(CursorState state)
	{
		this.pos=state.pos;
		this.output.setLength(state.length);
		this.classMask=state.classMask;
	}
	
	@Override
	final public String toString()
	{
		return this.output.toString();
	}
}
