/*
 * Checks Utils helpers: copying files into the current execution's folder, numbered folder
 * creation, stopwatch formatting, day arithmetic on d/M/yyyy dates, yes flags, and time
 * differences across midnight.
 */
package efa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Test;

import com.quadevio.EFASelenium;
import com.quadevio.Utils;

public class OutputUtilsTest {

	@Test
	public void executionFolderAndCopiedFiles() throws Exception {
		EFASelenium efa = new EFASelenium();
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName("copy");
		File source = new File("input.txt");
		Files.write(source.toPath(), "x".getBytes());
		efa.getUtils().copyFiles(efa, source.getPath());
		String folder = efa.getUtils().getPathFromLastExecution(efa);
		// The execution folder is the output directory followed by the timestamp, the last segment
		// of the test's package, the class name and the execution name.
		assertEquals(Utils.getOutputDirectory() + efa.getExecutionInfo().getExecutionTimestamp() + "/utils/OutputUtilsTest/copy", folder);
		assertTrue(new File(folder, "input.txt").isFile());
		// With an evidence path set, copies still go to whatever folder getPathFromLastExecution
		// reports.
		efa.setPathEvidence(new File("evidences").getAbsolutePath());
		efa.getUtils().copyFiles(efa, source.getPath());
		assertTrue(new File(efa.getUtils().getPathFromLastExecution(efa), "input.txt").isFile());
	}

	@Test
	public void mkdirWithIncrementTakesTheFirstFreeSuffix() {
		String base = new File("runs" + System.nanoTime()).getAbsolutePath();
		// mkdir is called from inside an anonymous subclass's initializer, so the call does not
		// need mkdir to be public.
		new Utils() {
			{
				assertEquals(base, mkdir(base, true));
				// Without the increment flag an existing folder is returned as is; with it, the
				// first free suffix is _01, then _02.
				assertEquals(base, mkdir(base, false));
				assertEquals(base + "_01", mkdir(base, true));
				assertEquals(base + "_02", mkdir(base, true));
			}
		};
		assertTrue(new File(base + "_02").isDirectory());
	}

	@Test
	public void timesDatesAndFlags() throws Exception {
		Utils utils = new Utils();
		long start = utils.initStopwatch();
		assertTrue(utils.finishStopwatch() >= start);
		// 3723004 ms is 3600000 + 120000 + 3000 + 4, that is 1 h, 2 min, 3 s and 4 ms.
		assertEquals("01:02:03.004", utils.stopwatchElapsedTime(start, start + 3723004));
		assertEquals("29/2/2020", utils.getData("28/02/2020", 1));
		assertEquals("1/1/2020", utils.getData("31/12/2019", 1));
		assertEquals("25/12/2019", utils.getData("04/01/2020", -10));
		assertTrue(Utils.isTrue("Sim"));
		assertFalse(Utils.isTrue("nao"));
		assertFalse(Utils.isTrue(Boolean.TRUE));
		SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
		// From 23:59:50 to 00:00:10 the difference wraps past midnight to 20 seconds.
		assertEquals("00:00:20", new EFASelenium().cf_getDiffTime(f.parse("23:59:50"), f.parse("00:00:10")));
		assertEquals("01:02:03", new EFASelenium().cf_getDiffTime(f.parse("10:00:00"), f.parse("11:02:03")));
	}
}
