package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
 * The line control: a SlantedLineBox drawn corner to corner in colour 31994 and width 31975. A
 * negative width (31748) or height (31749) flips the diagonal; the box takes their sizes.
 */
public final class InsetBlock extends AbstractControl {
	private SlantedLineBox line;

	@Override
	public final int getType() {
		return 5;
	}

	@Override
	public final void onDetach() {
		line = null;
		super.onDetach();
	}

	@Override
	public final void createComponent(Container container) {
		if (line != null)
			return;
		line = new SlantedLineBox(this);
		addToContainer(container, line);
	}

	@Override
	public final Dimension getMeasuredSize() {
		ClarionWindow window = getWindow();
		NumericValue w = findProperty(31748, true);
		NumericValue h = findProperty(31749, true);
		return new Dimension(w == null ? 0 : window.unscaleX(Math.abs(w.intValue())),
				h == null ? 0 : window.unscaleY(Math.abs(h.intValue())));
	}

	@Override
	public final Component getComponent() {
		return line;
	}
}
