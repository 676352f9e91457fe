/*
 * A single shared vetoable-change listener that throws PropertyVetoException to block a component
 * from becoming selected while it carries a "shadow" client property. Deselection and changes to
 * other properties pass through.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JComponent;

final public class ModalVetoGuard implements VetoableChangeListener
{
	private static ModalVetoGuard INSTANCE=new ModalVetoGuard();
	
	final public static ModalVetoGuard getInstance()
	{
		return INSTANCE;
	}
	
	@Override
	final public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
		if(evt.getPropertyName().equals("selected"))
		{
			// The identity comparison with Boolean.TRUE matches only the canonical instance, which
			// Boolean.valueOf and autoboxing supply.
			if(evt.getNewValue()==Boolean.TRUE)
			{
				if((evt.getSource() instanceof JComponent)&&((JComponent)evt.getSource()).getClientProperty("shadow")!=null)
				{
					throw new PropertyVetoException("Not allowed",evt);
				}
			}
		}
	}
}
