/*
 * A factory for value boxes: create makes an empty box, and apply builds a new box holding the
 * given box's reference.
 */
package unnamed;

final class ValueBoxCopier extends Factory
{
	private ValueBoxCopier()
	{
	}
	
	@Override
	final public Object apply(Object obj)
	{
		ValueBox source=(ValueBox)obj;
		return new ValueBox(source);
	}
	
	@Override
	final public Object create()
	{
		return new ValueBox();
	}

	/**
	 * The byte argument is unused and only leads to the private constructor.
	 */
	ValueBoxCopier(byte ignored)
	{
		this();
	}
}
