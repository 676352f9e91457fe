/*
 * On any change to the owner's value, dispatches event 100 with the value's text so the combo
 * resyncs its selection and editor text.
 */
package unnamed;

final class SelectionListener 
  implements ObservableValueListener
{

  private ComboFieldBase owner;
  
  
  SelectionListener
    (ComboFieldBase c)
  {
    owner = c;
  }
  
  
  @Override
  public final void onChanged (ObservableValue nv)
  {
    ControlRegistry.dispatch
      (owner, 
        100, 
        new Object[] 
      {nv.toString()});
  }
  
}
