/*
 * Checks test data read from and written to SQL Server, here an H2 in-memory database in
 * MSSQLServer mode selected through system properties. database creates, once for the class, an
 * Execucao table with three rows and a Passo table of step texts. DB_CLOSE_DELAY=-1 keeps the
 * in-memory database alive between connections. The tests go through Data for reads and writes,
 * finishExecution for run results and callCucumberEfa for a feature file, and cell reads one
 * column of one Execucao row to check them.
 */
package efa.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quadevio.Data;
import com.quadevio.EFASelenium;
import com.quadevio.GlobalData;
import com.quadevio.data.DataDictionary;

/** SQLSERVER test data through Data and EFA, against H2 in MSSQLServer mode. */
public class SqlServerDataTest {

	private static final String URL = "jdbc:h2:mem:efa;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
	private final EFASelenium efa = new EFASelenium();

	@BeforeClass
	public static void database() throws Exception {
		System.setProperty("inputType", "SQLSERVER");
		System.setProperty("dbDriver", "org.h2.Driver");
		System.setProperty("dbUrl", URL);
		try (Connection c = DriverManager.getConnection(URL)) {
			c.createStatement().execute("CREATE TABLE [Execucao] ([Id] INT PRIMARY KEY, [Usuario] VARCHAR(50),"
					+ " [Status_Execucao] VARCHAR(20), [Resultado_Encontrado] VARCHAR(200), [Tempo_Execucao] VARCHAR(20),"
					+ " [Output] VARCHAR(500), [Dt_Execucao] DATE);"
					+ "INSERT INTO [Execucao] ([Id], [Usuario]) VALUES (1, 'ana'), (2, 'bob'), (3, 'eva');"
					+ "CREATE TABLE [Passo] ([Id] INT PRIMARY KEY, [Texto_ER_Passo] VARCHAR(200));"
					+ "INSERT INTO [Passo] VALUES (1, 'I log in as <Usuario>'), (2, 'I open the orders'), (3, 'I see order <vOutOrder>')");
		}
	}

	private static String cell(int id, String column) throws SQLException {
		try (Connection c = DriverManager.getConnection(URL)) {
			// The column name goes into the query inside brackets, SQL Server's quoting for
			// identifiers.
			ResultSet r = c.createStatement().executeQuery("SELECT [" + column + "] FROM [Execucao] WHERE [Id] = " + id);
			r.next();
			return r.getString(1);
		}
	}

	/**
	 * Loads a data row whose index selects the Execucao Id to update, with the expected result
	 * under the key Resultado Esperado, then sets the obtained result and an execution name for
	 * that row.
	 */
	private void globalData(String index, String expected, String result) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("index", index);
		map.put("Resultado Esperado", expected);
		map.put("Usuario", "ana");
		map.put("vOutOrder", "42");
		GlobalData.load(new DataDictionary(map));
		efa.getExecutionInfo().setResult(result);
		efa.getExecutionInfo().setExecutionName("run" + index);
	}

	@Test
	public void readWriteSwitchTableAndClose() throws Exception {
		Data data = new Data();
		assertEquals("bob", data.df_getData(2, "Usuario", efa));
		data.ds_writeData("carla", 2, "Usuario", efa);
		assertEquals("carla", data.df_getData(2, "Usuario", efa));
		// assertSame requires the identical String instance for a missing Id (9), not merely an
		// equal one.
		assertSame("NoDataFound", data.df_getData(9, "Usuario", efa));
		// ds_changeTable switches later reads to Passo, whose rows are also looked up by Id.
		data.ds_changeTable("Passo");
		assertEquals("I open the orders", data.df_getData(2, "Texto_ER_Passo", efa));
		data.close();
		// After close the connection is gone, so reads raise SQLException.
		assertThrows(SQLException.class, () -> data.df_getData(2, "Texto_ER_Passo", efa));
	}

	@Test
	public void unknownColumnOrTableIsReported() throws Exception {
		Data data = new Data();
		assertThrows(SQLException.class, () -> data.df_getData(1, "Missing", efa));
		// Switching to an unknown table is accepted; only the next read fails.
		data.ds_changeTable("Missing");
		assertThrows(SQLException.class, () -> data.df_getData(1, "Usuario", efa));
		data.close();
	}

	@Test
	public void finishExecutionWritesThePassedRun() throws Exception {
		// The driver started earlier (for an earlier test): this test's time counts from its own start.
		efa.setInitialTime(new Date(System.currentTimeMillis() - 4000));
		efa.loadExecutionInfo();
		globalData("1", "Pedido criado", "Pedido criado");
		efa.finishExecution();
		assertEquals("Passou", cell(1, "Status_Execucao"));
		assertEquals("Pedido criado", cell(1, "Resultado_Encontrado"));
		// The run output holds vOutOrder from the loaded data row as JSON.
		assertEquals("{\"vOutOrder\":\"42\"}", cell(1, "Output"));
		assertEquals("00:00:00", cell(1, "Tempo_Execucao"));
		// Dt_Execucao is compared with today's date in java.sql.Date form, yyyy-mm-dd.
		assertEquals(new java.sql.Date(System.currentTimeMillis()).toString(), cell(1, "Dt_Execucao"));
	}

	@Test
	public void finishExecutionWritesTheFailedRunAndFails() throws Exception {
		globalData("3", "Pedido criado", "Erro");
		AssertionError error = assertThrows(AssertionError.class, () -> efa.finishExecution());
		// On a mismatch, the message Expected ... but was ... is both raised and stored as the
		// found result, and the status becomes Falhou.
		assertEquals("Expected Pedido criado but was Erro", error.getMessage());
		assertEquals("Falhou", cell(3, "Status_Execucao"));
		assertEquals("Expected Pedido criado but was Erro", cell(3, "Resultado_Encontrado"));
	}

	@Test
	public void callCucumberEfaWritesTheStepsIntoTheFeature() throws Exception {
		File template = new File("sql-template.feature");
		Files.write(template.toPath(), "Feature: Orders\nScenario: Create an order\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("featureTemplate", template.getPath());
		System.setProperty("feature", "sql.feature");
		// Usuario=ana and vOutOrder=42 fill the <Usuario> and <vOutOrder> placeholders in the
		// Passo texts, each value quoted, and the three steps get Given, When and And.
		globalData("1", "", "");
		efa.callCucumberEfa();
		assertEquals("Feature: Orders\r\nScenario: Create an order\r\nGiven I log in as \"ana\"\r\n"
				+ "When I open the orders\r\nAnd I see order \"42\"\r\n",
				new String(Files.readAllBytes(new File("sql.feature").toPath()), StandardCharsets.UTF_8));
	}
}
