/*
 * Checks, through both EFA and Utils, that a process started under a unique name is found and
 * ended, and that a name matching only part of a process neither kills it nor hangs. Running main
 * as a second JVM, it checks that robotAuthentication fills and submits a Swing login dialog.
 */
package efa.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Robot;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quadevio.EFA;
import com.quadevio.Utils;

/**
 * Process check and kill (with stubs/bin on PATH) and robot authentication (under Xvfb), static API.
 */
public class StaticDesktopTest {

	interface Check {
		boolean isRunning(String name) throws Exception;
	}

	/** Starts sleep under a name of its own, checks and kills it through the api, and ends it in any case. */
	private void checkAndKill(Check check, Consumer<String> kill) throws Exception {
		// nanoTime modulo 10^8 leaves at most eight digits, e.g. 123456789 gives efa23456789.
		String name = "efa" + System.nanoTime() % 100000000;
		// Before the process exists the name must not be found, and killing it must return without
		// throwing.
		assertFalse(check.isRunning(name));
		kill.accept(name);
		File link = new File(name);
		// Started through this link to sleep, the process is listed under the link's name.
		Files.createSymbolicLink(link.toPath(), Paths.get("/bin/sleep"));
		Process process = new ProcessBuilder(link.getAbsolutePath(), "60").start();
		try {
			assertTrue(check.isRunning(name));
			kill.accept(name);
			// waitFor is true only if the kill ended the process within five seconds.
			assertTrue(process.waitFor(5, TimeUnit.SECONDS));
		} finally {
			// The finally block ends sleep and removes the link even when an assertion fails.
			process.destroyForcibly();
			link.delete();
		}
	}

	@Test
	public void efaFindsAndKillsAProcess() throws Exception {
		checkAndKill(EFA::isProcessRunning, EFA::killProcess);
	}

	@Test
	public void utilsFindsAndKillsAProcess() throws Exception {
		checkAndKill(Utils::isProcessRunning, Utils::killProcess);
	}

	/**
	 * The timeout turns a kill that never returns into a failure.
	 */
	@Test(timeout = 30000)
	public void killingANameThatOnlyPartlyMatchesEnds() throws Exception {
		String name = "efa" + System.nanoTime() % 100000000;
		File link = new File(name + "d");
		Files.createSymbolicLink(link.toPath(), Paths.get("/bin/sleep"));
		Process process = new ProcessBuilder(link.getAbsolutePath(), "60").start();
		try {
			// tasklist matches part of a name, taskkill only a whole one: both kills must end.
			assertTrue(EFA.isProcessRunning(name));
			EFA.killProcess(name);
			Utils.killProcess(name);
			// Neither kill matched the longer name, so the process still runs.
			assertTrue(process.isAlive());
		} finally {
			process.destroyForcibly();
			link.delete();
		}
	}

	/** A login dialog of another process: prints where it stands, then what it was sent on submit. */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("Login");
			JTextField user = new JTextField(10);
			JPasswordField password = new JPasswordField(10);
			JButton submit = new JButton("Sign in");
			submit.addActionListener(e -> {
				// The test reads this as the second line: the user and password typed, after which
				// the JVM exits.
				System.out.println(user.getText() + "/" + new String(password.getPassword()));
				System.exit(0);
			});
			frame.setLayout(new FlowLayout());
			frame.add(user);
			frame.add(password);
			frame.add(submit);
			// Enter in either field presses Sign in.
			frame.getRootPane().setDefaultButton(submit);
			frame.pack();
			frame.setVisible(true);
			user.requestFocusInWindow();
		});
		Thread.sleep(500);
		Frame frame = Frame.getFrames()[0];
		// Prints the frame's centre, e.g. a 200x80 frame at (100, 50) gives 200 90.
		System.out.println((frame.getX() + frame.getWidth() / 2) + " " + (frame.getY() + frame.getHeight() / 2));
	}

	@Test
	public void robotAuthenticationFillsAndSubmitsTheDialog() throws Exception {
		Process dialog = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), StaticDesktopTest.class.getName()).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(dialog.getInputStream()))) {
			String[] centre = out.readLine().split(" ");
			new Robot().mouseMove(Integer.parseInt(centre[0]), Integer.parseInt(centre[1]));
			EFA.robotAuthentication("ana", "s3cret", 1, 1);
			// The second line shows the user went to the first field and the password to the
			// second, and that the dialog was submitted.
			assertEquals("ana/s3cret", out.readLine());
		} finally {
			dialog.destroyForcibly();
		}
	}
}
