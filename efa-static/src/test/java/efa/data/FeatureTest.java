/*
 * Prepares data/data.xlsx with a value sheet and a step sheet, a two-line template and the system
 * properties naming the template and the output feature, loads GlobalData with user and result,
 * and checks the feature file that callCucumberEfa writes.
 */
package efa.data;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.quadevio.EFA;
import com.quadevio.GlobalData;
import com.quadevio.Manager;
import com.quadevio.data.DataDictionary;

import efa.StaticFixtures;

/** callCucumberEfa writes the template, then the steps of sheet FeatureTest_TC with GlobalData values. */
public class FeatureTest {

	@Test
	public void theFeatureFileTakesTheStepsAndTheData() throws Exception {
		StaticFixtures.workbook("data", "FeatureTest", new String[][] {{"user", "result"}, {"bob", "OK"}},
				"FeatureTest_TC", new String[][] {{"Step"}, {"I open the login page"}, {"I type <user> as user"},
						{"I see <result> for <user>"}});
		Files.write(Paths.get("login.template"), Arrays.asList("Feature: Login", "  Scenario: ok"));
		System.setProperty("featureTemplate", "login.template");
		System.setProperty("feature", "login.feature");
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("user", "bob");
		values.put("result", "OK");
		GlobalData.load(new DataDictionary(values));
		EFA.loadExecutionInfo();
		Manager.callCucumberEfa();
		// The first step gets Given, the second When and later ones And; every <user> and <result>
		// becomes its GlobalData value in double quotes.
		assertEquals(Arrays.asList("Feature: Login", "  Scenario: ok", "Given I open the login page",
				"When I type \"bob\" as user", "And I see \"OK\" for \"bob\""), Files.readAllLines(Paths.get("login.feature")));
	}
}
