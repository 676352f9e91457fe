/*
 * Control that shows a numeric value in a JProgressBar. initialize attaches a RefreshListener to
 * the bound value, if there is one, and creates the refresh task. createComponent builds the bar
 * once, takes its limits from properties 31764 and 31765, and sets its position through
 * updateValue. Later changes to the bound value or to property 31910 queue the refresh task on the
 * window under this control's id, while setting 31764 or 31765 changes the bar's limits directly.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JProgressBar;

public final class ProgressBarControl extends AbstractControl
{
  private JProgressBar progressBar;
  /**
   * Package-visible so that RefreshListener can queue it; initialize creates it only when it is
   * absent.
   */
  Runnable refresh;
  private RefreshListener listener;

  public ProgressBarControl() { }

  public final boolean isTextEntry() { return false; }
  public final int getType() { return 35; }

  public final void onDetach()
  {
    // Clearing the bar lets createComponent build a fresh one on reattach.
    progressBar = null; refresh = null; listener = null;
    super.onDetach();
  }

  public final void appendDetails(StringBuilder writer)
  {
    super.appendDetails(writer);
    appendField(writer, "bar", progressBar);
    appendField(writer, "refresh", refresh);
    appendField(writer, "listener", listener);
  }

  public final void createComponent(Container parentComponent)
  {
    if (progressBar != null) return;
    
    progressBar = new JProgressBar();
    addToContainer(parentComponent, progressBar);

    NumericValue propertyValue = findProperty(31764, false);
    // A missing property defaults to 0, so with neither limit set the bar's range is 0 to 0.
    progressBar.setMinimum(propertyValue != null ? propertyValue.intValue() : 0);
    propertyValue = findProperty(31765, false);
    progressBar.setMaximum(propertyValue != null ? propertyValue.intValue() : 0);

    updateValue(); registerComponent(progressBar);
  }

  public final void initialize()
  {
    // With no bound value there is nothing to observe, and updateValue reads property 31910
    // instead.
    if (value != null) {
      listener = new RefreshListener(this);
      value.addListener(listener, false);
    }
    if (refresh == null)
      refresh = new RefreshTask(this);
  }

  protected final Object[] getUpdateArgs()
  {
    // Null when unbound; otherwise updateValue gets the bound value as its single argument.
    if (value == null) return null;
    return new Object[] { value };
  }

  protected final void updateValue(Object... args)
  {
    JProgressBar progressBar;
    if ((progressBar = this.progressBar) != null) {
      // One argument is taken as the value to show. With no arguments, as in the call from
      // createComponent, the bar reads the bound value, or property 31910 when there is none.
      if (args.length == 1)
        progressBar.setValue(((NumericValue)args[0]).intValue());
      else if (value == null)
        progressBar.setValue(getProperty(31910).intValue());
      else
        progressBar.setValue(value.intValue());
    }
  }

  public final Component getComponent() { return progressBar; }

  protected final void onPropertySet(int property, NumericValue newValue)
  {
    switch (property) {
      // A limit is applied to the bar when it exists; these two cases break out of the switch
      // without calling super.onPropertySet.
      case 31764: {
        JProgressBar progressBar;
        if ((progressBar = this.progressBar) != null)
          progressBar.setMinimum(newValue.intValue());
        break;
      }
      case 31765: {
        JProgressBar progressBar;
        if ((progressBar = this.progressBar) != null)
          progressBar.setMaximum(newValue.intValue());
        break;
      }
      default: super.onPropertySet(property, newValue);
    }
  }

  protected final boolean handlesPropertyChange(int property)
  {
    switch (property) {
      case 31764:
      case 31765: return true;
      default: return super.handlesPropertyChange(property);
    }
  }

  protected final void onPropertyChanged(int property, NumericValue newValue)
  {
    // A change to 31910 is not applied here; it queues the refresh task under this control's id,
    // the same way a change to the bound value does.
    if (property == 31910)
      getWindow().addRunnable(getId(), refresh);
    else
      super.onPropertyChanged(property, newValue);
  }
}
