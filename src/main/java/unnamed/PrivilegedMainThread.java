/*
 * Thread that runs the client's main inside a privileged block.
 */
package unnamed;

import java.security.AccessController;

public final class PrivilegedMainThread extends Thread {
    @Override
    public final void run() {
        AccessController.doPrivileged(new PrivilegedMainAction());
    }
}
