/*
 * Hosts one component in the centre of a border layout and tracks which window view is current.
 * resolveView returns the current view only when its status list is non-empty and the first item's
 * kind is not zero; otherwise it returns the default view. Setting the current view then asks the
 * control registry to dispatch code 4 against the default view.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

final public class ActivePanel extends JPanel
{
	public Container container;
	private ClarionWindow defaultView;
	public ClarionWindow currentView;
	
	public ActivePanel(ClarionWindow defaultView,Component component)
	{
		this.setLayout(new BorderLayout(0,0));
		this.add(component,"Center");
		this.defaultView=defaultView;
	}
	
	final public ClarionWindow resolveView()
	{
		ClarionWindow result;
		// The field is read under the panel's lock, the same lock setCurrentView writes under, and
		// the status is then checked under the view's own lock.
		synchronized(this)
			{
				result=this.currentView;
			}
		if(result!=null)
		{
			synchronized(result)
				{
					if((result.getStatus()!=null)&&(!result.getStatus().isEmpty())&&(((StatusItem)result.getStatus().get(0)).kind!=0))
					{
						return result;
					}
				}
		}
		return this.defaultView;
	}
	
	final public void setCurrentView(ClarionWindow view)
	{
		synchronized(this)
			{
				this.currentView=view;
			}
		this.repaintView();
	}
	
	final public void repaintView()
	{
		ControlRegistry.dispatch(this.defaultView,4,new Object[0]);
	}
}
