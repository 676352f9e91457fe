package unnamed;

import java.awt.Font;
import java.util.Date;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The diagnostic log and report. Messages are logged with the time and written to standard error
 * on flush; a report is shown in a window. Run as a job, it shows the log and every thread's
 * stack.
 */
public final class BackgroundJob implements Runnable {
	private static BackgroundJob instance;

	private final StringBuilder log = new StringBuilder();

	/** How much of the log flush has written. */
	private int flushed;

	/** The window of the current report, or null once the report is closed. */
	private JTextArea report;

	public static synchronized BackgroundJob getInstance() {
		if (instance == null)
			instance = new BackgroundJob();
		return instance;
	}

	public synchronized void logMessage(String message) {
		log.append(new Date()).append(": ").append(message).append('\n');
	}

	/** Writes what was logged since the last flush. */
	public synchronized void flush() {
		System.err.print(log.substring(flushed));
		System.err.flush();
		flushed = log.length();
	}

	/** Adds the text to the current report, opening its window if there is none. */
	public synchronized void show(final String text) {
		if (report == null) {
			report = new JTextArea();
			final JTextArea area = report;
			SwingUtilities.invokeLater(() -> {
				area.setEditable(false);
				area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
				final JFrame frame = new JFrame("Diagnostics");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(new JScrollPane(area));
				frame.setSize(800, 600);
				frame.setVisible(true);
			});
		}
		final JTextArea area = report;
		SwingUtilities.invokeLater(() -> area.append(text));
	}

	/** Ends the current report; its window stays open and the next show opens a new one. */
	public synchronized void close() {
		report = null;
	}

	@Override
	public void run() {
		final StringBuilder text = new StringBuilder();
		synchronized (this) {
			text.append(log);
		}
		for (Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
			text.append(each.getKey()).append('\n');
			for (StackTraceElement element : each.getValue())
				text.append(' ').append(element).append('\n');
		}
		show(text.toString());
		close();
	}
}
