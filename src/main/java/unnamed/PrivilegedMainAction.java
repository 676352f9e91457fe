/*
 * Action that demands full permission from the access controller, then runs the client's main with
 * no arguments.
 */
package unnamed;

import com.caldenex.client.Main;

import java.security.AccessController;
import java.security.AllPermission;
import java.security.PrivilegedAction;

final class PrivilegedMainAction implements PrivilegedAction {
    @Override
    public final Object run() {
        AccessController.checkPermission(new AllPermission());
        Main.main(new String[0]);
        return null;
    }
}
