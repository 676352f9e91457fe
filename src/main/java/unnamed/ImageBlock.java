package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The image control: a label showing the image named by 31744 (a file, a bundled resource or a
 * name the server serves) or held in 31892, scaled by ScaledImageIcon.
 */
public final class ImageBlock extends AbstractControl {
	JLabel label;

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final void onDetach() {
		label = null;
		super.onDetach();
	}

	@Override
	public final void createComponent(Container container) {
		if (label != null)
			return;
		label = new JLabel();
		addToContainer(container, label);
		registerComponent(label);
		label.setIcon(new ScaledImageIcon(this) {
			@Override
			public void onImageLoaded() {
				ControlRegistry.dispatch(ImageBlock.this, 100);
			}
		});
	}

	@Override
	public final IdNameMap eventNames() {
		return super.eventNames().put(100, "IMAGE_LOADED").put(101, "PREVIEW");
	}

	/**
	 * Member 101 (a report page, a zoom in percent) may wait for the page's images: it renders on the session's
	 * processor and hands the image to the Swing thread, after the calls queued there before it (the window's opening).
	 */
	@Override
	public final boolean runsOnSwingThread(int member) {
		return member != 101 && super.runsOnSwingThread(member);
	}

	/** Member 100: the image has arrived; the label is laid out and painted again. Member 101 shows a report page. */
	@Override
	public final Object handleEvent(int member, Object... args) {
		if (member == 101) {
			new PageImageRenderer((Integer) args[1], image -> SwingUtilities.invokeLater(() -> {
				if (label != null)
					((ImageCallback) label.getIcon()).onImageLoaded(image);
			})).onResult(args[0]);
			return null;
		}
		if (member != 100)
			return super.handleEvent(member, args);
		if (label != null) {
			refreshLayout();
			label.repaint();
		}
		return null;
	}

	@Override
	public final Component getComponent() {
		return label;
	}
}
