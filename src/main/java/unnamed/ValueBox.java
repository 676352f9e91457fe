/*
 * A mutable holder for one object; the copy constructor shares the held reference rather than
 * copying the object.
 */
package unnamed;

final public class ValueBox
{
	Object value;
	
	public ValueBox(ValueBox other)
	{
		this.value=other.value;
	}
	
	public ValueBox()
	{
	}
}
