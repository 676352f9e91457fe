/*
 * Holds a snapshot of a parse cursor's position, output length and class mask; differsFrom
 * compares only the position.
 */
package unnamed;

final public class CursorState
{
	int pos;
	int length;
	int classMask;
	
	public CursorState()
	{
	}
	
	final public boolean differsFrom(CursorState other)
	{
		if(other.pos!=this.pos)
		{
			return true;
		}
		return false;
	}
}
