package efa.data;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
import com.quadevio.data.DataDictionary;

public class WordReportTest {

	@Test
	public void wordReportFillsTheTemplateWithOneTableAndPicturePerStep() throws Exception {
		System.setProperty("formatReportDoc", "WORD");
		try (InputStream template = getClass().getResourceAsStream("/TemplateEvidencia.docx")) {
			Files.copy(template, Paths.get("TemplateEvidencia.docx"), StandardCopyOption.REPLACE_EXISTING);
		}
		EFASelenium efa = new EFASelenium();
		efa.loadExecutionInfo();
		efa.getExecutionInfo().setExecutionName("word");
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("Expected Result", "OK");
		row.put("Final Result", "Passed");
		GlobalData.load(new DataDictionary(row));
		// No driver runs here: the step is logged, then its screenshot is put where the step names it.
		efa.cs_efaLogTest(0, "click", "id=ok", new String[0], "00:00:01", "id");
		File shot = new File(efa.getCv_stepList().get(0)[5]);
		shot.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", shot);

		efa.genereteReport();

		try (FileInputStream in = new FileInputStream(efa.getRepository() + "word.docx")) {
			XWPFDocument doc = new XWPFDocument(in);
			XWPFTable head = doc.getTables().get(0);
			assertEquals("word", head.getRow(0).getCell(1).getText());
			assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), head.getRow(1).getCell(1).getText());
			assertEquals("OK", head.getRow(3).getCell(1).getText());
			assertEquals("Passed", head.getRow(4).getCell(1).getText());
			assertEquals(2, doc.getTables().size());
			assertEquals("Action: Click", doc.getTables().get(1).getRow(0).getCell(0).getText());
			assertEquals(1, doc.getAllPictures().size());
		}
	}
}
