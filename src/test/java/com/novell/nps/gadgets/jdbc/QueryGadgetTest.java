package com.novell.nps.gadgets.jdbc;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

/** The query gadget shows the rows its configured query reads from the PostgreSQL server that .ci/run starts on 127.0.0.1. */
public class QueryGadgetTest
{
	@Test
	public void showsQueryRows() throws Exception
	{
		String url = System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:5432/portal");
		String user = System.getProperty("pg.user", "portal");
		String password = System.getProperty("pg.password", "portal");
		try (Connection connection = DriverManager.getConnection(url, user, password))
		{
			connection.createStatement().execute("DROP TABLE IF EXISTS customers; CREATE TABLE customers (name VARCHAR(40), city VARCHAR(40))");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO customers VALUES (?, ?)");
			for (String[] row : new String[][] {{"Ann", "Provo"}, {"Bob", "Orem"}})
			{
				insert.setString(1, row[0]);
				insert.setString(2, row[1]);
				insert.executeUpdate();
			}

			PortalSession session = session();
			QueryGadget gadget = start(new QueryGadget(), session, "JDBCClass", "org.postgresql.Driver", "JDBCConnect", url,
				"DBUsername", user, "DBPassword", password, "DBQuery", "SELECT * FROM customers");
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("city") && page.contains("Ann") && page.contains("Orem"));
		}
	}
}
