/*
 * Keeps an ordered list of child controls and makes this container the parent of each child added.
 * It supplies no Swing component, reports type 0 and adds no detail text.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class ChildListContainer extends AbstractControl
{

  private List children = new ArrayList();
  
  
  
  @Override
  public final List getChildren()
  {
    return children;
  }
  
  @Override
  public final void addChild (AbstractControl child)
  {
    // Nothing checks for duplicates, so adding the same child twice lists it twice.
    children.add(child);
    child.parent = this;
  }    
  
  
  
  @Override
  public final Component getComponent()
  {
    return null;
  }
  @Override
  public int getType()
  {
    return 0;
  }
  
  @Override
  public final boolean isContainer()
  {
    return false;
  }
  
  
  
  
  @Override
  public final void appendDetails (StringBuilder buf)
  {
  }
  
}
