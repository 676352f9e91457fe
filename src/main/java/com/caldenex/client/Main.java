package com.caldenex.client;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import unnamed.Button;
import unnamed.Channel;
import unnamed.ChannelInputStream;
import unnamed.ChannelOutputStream;
import unnamed.ClientConnection;
import unnamed.ClientRuntime;
import unnamed.ControlRegistry;
import unnamed.CryptSession;
import unnamed.ClarionWindow;
import unnamed.DesktopPaneElement;
import unnamed.FutureResult;
import unnamed.LabelControl;
import unnamed.PaddedText;
import unnamed.SessionHost;
import unnamed.TerminalOptions;
import unnamed.TerminalSession;
import unnamed.TextFieldControl;
import unnamed.ThreadState;
import unnamed.WindowControl;
import unnamed.WindowHolder;

public class Main {
    public static void main(String[] args) {
        try {
            if (args.length == 2) {
                connect(args[0], args[1]);
                return;
            }
            connect(null, null);
        } catch (IOException e) {
            ControlRegistry.showMessageBox(new PaddedText("Network Error:" + e.getMessage()), new PaddedText("Network Error"),
                    "\u00ff\u0001\u0002\u007f");
        }
    }

    private static void connect(String target, String password) throws IOException {
        String host = System.getProperty("clarion.webserver");
        if (host == null || host.equals("")) {
            host = "remote-server.example";
        }
        Socket socket = new Socket(host, 1800);
        CryptSession handshake = new CryptSession();
        handshake.deriveKey("c9remote");
        try {
            handshake.handshake(socket.getInputStream(), socket.getOutputStream());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        new ClientRuntime();
        ClientConnection connection = new ClientConnection("#client", handshake.inbound, handshake.outbound);
        connection.start();
        try {
            Channel channel = connection.openChannel("remoteclient");
            ChannelInputStream input = new ChannelInputStream(channel);
            boolean loggedIn = target != null ? login(channel, target, password) : loginWithDialog(channel);
            if (loggedIn) {
                // The session owns the connection from here on
                connection = null;
                TerminalSession session = new TerminalSession();
                session.start(SessionHost.current(), new TerminalOptions((byte) 0), input,
                        new ChannelOutputStream(channel));
                SessionHost.run(session);
                return;
            }
        } catch (Throwable e) {
            if (connection != null) {
                connection.close();
            }
            throw e;
        }
        connection.close();
    }

    private static boolean login(Channel channel, String target, String password) throws IOException {
        FutureResult replyWaiter = new FutureResult();
        channel.addListener(replyWaiter);
        boolean success = false;
        Map<String, Object> request = new HashMap<>();
        request.put("target", target);
        request.put("password", password);
        channel.send(request);
        if (replyWaiter.await()) {
            Map<?, ?> reply = (Map<?, ?>) replyWaiter.take();
            ControlRegistry.showMessage(new PaddedText(reply.get("message").toString()));
            if (((Integer) reply.get("error")).intValue() == 0) {
                success = true;
            }
        } else {
            ControlRegistry.showMessage(new PaddedText("No Reply"));
        }
        channel.removeListener(replyWaiter);
        return success;
    }

    private static boolean loginWithDialog(Channel channel) throws IOException {
        FutureResult replyWaiter = new FutureResult();
        channel.addListener(replyWaiter);

        WindowControl dialog = new WindowControl();
        dialog.setTitle("Remote Network Client (v2.5)");
        dialog.setSize(Integer.valueOf(150), Integer.valueOf(70));
        dialog.setProperty(Integer.valueOf(31750), Boolean.TRUE);

        LabelControl shopLabel = new LabelControl();
        shopLabel.setText("Shop Name:");
        shopLabel.setPosition(Integer.valueOf(5), Integer.valueOf(10), null);
        dialog.add(shopLabel);

        LabelControl passwordLabel = new LabelControl();
        passwordLabel.setText("Password:");
        passwordLabel.setPosition(Integer.valueOf(5), Integer.valueOf(30), null);
        dialog.add(passwordLabel);

        TextFieldControl shopEntry = new TextFieldControl();
        shopEntry.setPosition(Integer.valueOf(50), Integer.valueOf(10), Integer.valueOf(80));
        shopEntry.setText("@s40");
        dialog.add(shopEntry);

        TextFieldControl passwordEntry = new TextFieldControl();
        passwordEntry.setPosition(Integer.valueOf(50), Integer.valueOf(30), Integer.valueOf(80));
        passwordEntry.setText("@s40");
        passwordEntry.setProperty(Integer.valueOf(31866), Boolean.TRUE);
        dialog.add(passwordEntry);

        Button loginButton = new Button();
        loginButton.setText("Login");
        loginButton.setPosition(Integer.valueOf(50), Integer.valueOf(50), null);
        dialog.add(loginButton);

        Button exitButton = new Button();
        exitButton.setText("Exit");
        exitButton.setProperty(Integer.valueOf(31874), Integer.valueOf(15));
        exitButton.setPosition(Integer.valueOf(90), Integer.valueOf(50), null);
        dialog.add(exitButton);

        boolean success = false;

        // Open the dialog as the active window of the current thread
        ClarionWindow window = dialog;
        ControlRegistry manager = ControlRegistry.getInstance();
        ThreadState threadWindows = manager.threadWindows.stateFor(Thread.currentThread());
        window.clarionThread = Thread.currentThread();
        synchronized (manager.threadWindows) {
            if (threadWindows.handle != null) {
                threadWindows.handle.setSuspended(false);
            }
            if (!threadWindows.queue.isEmpty()) {
                ((ClarionWindow) threadWindows.queue.getLast()).setSuspended(false);
            }
            threadWindows.queue.add(window);
            threadWindows.handle = window;
            manager.threadWindows.notifyAll();
        }
        if (window instanceof DesktopPaneElement) {
            if (manager.desktopPane != null) {
                throw new RuntimeException("Application already open");
            }
            manager.desktopPane = (DesktopPaneElement) window;
        }
        ClarionWindow[] windows = manager.windowPair();
        ClarionWindow current = windows[0];
        ClarionWindow previous = windows[1];
        manager.prepare(current);
        WindowHolder state = new WindowHolder();
        current.captureState(state);
        if (current.hasProperty(31856) && manager.desktopPane == null) {
            current.setProperty(Integer.valueOf(31856), Integer.valueOf(0));
        }
        current.display();
        ControlRegistry.dispatch(manager, 6, current, previous, state);
        window.eventQueue.clear();
        window.currentEvent = null;
        int event = 515;
        DesktopPaneElement application;
        if (window.hasProperty(31856) && (application = manager.desktopPane) != null && !application.isStarted()) {
            event = 514;
        }
        window.postEventType(event);
        try {
            // Only walks through the pending tasks
            for (Object task : manager.pendingTasks()) {
            }
        } finally {
            manager.releaseTasks();
        }

        try {
            while (ControlRegistry.getInstance().accept(dialog)) {
                if (ControlRegistry.acceptedField() == loginButton.getId()) {
                    Map<String, Object> request = new HashMap<>();
                    request.put("target", shopEntry.value.toString().trim());
                    request.put("password", passwordEntry.value.toString().trim());
                    request.put("clientver", "v2.5");
                    channel.send(request);
                    if (replyWaiter.await()) {
                        Map<?, ?> reply = (Map<?, ?>) replyWaiter.take();
                        ControlRegistry.showMessage(new PaddedText(reply.get("message").toString()));
                        if (((Integer) reply.get("error")).intValue() == 0) {
                            success = true;
                            dialog.postEventType(513);
                        }
                    } else {
                        ControlRegistry.showMessage(new PaddedText("No Reply"));
                    }
                }
                ControlRegistry.getInstance().endAccept(dialog);
            }
            channel.removeListener(replyWaiter);
            return success;
        } finally {
            ControlRegistry.closeWindow(dialog);
        }
    }
}
