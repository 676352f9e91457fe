/*
 * Action that turns a dialog button's command string into an int, publishes it to a
 * BlockingResult, wakes any thread blocked in waitForResult and closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class DialogResultAction extends AbstractAction
{
    private JDialog dialog;

    private BlockingResult result;

    public DialogResultAction( final JDialog dialog, final BlockingResult result )
    {
        this.dialog = dialog;

        this.result = result;
    }

    /**
     *
     *
     * @param actionEvent ActionEvent whose command is the numeric result
     */
    @Override
    public final void actionPerformed( final ActionEvent actionEvent )
    {
        // A command that is not a decimal int throws NumberFormatException here, before the result
        // is touched or the dialog disposed.
        final int code = Integer.parseInt( actionEvent.getActionCommand() );
        // ready and result are set under the monitor that waitForResult waits on, so notifyAll
        // wakes it with both values visible.
        synchronized( this.result )
        {
            this.result.ready = true;
            this.result.result = code;
            this.result.notifyAll();
        }

        this.dialog.dispose();

    }
}
