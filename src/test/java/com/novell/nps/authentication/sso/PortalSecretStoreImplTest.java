package com.novell.nps.authentication.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.start.PortalStart;


import org.eclipse.jetty.server.Server;
import org.junit.Test;

/**
 * A gadget's credentials, XOR-encrypted with the user's key, are stored on the user's entry in
 * the directory and read back with the same key; once removed they are not found.
 */
public class PortalSecretStoreImplTest
{
	@Test
	public void credentialsStoredForAUserAreReadBackAndRemoved() throws Exception
	{
		Server server = PortalStart.start(0, 0);
		PortalConnection connection = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		connection.login();
		try
		{
			AuthSSProvider store = new PortalSecretStoreImpl();
			store.setCredentials(connection, "cn=jdoe,o=portal", "mailGadget", "password", "s3cret", "jdoe-key");
			assertEquals("s3cret", store.getCredentials(connection, "cn=jdoe,o=portal", "mailGadget", "password", "jdoe-key"));

			store.removeCredentials(connection, "cn=jdoe,o=portal", "mailGadget", "password");
			try
			{
				store.getCredentials(connection, "cn=jdoe,o=portal", "mailGadget", "password", "jdoe-key");
				fail("removed credentials were found");
			}
			catch (SSException e)
			{
				assertEquals(SSException.SS_CREDENTIAL_NOT_FOUND, e.getMessage());
			}
		}
		finally
		{
			connection.logout();
			server.stop();
		}
	}
}
