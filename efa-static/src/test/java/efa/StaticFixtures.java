package efa;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

import com.quadevio.data.DataExcel;

/**
 * What the 002 tests prepare in the working directory: the driver link, headless Chrome capabilities
 * and data workbooks.
 */
public class StaticFixtures {

	/** The static EFA starts driver/chromedriver.exe: link it to Debian's chromedriver. */
	public static void linkChromeDriver() throws Exception {
		new File("driver").mkdirs();
		if (!new File("driver/chromedriver.exe").exists())
			Files.createSymbolicLink(Paths.get("driver/chromedriver.exe"), Paths.get("/usr/bin/chromedriver"));
	}

	public static DesiredCapabilities headlessChrome() {
		ChromeOptions options = new ChromeOptions();
		options.addArguments("--headless", "--no-sandbox", "--window-size=1024,768");
		DesiredCapabilities capabilities = DesiredCapabilities.chrome();
		capabilities.setCapability(ChromeOptions.CAPABILITY, options);
		return capabilities;
	}

	/** Writes data/&lt;suite&gt;.xlsx; each sheet is a name followed by its rows. */
	public static void workbook(String suite, Object... sheets) throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		for (int s = 0; s < sheets.length; s += 2) {
			XSSFSheet sheet = workbook.createSheet((String) sheets[s]);
			String[][] rows = (String[][]) sheets[s + 1];
			for (int r = 0; r < rows.length; r++) {
				XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++)
					row.createCell(c).setCellValue(rows[r][c]);
			}
		}
		new File("data").mkdirs();
		try (FileOutputStream out = new FileOutputStream("data/" + suite + ".xlsx")) {
			workbook.write(out);
		}
		workbook.close();
	}

	/** Reads one cell (1-based line and column) of data/&lt;suite&gt;.xlsx. */
	public static String cell(String suite, String sheet, int line, int column) throws Exception {
		DataExcel excel = new DataExcel("data/" + suite + ".xlsx");
		excel.open();
		excel.readSheet(sheet);
		return excel.readCell(line, column);
	}
}
