/*
 * Applet entry point whose init starts the client on a privileged background thread.
 */
package com.caldenex.client;

import java.applet.Applet;

import unnamed.PrivilegedMainThread;

public class MainApplet extends Applet {
    private static final long serialVersionUID = 7318609913869099963L;

    @Override
    public void init() {
        new PrivilegedMainThread().start();
    }
}
