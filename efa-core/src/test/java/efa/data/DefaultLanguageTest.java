/*
 * With the lang property cleared, EFASelenium uses Portuguese headers in the DefaultLanguageTest
 * sheet of data/data.xlsx. cf_checkValue compares OK with the Resultado Esperado value in row 2,
 * then writes the actual value to Resultado and the word Passou to Resultado Final.
 */
package efa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.quadevio.Data;
import com.quadevio.EFASelenium;

public class DefaultLanguageTest {

	@Test
	public void unsetLangUsesPortugueseColumnsAndWords() throws Exception {
		System.clearProperty("lang");
		System.setProperty("inputType", "EXCEL");
		Book.write("data", "DefaultLanguageTest", new String[][] {
				{ "Resultado Esperado", "Resultado", "Resultado Final" }, { "OK" } });
		EFASelenium efa = new EFASelenium();
		efa.loadExecutionInfo();
		assertTrue(efa.cf_checkValue(2, "OK", new Data()));
		assertEquals("OK", Book.cell("data", "DefaultLanguageTest", 2, "Resultado"));
		assertEquals("Passou", Book.cell("data", "DefaultLanguageTest", 2, "Resultado Final"));
	}
}
