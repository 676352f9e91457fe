/*
 * A type-6 control backed by a single ThemedBox. createComponent builds the box once and adds it
 * to the container, and onDetach drops it. Changes to property 31994 or 31841 dispatch event 100
 * (REPAINT), which reapplies colours and repaints the box when one exists.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

public final class RepaintPanel 
  extends AbstractControl 
{
  private ThemedBox panel;

  @Override
  public final boolean isContainer()
  {
    return false;
  }
  
  @Override
  public final int getType()
  {
    return 6;
  }
  
  
  @Override
  public final void onDetach ()
  {
    panel = null;
    super.onDetach ();
  }
  
  @Override
  public final void appendDetails (StringBuilder buf)
  {
    super.appendDetails (buf);
    appendField(buf, "bi", panel);
  }
  
  
  @Override
  public final void createComponent(Container container)
  {
    // Building does nothing while a panel exists. onDetach clears it, so a later build makes a
    // new one.
    if(panel != null)
    {
      return;
    }
    panel = new ThemedBox(this);
    refreshLayout();
    container.add(panel);
  }
  
  
  @Override
  public final Component getComponent()
  {
    return panel;
  }
  
  
  @Override
  public final IdNameMap eventNames ()
  {
    return super.eventNames().put
      (100, "REPAINT");
  }
  
  
  /**
   * Without a box, REPAINT does nothing; any other event goes to super.
   */
  @Override
  public final Object handleEvent (int eventId,
      Object... parameters)
  {
    switch(eventId)
    {
      case 100:
      {
        ThemedBox box = panel;
        if(box != null) 
        {
          
          // Colours are applied before the repaint so that the repaint draws the new ones.
          box.applyColors();
          box.repaint();
        }
        
        return null;
      }
      default:
      {
      }
    }
    return super.handleEvent
      (eventId, parameters);
  }
  
  
  @Override
  protected final void
    onPropertyChanged(int id, NumericValue value)
  {
    super.onPropertyChanged(id, value);
    // The dispatch follows super.onPropertyChanged, so the change has already been handled when
    // REPAINT runs.
    if(id == 31994
      || id == 31841)
    {
      ControlRegistry.dispatch(this, 
        100, new Object[] {});
    }

  }
  
}
