package unnamed;

public final class QueueWorker extends Thread {

  private TerminalSession connection;

  public QueueWorker(final TerminalSession connection, final String name) {
    super(name);
    this.connection = connection;
  }

  @Override
  public final void run() {
    while (currentThread() == connection.processor) {
      // left only when the connection is closed and the queue is drained
      queueClosed: {
        final Packet packet;
        synchronized (connection.queue) {
          while (connection.queue.isEmpty()) {
            if (connection.closed) {
              break queueClosed;
            }
            try {
              connection.queue.wait(100);
            } catch (final InterruptedException e) {
              e.printStackTrace();
            }
            if (connection.queue.isEmpty()) {
              break;
            }
          }
          packet = connection.queue.isEmpty() ? null : (Packet) connection.queue.removeFirst();
        }
        try {
          // The worker is the program thread of the server's windows (SessionRoot): between calls, and while idle,
          // it runs the work they queue for that thread (list refreshes, selection reports), as the accept loop does.
          final ClarionWindow window = ControlRegistry.getInstance().activeWindow;
          if (window != null && window.clarionThread == this) {
            window.runPendingTasks();
          }
          if (packet == null) {
            continue;
          }
          if (packet.code == 0xFFFF) {
            connection.codec.deliverReply(packet);
            continue;
          }
          if (packet.invocable == null) {
            continue;
          }
          if (packet.id != 0) {
            connection.dispatcher.invokeWithCallback(
                packet.invocable,
                new ReplySender(connection, packet),
                packet.code,
                packet.args);
            continue;
          }
          connection.dispatcher.invoke(packet.invocable, packet.code, packet.args);
        } catch (final RuntimeException e) {
          e.printStackTrace();
        }
        continue;
      }
      if (connection.lost) {
        final EventDispatcher dispatcher = EventDispatcher.getInstance();
        if (dispatcher instanceof SwingThreadDispatcher) {
          if (connection.codec.isLocal("local")) {
            final String text = "Connection Lost";
            final String title = "Local Connection";
            ControlRegistry.showMessageBox(
                ObjectCodec.ofString(text),
                ObjectCodec.ofString(title),
                "\u00ff\u0002\u0015\u007f");
            System.exit(0);
          }
        }
        final EventDispatcher fallback = EventDispatcher.getFallback();
        if (fallback instanceof DirectDispatcher) {
          final ControlRegistry registry = ControlRegistry.getInstance();
          final DesktopPaneElement desk;
          if ((desk = registry.desktopPane) != null) {
            desk.postEventType(514);
          }
          registry.setSuspended(false);
        }
      }
      break;
    }
  }
}
