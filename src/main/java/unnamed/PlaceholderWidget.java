/*
 * A combo-based control of type 15 that installs its combo when its component is created. It
 * offers no icon names or style groups, and reports its model as never ready.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

public final class PlaceholderWidget extends ComboFieldBase {

    @Override
    public final void appendDetails(StringBuilder buf) {
        super.appendDebugInfo(buf);
    }

    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final String getIconName(int iconIndex) {
        return null;
    }

    @Override
    public final ElementWrapper getStyleGroup(int iconIndex) {
        return null;
    }

    @Override
    public final int getType() {
        return 15;
    }

    @Override
    public final void createComponent(Container parent) {
        installCombo(parent, true);
    }

    @Override
    public final boolean isModelReady() {
        return false;
    }

    @Override
    public final Component getComponent() {
        return combo;
    }
}
