package com.novell.nps.gadgets.jdbc;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.gadgets.PortalPage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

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
}
