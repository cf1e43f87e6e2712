/*
 * Checks that a Cucumber feature file is built from a text template plus steps, whether the steps
 * come from the test's step sheet or from a list. setUp points the run at the template and output
 * paths through system properties, writes the template, and loads a data row whose values replace
 * the <User> and <Message> placeholders. Each test then reads login.feature back and compares it
 * with EXPECTED.
 */
package efa.data;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import com.quadevio.EFASelenium;
import com.quadevio.GlobalData;
import com.quadevio.data.DataDictionary;

public class FeatureTest {

	/**
	 * Template lines come back with CRLF endings, the first step gets Given, the second When and
	 * the third And, and each placeholder becomes its quoted value, e.g. <User> with User=bob
	 * gives "bob".
	 */
	private static final String EXPECTED = "Feature: Login\r\n  Scenario: valid user\r\n"
			+ "Given the user \"bob\" opens the page\r\nWhen he logs in\r\nAnd he sees \"Welcome bob\"\r\n";
	private final EFASelenium efa = new EFASelenium();

	@Before
	public void setUp() throws Exception {
		System.setProperty("inputType", "EXCEL");
		System.setProperty("featureTemplate", "login.template");
		System.setProperty("feature", "login.feature");
		Files.write(Paths.get("login.template"), "Feature: Login\n  Scenario: valid user\n".getBytes(StandardCharsets.UTF_8));
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("User", "bob");
		row.put("Message", "Welcome bob");
		GlobalData.load(new DataDictionary(row));
		efa.loadExecutionInfo();
	}

	private String feature() throws Exception {
		return new String(Files.readAllBytes(Paths.get("login.feature")), StandardCharsets.UTF_8);
	}

	@Test
	public void featureFromTheStepSheet() throws Exception {
		Book.write("data", "FeatureTest", new String[][] { { "User" }, { "bob" } }, "FeatureTest_TC", new String[][] {
				{ "Step" }, { "the user <User> opens the page" }, { "he logs in" }, { "he sees <Message>" } });
		efa.callCucumberEfa();
		assertEquals(EXPECTED, feature());
	}

	@Test
	public void featureFromAList() throws Exception {
		efa.callCucumberEfaJson(new ArrayList<String>(Arrays.asList("the user <User> opens the page", "he logs in", "he sees <Message>")));
		assertEquals(EXPECTED, feature());
	}
}
