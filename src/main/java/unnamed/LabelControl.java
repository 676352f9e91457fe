/*
 * Control that shows property 31744 in a JLabel. The label is built once in createComponent, and
 * its mnemonic, split from the trimmed text by MnemonicText, is registered in the window's key
 * index under FOCUS mode. When 31744 is set the text is refreshed and the label grows, but never
 * shrinks, to its new preferred size. Copy puts the untrimmed property value on the system
 * clipboard, not the label's display text.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JLabel;

public final class LabelControl extends AbstractControl
{
  private JLabel label;

  public LabelControl() { }

  public final boolean isTextEntry() { return false; }
  public final int getType() { return 10; }

  public final void onDetach()
  {
    // Clearing the label lets createComponent build a new one after a later reattach, since it
    // returns early while a label exists.
    label = null;
    super.onDetach();
  }

  public final void appendDetails(StringBuilder writer)
  {
    super.appendDetails(writer);
    appendField(writer, "label", label);
  }

  protected final void onPropertySet(int pid, NumericValue newValue)
  {
    if (pid == 31744)
    {
    	// The text is updated before measuring so the preferred size reflects it; each dimension
    	// only grows, e.g. size 80x20 with preferred 120x18 becomes 120x20.
    	updateLabelText();
      JLabel label;
      if ((label = this.label) == null) return;
      
      Dimension preferredSize = label.getPreferredSize();
      Dimension size = label.getSize();
      if (preferredSize.width > size.width || preferredSize.height > size.height)
      {
        if (preferredSize.width > size.width) size.width = preferredSize.width;
        if (preferredSize.height > size.height) size.height = preferredSize.height;
        label.setSize(size);
      }
    }
    
    super.onPropertySet(pid, newValue);
  }

  protected final boolean handlesPropertyChange(int pid)
  {
    switch (pid) {
      case 31744: return true;
      default: return super.handlesPropertyChange(pid);
    }
  }

  public final void createComponent(Container parentComponent)
  {
    if (label != null) return;
    
    label = new JLabel();
    addToContainer(parentComponent, label);
    updateLabelText();
    updateComponent(label);
    installPopup(label);
    finishBuild();
  }

  private void updateLabelText()
  {
    JLabel label;
    if ((label = this.label) == null) return;
    
    MnemonicText mText = new MnemonicText(getProperty(31744).toString().trim());
    label.setText(mText.text);
    // A negative mnemonicIndex means the text has no mnemonic, so nothing is registered in the key
    // index.
    if (mText.mnemonicIndex >= 0)
    {
      label.setDisplayedMnemonicIndex(mText.mnemonicIndex);
      getWindow().getKeyIndex(true).addEntry(this, mText.mnemonic, ModeConstants.FOCUS, 1);
    }
  }

  public final Component getComponent() { return label; }
  protected final boolean isCopyAllowed() { return true; }

  protected final void copy() {
    // The raw property value is copied, so it can differ from the trimmed display text on the
    // label.
    String text = getProperty(31744).toString();
    StringSelection content = new StringSelection(text);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, content);
  }
}
