/*
 * Keeps the database connection that the query gadget opened for one user session.
 */
package com.novell.nps.gadgets.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class ConPerSession
{
    private Connection m_con;

    public ConPerSession(Connection con)
    {
        m_con = con;
    }

    public Connection GetConnection()
    {
        return m_con;
    }

    public void CloseConnection()
    {
        try
        {
            m_con.close();
        }
        catch (SQLException e)
        {
        }
    }
}
