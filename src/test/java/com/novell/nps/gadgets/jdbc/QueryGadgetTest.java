package com.novell.nps.gadgets.jdbc;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.h2.tools.Server;
import org.junit.Test;

/** The query gadget shows the rows its configured query reads from a database server on 127.0.0.1. */
public class QueryGadgetTest
{
	@Test
	public void showsQueryRows() throws Exception
	{
		Server server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
		try
		{
			String url = "jdbc:h2:tcp://127.0.0.1:" + server.getPort() + "/mem:shop";
			Connection connection = DriverManager.getConnection(url, "sa", "");
			Statement statement = connection.createStatement();
			statement.execute("CREATE TABLE Customers (Name VARCHAR(40), City VARCHAR(40))");
			statement.execute("INSERT INTO Customers VALUES ('Ann', 'Provo'), ('Bob', 'Orem')");

			PortalSession session = session();
			QueryGadget gadget = start(new QueryGadget(), session, "JDBCClass", "org.h2.Driver", "JDBCConnect", url,
				"DBUsername", "sa", "DBPassword", "", "DBQuery", "SELECT * FROM Customers");
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("CITY") && page.contains("Ann") && page.contains("Orem"));
			connection.close();
		}
		finally
		{
			server.stop();
		}
	}
}
