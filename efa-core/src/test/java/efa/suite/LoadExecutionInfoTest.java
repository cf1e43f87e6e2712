/*
 * Checks that loadExecutionInfo takes the suite name and test name from the calling class in
 * package efa.suite, stamps the run as eight digits, six digits and three digits joined by dashes,
 * and creates the run folder under the output directory.
 */
package efa.suite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.quadevio.EFASelenium;
import com.quadevio.ExecutionInfo;
import com.quadevio.Utils;

public class LoadExecutionInfoTest {

	@Test
	public void suiteAndTestComeFromTheCallingClass() {
		new EFASelenium().loadExecutionInfo();
		assertEquals("suite", ExecutionInfo.getTestSuite());
		assertEquals("LoadExecutionInfoTest", ExecutionInfo.getTestName());
		assertTrue(ExecutionInfo.getExecutionTimestamp().matches("\\d{8}-\\d{6}-\\d{3}"));
		assertTrue(new File(Utils.getOutputDirectory() + ExecutionInfo.getExecutionTimestamp()).isDirectory());
	}
}
