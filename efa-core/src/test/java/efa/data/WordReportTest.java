/*
 * Checks the Word evidence report that finishExecution builds, in each of three languages. The
 * test copies the docx template from the classpath. For each language it sets the lang property
 * and calls Language's private clear through reflection. reportOf then writes a sheet with
 * localized headings, logs one click step, puts a tiny PNG where that step's evidence path points,
 * finishes the run and opens the docx. The first table holds the execution name, date, expected
 * result and verdict, and the second begins with the step's action.
 */
package efa.data;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Test;

import com.quadevio.EFASelenium;
import com.quadevio.GlobalData;
import com.quadevio.Language;
import com.quadevio.data.DataDictionary;

public class WordReportTest {

	/** Runs one test that expects OK and obtains result, through finishExecution, and opens its Word report. */
	private XWPFTable reportOf(String result) throws Exception {
		// Headings come from Language, so the sheet matches the language chosen before the call.
		String expected = Language.get("ExpectedResult");
		Book.write("data", "WordReportTest", new String[][] {
				{ expected, Language.get("Result"), Language.get("FinalResult") }, { "OK", "", "" } });
		EFASelenium efa = new EFASelenium();
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName("word");
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("index", "2");
		row.put(expected, "OK");
		GlobalData.load(new DataDictionary(row));
		// No driver runs here: the step is logged, then its screenshot is put where the step names it.
		efa.cs_efaLogTest(0, "click", "id=ok", new String[0], "00:00:01", "id");
		// Index 5 of a logged step holds its evidence path, and writing an image there is what
		// puts the one picture into the report.
		File shot = new File(efa.getCv_stepList().get(0)[5]);
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", shot);
		efa.getExecutionInfo().setResult(result);
		try {
			efa.finishExecution();
		} catch (AssertionError failed) {
			// A KO run makes finishExecution raise, so the message is checked here and the report
			// is still read afterwards.
			assertEquals("Expected OK but was KO", failed.getMessage());
		}
		try (FileInputStream in = new FileInputStream(efa.getRepository() + "word.docx")) {
			XWPFDocument doc = new XWPFDocument(in);
			assertEquals(2, doc.getTables().size());
			assertEquals("Action: Click", doc.getTables().get(1).getRow(0).getCell(0).getText());
			assertEquals(1, doc.getAllPictures().size());
			return doc.getTables().get(0);
		}
	}

	@Test
	public void wordReportHoldsTheExpectedResultAndTheVerdictOfTheRunInEachLanguage() throws Exception {
		System.setProperty("formatReportDoc", "WORD");
		System.setProperty("inputType", "EXCEL");
		try (InputStream template = getClass().getResourceAsStream("/TemplateEvidencia.docx")) {
			Files.copy(template, Paths.get("TemplateEvidencia.docx"), StandardCopyOption.REPLACE_EXISTING);
		}
		Method reload = Language.class.getDeclaredMethod("clear");
		reload.setAccessible(true);
		for (String[] words : new String[][] { { "pt", "Passou", "Falhou" }, { "us", "Passed", "Failed" }, { "es", "Aprobado", "Fallido" } }) {
			System.setProperty("lang", words[0]);
			// clear is private, so it is reached by reflection and invoked with a null target,
			// which works only because it is static.
			reload.invoke(null);
			XWPFTable head = reportOf("ok");
			assertEquals("word", head.getRow(0).getCell(1).getText());
			assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), head.getRow(1).getCell(1).getText());
			assertEquals("OK", head.getRow(3).getCell(1).getText());
			assertEquals(words[1], head.getRow(4).getCell(1).getText());
			assertEquals(words[2], reportOf("KO").getRow(4).getCell(1).getText());
		}
	}
}
