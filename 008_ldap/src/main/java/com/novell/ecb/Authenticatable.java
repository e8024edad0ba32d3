package com.novell.ecb;

/**
 * A command that runs over a <code>Connection</code>.
 */
public interface Authenticatable {

    boolean isAuthenticated();

    void setConnection(Connection connection);

    Connection getConnection();
}
