/*
 * Mutable holder for a frame, a dialog and a parent frame, all initially null.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

public final class WindowHolder
{
    Frame frame;

    Dialog dialog;

    Frame parentFrame;

    public WindowHolder()
    {
        super();
    }
}
