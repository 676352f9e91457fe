/*
 * Wraps one control as a drag payload offering a single flavor; getTransferData returns the held
 * control reference itself for that flavor and throws UnsupportedFlavorException for any other.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The drag payload: the control the drag started from, within this JVM.
 */
public final class ControlTransferable implements Transferable {
	public static final DataFlavor CONTROL_FLAVOR = new DataFlavor(AbstractControl.class, "control");

	private AbstractControl control;

	public ControlTransferable(AbstractControl control) {
		this.control = control;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { CONTROL_FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Only an exact equals match counts, so a drop target must ask for CONTROL_FLAVOR itself.
		return CONTROL_FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return control;
	}
}
