package unnamed;

import java.awt.Toolkit;

/**
 * The client's start-up, made by Main before it connects: the Swing-thread dispatcher, the barcode queue on the AWT
 * event queue, and the runtime singleton.
 */
public final class ClientRuntime {
	public ClientRuntime() {
		EdtDispatcher2.init();
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(BarcodeEventQueue.getInstance());
		ControlRegistry.getInstance();
	}
}
