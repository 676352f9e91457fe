/*
 * Declares one callback that receives an old and a new AttributeSet.
 */
package unnamed;

import javax.swing.text.AttributeSet;

public abstract class AttributeUpdater
{
    public abstract void onAttributesChanged(final AttributeSet oldAttributes, final AttributeSet newAttributes);
}
