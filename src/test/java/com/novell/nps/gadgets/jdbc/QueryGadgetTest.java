package com.novell.nps.gadgets.jdbc;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgets.GadgetHarness;
import com.novell.nps.gadgets.PortalPage;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tool gadgets installed from their packages on the page of o=portal, used by jdoe over HTTP:
 * the query gadget shows the rows of its query on the PostgreSQL server that .ci/run starts on
 * 127.0.0.1 (the package's settings).
 */
public class QueryGadgetTest
{
	static String url = System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/portal");

	@BeforeClass
	public static void start() throws Exception
	{
		Browser.start();
		Browser.assign("QueryGadget", "QueryGadget");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
	}

	@Test
	public void showsQueryRows() throws Exception
	{
		try (Connection connection = DriverManager.getConnection(url, System.getProperty("pg.user", "portal"), System.getProperty("pg.password", "portal")))
		{
			connection.createStatement().execute("DROP TABLE IF EXISTS customers; CREATE TABLE customers (name VARCHAR(40), city VARCHAR(40))");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO customers VALUES (?, ?)");
			for (String[] row : new String[][] {{"Ann", "Provo"}, {"Bob", "Orem"}})
			{
				insert.setString(1, row[0]);
				insert.setString(2, row[1]);
				insert.executeUpdate();
			}
		}
		Browser jdoe = new Browser();
		String[] box = PortalPage.box(jdoe.login("jdoe", "jdoe"), "QueryGadget");
		assertTrue(box[1], box[1].contains("<th>city</th>") && box[1].contains("<td>Ann</td>") && box[1].contains("<td>Orem</td>"));

	}

	/**
	 * the connection settings changed in the wizard are used by the next view, not the session's old
	 * connection; the password, which the wizard does not show, is kept when left blank
	 */
	@Test
	public void usesChangedConnectionSettings() throws Exception
	{
		String user = System.getProperty("pg.user", "portal"), password = System.getProperty("pg.password", "portal");
		PortalSession session = GadgetHarness.session();
		QueryGadget gadget = GadgetHarness.start(new QueryGadget(), session, "JDBCClass", "org.postgresql.Driver", "JDBCConnect", url + "_none",
			"DBUsername", user, "DBPassword", password, "DBQuery", "SELECT 'Provo' AS city");
		assertTrue(GadgetHarness.getData(gadget, GadgetHarness.request(session)).contains("<DBError>"));

		configure(gadget);
		gadget.onConfigAction(GadgetHarness.request(session, "WIZARD_STATE", "0", "JDBCClass", "org.postgresql.Driver", "JDBCConnect", url,
			"DBUsername", user, "DBPassword", "", "DBQuery", "SELECT 'Provo' AS city", "Finish", "Finish"));
		String page = GadgetHarness.getData(gadget, GadgetHarness.request(session));
		assertTrue(page, page.contains("Provo") && !page.contains("<DBError>"));
	}

	/**
	 * the wizard rebuilds a query with an "is not null" filter keeping the "and" that follows it, and
	 * filters whose values hold a dot, an address or a decimal number, or a quote, written twice in SQL
	 */
	@Test
	public void wizardKeepsTheFiltersOfTheQuery() throws Exception
	{
		PortalSession session = GadgetHarness.session();
		QueryGadget gadget = GadgetHarness.start(new QueryGadget(), session, "JDBCClass", "org.postgresql.Driver", "JDBCConnect", url,
			"DBUsername", System.getProperty("pg.user", "portal"), "DBPassword", System.getProperty("pg.password", "portal"),
			"DBQuery", "SELECT visits.name FROM visits WHERE visits.city is not null and visits.name = 'Ann' and visits.mail = 'ann@example.com' and visits.price > 1.5 and visits.note = 'O''Brien'");
		configure(gadget);
		gadget.onConfigAction(GadgetHarness.request(session, "WIZARD_STATE", "2", "Finish", "Finish"));
		StringWriter page = new StringWriter();
		BufferedWriter out = new BufferedWriter(page);
		gadget.getConfigData(GadgetHarness.request(session), out, null);
		out.flush();
		assertTrue(page.toString(), page.toString().contains("visits.city Is Not Null and visits.name = 'Ann' and visits.mail = 'ann@example.com' and visits.price > '1.5' and visits.note = 'O''Brien']]></QUERY_VALUE>")
			&& page.toString().contains("<PASSWORD_VALUE></PASSWORD_VALUE>"));
	}

	/** the wizard started on the gadget's settings, as the portal's user configuration starts it */
	static void configure(QueryGadget gadget)
	{
		gadget.configureSetting(null, gadget.getGadgetAssignment().getGadgetConfig(), true, new ConfigurationComplete()
		{
			public void configureComplete(ConfigData updateConfig) {}
			public void configureCancel() {}
			public Locale getLocale() { return Locale.ENGLISH; }
		});
	}
}
