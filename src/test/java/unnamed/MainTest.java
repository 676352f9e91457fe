package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.caldenex.client.Main;

/**
 * Main's own path, each run a program of its own (a session ends it with System.exit), against the stand-in server
 * (stubs/StandInServer.java) on port 1800 of a loopback address of this test's own; its session script only ends the
 * session. The program's Driver answers its windows as the steps say.
 */
class MainTest {
	static final String ADDRESS = "127.0.0." + (2 + new Random().nextInt(250));
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	static final List<String> served = new CopyOnWriteArrayList<>();
	static Process server;

	@BeforeAll
	static void startStandIn() throws Exception {
		Path script = Files.createTempFile("session", ".script");
		Files.writeString(script, "end\n");
		String classes = Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		server = new ProcessBuilder(JAVA, "-Dclarion.webserver=" + ADDRESS, "-cp", classes, "stubs/StandInServer.java",
				"1800", "stubs/accounts.properties", script.toString()).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		Thread reader = new Thread(() -> output.lines().forEach(served::add));
		reader.setDaemon(true);
		reader.start();
		for (int i = 0; i < 600 && served.stream().noneMatch(l -> l.startsWith("Stand-in server listening")); i++) {
			Thread.sleep(100);
		}
		assertTrue(served.stream().anyMatch(l -> l.startsWith("Stand-in server listening")), served.toString());
	}

	@AfterAll
	static void stopStandIn() {
		server.destroy();
	}

	/** Runs Main with the arguments against the server at the address; asserts that the program ends by itself. */
	static void run(String address, String steps, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(JAVA, "--add-exports", "java.desktop/sun.swing=ALL-UNNAMED",
				"-Dclarion.webserver=" + address, "-cp", System.getProperty("java.class.path"), Driver.class.getName(), steps));
		command.addAll(Arrays.asList(args));
		Path output = Files.createTempFile("program", ".log");
		Process program = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		if (!program.waitFor(60, TimeUnit.SECONDS)) {
			program.destroy();
		}
		assertEquals(0, program.waitFor(), Files.readString(output) + served);
	}

	static void assertServed(String line) {
		assertTrue(served.contains(line), line + " in " + served);
	}

	static long sessions() {
		return served.stream().filter(l -> l.startsWith("session started")).count();
	}

	@Test
	void rightArgumentsGoOnToTheSessionWrongOnesEndTheProgram() throws Exception {
		long sessions = sessions();
		run(ADDRESS, "Wrong shop name or password", "demo", "wrong");
		assertServed("login demo (client null): error 2");
		assertEquals(sessions, sessions());
		run(ADDRESS, "Welcome, demo", "demo", "secret");
		assertServed("login demo (client null): error 0");
		assertEquals(sessions + 1, sessions());
	}

	@Test
	void theLoginDialogStaysAfterARefusalAndGoesOnToTheSession() throws Exception {
		long sessions = sessions();
		run(ADDRESS, "@Login;Please enter a shop name;#shop=demo;#password=wrong;@Login;Wrong shop name or password;"
				+ "#password=secret;@Login;Welcome, demo");
		assertServed("login  (client v2.5): error 1");
		assertServed("login demo (client v2.5): error 2");
		assertServed("login demo (client v2.5): error 0");
		assertEquals(sessions + 1, sessions());
	}

	@Test
	void noServerListeningShowsNetworkErrorAndEnds() throws Exception {
		run(ADDRESS.equals("127.0.0.253") ? "127.0.0.254" : "127.0.0.253", "Network Error:Connection refused", "demo", "secret");
	}

	/**
	 * The program: Main on a thread of its own, and steps separated by ';': "@Login" clicks that button of the login
	 * dialog, "#shop=demo" and "#password=secret" type into its entries, any other step waits for a message box with
	 * that text and presses its button. Only the typing goes through the robot. Exits with 2 when a window does not
	 * come.
	 */
	static class Driver {
		static Robot robot;

		public static void main(String[] args) throws Exception {
			robot = new Robot();
			robot.setAutoDelay(30);
			new Thread(() -> Main.main(Arrays.copyOfRange(args, 1, args.length)), "program").start();
			for (String step : args[0].split(";")) {
				if (step.startsWith("@")) {
					AbstractButton button = (AbstractButton) component(login(), AbstractButton.class, step.substring(1));
					SwingUtilities.invokeAndWait(button::doClick);
				} else if (step.startsWith("#")) {
					JTextField field = null;
					for (Component c : LoginDialogTest.find(login(), JTextField.class))
						if (c instanceof JPasswordField == step.startsWith("#password"))
							field = (JTextField) c;
					JTextField entry = field;
					String text = step.substring(step.indexOf('=') + 1);
					// typing is tried again when a busy machine lost keys
					for (int attempt = 0; attempt < 3 && !text.equals(entry.getText()); attempt++) {
						SwingUtilities.invokeAndWait(() -> entry.setText(""));
						for (int i = 0; i < 10 && !entry.isFocusOwner(); i++, Thread.sleep(300))
							click(entry);
						for (char c : text.toCharArray()) {
							robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
							robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
						}
						// keys typed before the program takes its last event again are held until then
						for (int i = 0; i < 20 && !text.equals(entry.getText()); i++)
							settle(robot);
					}
				} else {
					JDialog box = null;
					for (int i = 0; i < 200 && box == null; i++, Thread.sleep(100)) {
						for (Window w : Window.getWindows())
							if (w.isShowing() && w instanceof JDialog && component((JDialog) w, JLabel.class, step) != null)
								box = (JDialog) w;
					}
					if (box == null) {
						System.out.println("no message box " + step);
						System.exit(2);
					}
					SwingUtilities.invokeAndWait(((AbstractButton) LoginDialogTest.find(box, AbstractButton.class).get(0))::doClick);
				}
				settle(robot);
			}
		}

		/** Lets the robot's input and the Swing thread's work run out (Robot.waitForIdle may take 10 s under Xvfb). */
		static void settle(Robot robot) throws Exception {
			robot.delay(300);
			SwingUtilities.invokeAndWait(() -> { });
		}

		static JDialog login() throws Exception {
			for (int i = 0; i < 200; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && "Remote Network Client (v2.5)".equals(((JDialog) w).getTitle()))
						return (JDialog) w;
			System.out.println("no login dialog");
			System.exit(2);
			return null;
		}

		static Component component(Container c, Class<?> type, String text) {
			for (Component found : LoginDialogTest.find(c, type))
				if (text.equals(found instanceof JLabel ? ((JLabel) found).getText() : ((AbstractButton) found).getText()))
					return found;
			return null;
		}

		static void click(Component c) throws Exception {
			// a message box may leave the dialog without the focus, which a click doesn't bring back without a window
			// manager (Xvfb): the field asks for it, as the window manager would give it
			SwingUtilities.invokeAndWait(c::requestFocus);
			Point p = c.getLocationOnScreen();
			robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
	}
}
