package efa.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.FlowLayout;
import java.awt.Robot;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.quadevio.EFA;
import com.quadevio.EFASelenium;

/**
 * Process check and kill (with stubs/bin on PATH) and robot authentication (under Xvfb).
 */
public class DesktopTest {

	interface Check {
		boolean isRunning(String name) throws Exception;
	}

	private final EFA efa = new EFASelenium();

	/** Starts sleep under a name of its own, checks and kills it through the api, and ends it in any case. */
	private void checkAndKill(Check check, Consumer<String> kill) throws Exception {
		String name = "efa" + System.nanoTime() % 100000000;
		assertFalse(check.isRunning(name));
		kill.accept(name);
		File link = new File(name);
		Files.createSymbolicLink(link.toPath(), Paths.get("/bin/sleep"));
		Process process = new ProcessBuilder(link.getAbsolutePath(), "60").start();
		try {
			assertTrue(check.isRunning(name));
			kill.accept(name);
			assertTrue(process.waitFor(5, TimeUnit.SECONDS));
		} finally {
			process.destroyForcibly();
			link.delete();
		}
	}

	@Test
	public void efaFindsAndKillsAProcess() throws Exception {
		checkAndKill(efa::isProcessRunning, efa::killProcess);
	}

	@Test
	public void utilsFindsAndKillsAProcess() throws Exception {
		checkAndKill(efa.getUtils()::isProcessRunning, efa.getUtils()::killProcess);
	}

	@Test
	public void robotAuthenticationFillsAndSubmitsTheDialog() throws Exception {
		final AtomicReference<String> submitted = new AtomicReference<String>();
		final JFrame frame = new JFrame("Login");
		SwingUtilities.invokeAndWait(() -> {
			JTextField user = new JTextField(10);
			JPasswordField password = new JPasswordField(10);
			JButton submit = new JButton("Sign in");
			submit.addActionListener(e -> submitted.set(user.getText() + "/" + new String(password.getPassword())));
			frame.setLayout(new FlowLayout());
			frame.add(user);
			frame.add(password);
			frame.add(submit);
			frame.getRootPane().setDefaultButton(submit);
			frame.pack();
			frame.setVisible(true);
			user.requestFocusInWindow();
		});
		try {
			new Robot().mouseMove(frame.getX() + frame.getWidth() / 2, frame.getY() + frame.getHeight() / 2);
			Thread.sleep(500);
			efa.robotAuthentication("ana", "s3cret", 1, 1);
			assertEquals("ana/s3cret", submitted.get());
		} finally {
			frame.dispose();
		}
	}
}
