/*
 * Checks that flush writes each logged message to standard error exactly once, so a second flush
 * does not print the first message again.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BackgroundJobTest {
	@Test
	void flushWritesEachMessageOnce() {
		BackgroundJob job = BackgroundJob.getInstance();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Standard error goes to an in-memory stream with autoflush, and the finally puts the old
		// stream back even when a call fails.
		System.setErr(new PrintStream(out, true));
		try {
			job.logMessage("Task is taking a long time");
			job.flush();
			job.logMessage("second");
			job.flush();
		} finally {
			System.setErr(err);
		}
		String[] lines = out.toString().split("\n");
		assertEquals(2, lines.length);
		// Only the ": message" ending is compared, so any prefix that flush writes does not
		// matter.
		assertTrue(lines[0].endsWith(": Task is taking a long time") && lines[1].endsWith(": second"));
	}
}
