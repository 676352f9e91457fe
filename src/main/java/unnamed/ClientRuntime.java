package unnamed;

import java.awt.Toolkit;

/**
 * The client's start-up, made by Main before it starts the connection: java-syscfg.properties copied into the system
 * properties (loading ConfigRegistry does it), the Swing-thread dispatcher, the barcode queue on the AWT event queue
 * (enabled), and the runtime singleton.
 */
public final class ClientRuntime {
	public ClientRuntime() {
		ConfigRegistry.getConfig("java-syscfg.properties");
		SwingThreadDispatcher.init();
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(BarcodeEventQueue.getInstance());
		BarcodeEventQueue.getInstance().enabled = true;
		ControlRegistry.getInstance();
	}
}
