package unnamed;

import javax.swing.JDesktopPane;

public final class DesktopPaneElement extends WindowControl {

	 public  JDesktopPane desktop;

	public ThreadValueMap attributes = new ThreadValueMap();

	@Override
	public final void onDetach() {
		// Drops the pane reference before the superclass detach runs.
		desktop = null;
		super.onDetach();
	}

	/** True once the frame is open (its desktop pane is built). */
	public final boolean isStarted() {
		return desktop != null;
	}

	@Override
	public final int getType() {
		return 515;
	}
	

	@Override
	public final WindowControl setTitle(String text) {
		setProperty(31744, text);
		return this;
	}

	@Override
	public final WindowControl setSize(Integer width, Integer height) {
		// Properties 31746 and 31747 are cleared before width and height are stored; either may be null.
		setProperty(31746, null);
		setProperty(31747, null);
		setProperty(31748, width);
		setProperty(31749, height);
		return this;
	}
}
