/*
 * An observable property whose object lives in a value box, reached through a holder that may give
 * each thread its own box. Reading from a buffer resolves an id to an object and notifies
 * listeners only when the reference changes; writing puts the object's hash. getValue returns a
 * new instance, either a snapshot of the current object or one bound to a given thread's view of
 * the holder.
 */
package unnamed;

final public class VersionedValue extends ObservableValue implements Property
{
	private static ValueBoxCopier DEFAULT_FACTORY=new ValueBoxCopier((byte)0);
	private ValueHolder state;
	
	@Override
	final public void makeUnique()
	{
		// A shared holder is left as it is. Otherwise the holder is wrapped in a per-thread holder
		// built from the shared factory before the superclass step runs.
		if(this.state.isShared())
		{
			return;
		}
		this.state=new PerThreadHolder(DEFAULT_FACTORY,this.state);
		super.makeUnique();
	}
	
	public VersionedValue()
	{
		this.state=new EagerHolder(DEFAULT_FACTORY);
	}
	
	private VersionedValue(Object value)
	{
		ValueBox box;
		this.state=new EagerHolder(DEFAULT_FACTORY);
		box=(ValueBox)this.state.get();
		box.value=value;
	}
	
	private VersionedValue(VersionedValue template,Thread scope)
	{
		this.state=template.state.forThread(scope);
	}
	
	final public Object getObject()
	{
		ValueBox box;
		box=(ValueBox)this.state.get();
		return box.value;
	}
	
	@Override
	final public void readFrom(ValueBuffer buf)
	{
		ValueBox box;
		Object newValue;
		box=(ValueBox)this.state.get();
		if((newValue=ObjectCodec.getObjectById(buf.readInt()))!=box.value)
		{
			box.value=newValue;
			this.notifyListeners();
		}
	}
	
	@Override
	final public void writeTo(ValueBuffer buf)
	{
		ValueBox box;
		box=(ValueBox)this.state.get();
		buf.putHash(box.value);
	}
	
	@Override
	final public Object getValue(Thread scope)
	{
		return(new VersionedValue(this,scope));
	}
	
	@Override
	final public Object getValue()
	{
		return(new VersionedValue(this.getObject()));
	}
	
	@Override
	final public void setValue(Object newValue)
	{
		ValueBox box;
		Object held;
		// When the new value is another VersionedValue, its held object is copied over directly,
		// without notifying listeners.
		if((newValue instanceof VersionedValue))
		{
			box=(ValueBox)this.state.get();
			VersionedValue source=(VersionedValue)newValue;
			ValueBox copy=(ValueBox)source.state.get();
			box.value=copy.value;
			return;
		}
		if((held=this.getObject())==null)
		{
			return;
		}
		// Otherwise the new value is forwarded to the held object when that object is itself a
		// Property. With nothing held, or a plain object held, the call does nothing.
		if((held instanceof Property))
		{
			((Property)held).setValue(newValue);
			return;
		}
		return;
	}
}
