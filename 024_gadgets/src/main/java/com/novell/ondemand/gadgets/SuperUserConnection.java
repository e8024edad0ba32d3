/*
 * Keeps a process-wide pool of authenticated super-user PortalConnections in a static Hashtable
 * that maps each connection to the status string "available" or "inUse". getConnection marks one
 * connection in use. When no entry is available, it first authenticates a new one.
 * releaseConnection marks a connection available again and trims idle entries above ten. The
 * constructor must run before either static method, because it creates the table and seeds one
 * connection; constructing again replaces the table and drops every existing entry.
 */
package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class SuperUserConnection implements OnDemandGadgetConstants
{   
    /**
     * Supplies the localized texts used as messages of the exceptions thrown when configuration or
     * authentication fails.
     */
    private static final ResourceBundle msg = ResourceBundle.getBundle("OnDemandGadgetMsg");
    /**
     * Keys are connections and values are the AVAILABLE or IN_USE constants; it stays null until
     * the constructor runs.
     */
    private static Hashtable connectionHash = null;
    private static final int INITIAL_CAPACITY = 10;
    /**
     * Upper bound on idle connections kept; releaseConnection removes available entries beyond
     * this count.
     */
    private static final int MAX_AVAILABLE = 10;
    private static final String AVAILABLE = "available";
    private static final String IN_USE = "inUse";

    /**
     * Creates new SuperUserConnection
     * @throws Exception
     */
    public SuperUserConnection() throws Exception
    {
    	Enumeration keyE;
    	Object connectionObject;
    	int counter = 1;
    	connectionHash = new Hashtable(INITIAL_CAPACITY);
        // Seeds the pool with one authenticated connection; any configuration or login failure
        // propagates out of the constructor.
        setSuperUserConnection();
        keyE = connectionHash.keys();
        while (keyE.hasMoreElements())
        {
        	connectionObject = keyE.nextElement();
        	counter++;
        }	
    }
    public static synchronized PortalConnection getConnection()
    throws Exception
    {
    	Enumeration keyE;
    	PortalConnection retVal = null;
    	int counter=0;
    	// No available value means every pooled connection is in use, so one more is authenticated
    	// and added before the loop picks a key.
    	if ( !connectionHash.containsValue( AVAILABLE ))
    		setSuperUserConnection();
    	keyE = connectionHash.keys();
		// The first enumerated available connection is handed out
		while ( retVal == null && keyE.hasMoreElements())
		{
			PortalConnection enumConnection = (PortalConnection)keyE.nextElement();
			if ( connectionHash.get( enumConnection) == AVAILABLE)
				retVal = enumConnection;
		}
		connectionHash.put( retVal, IN_USE);
		return retVal;
    }
    public static synchronized void releaseConnection( PortalConnection connection )
    throws Exception
	{
		int counter = 0;
		Object connectionObject;
		// This put either flips an existing entry to available or adds a connection the table does
		// not hold as a new entry.
		connectionHash.put( connection, AVAILABLE );
		Enumeration keyE = connectionHash.keys();
		while ( keyE.hasMoreElements())
		{
			PortalConnection enumConnection = (PortalConnection)keyE.nextElement();
			// Reference comparison matches because the only values ever stored are this class's
			// two constants.
			if ( connectionHash.get( enumConnection) == AVAILABLE)
				counter++;
		}	
		if ( counter > MAX_AVAILABLE)
		{
			// Drop surplus available connections
			keyE = connectionHash.keys();
			// Example: with 12 available entries, the first two available ones met in enumeration
			// order are removed, leaving 10; in-use entries are never removed here.
			while ( counter > MAX_AVAILABLE && keyE.hasMoreElements())
			{
				connectionObject = keyE.nextElement();
				if( connectionHash.get( connectionObject) == AVAILABLE)
				{
					connectionHash.remove( connectionObject);
					counter--;
				}
			}	
		}
	}
    
    /**
     * Sets the SuperUserConnection.
     */
    private static synchronized void setSuperUserConnection() 
    throws Exception
    {
        // Get the required information from the config file
        String portalDirectory = ConfigManager.getPortalDirectory();
        if (portalDirectory != null && ! portalDirectory.equals(""))
        {
            boolean cloudAccess = ConfigManager.useDirectorySSL();
            String superUserID = null;
            try
            {
                // Reads the super-user ID under a key that KeyBuilder derives from the configured
                // PCOID; any lookup error is replaced by the generic "superUserNotSet" message.
                superUserID = (String)ConfigManager.getCredentials("com.novell.ondemand.gadgets.OnDemandGadgetConstants", "Userpink", KeyBuilder.buildUserKey(ConfigManager.getPCOID()));
            }
            catch(Exception e)
            {
                throw new Exception(msg.getString("superUserNotSet"));
            }
            
            if (superUserID != null && !superUserID.equals(""))
            {
                // Get the required information from the config file
                String superUserPassword = null;
                try
                {
                    superUserPassword = (String)ConfigManager.getCredentials("com.novell.ondemand.gadgets.OnDemandGadgetConstants", "passwordpink", KeyBuilder.buildPasswordKey(ConfigManager.getPCOID()));
                }
                catch(Exception e)
                {
                    throw new Exception(msg.getString("superUserNotSet"));
                }

                if (superUserPassword != null && ! superUserPassword.equals(""))
                {
                    try
                    {
                        PortalConnection enumConnection = new PortalConnection(portalDirectory, superUserID, superUserPassword);
                        // The useDirectorySSL flag is passed to authenticate, and the connection
                        // is pooled only after authentication returns without throwing.
                        enumConnection.authenticate(portalDirectory, superUserID, superUserPassword, cloudAccess);
                        connectionHash.put( enumConnection, AVAILABLE);
                    }
                    catch (Exception e)
                    {
                        throw new Exception(msg.getString("unableToAuthenticate"));
                    }
                }
                else
                {
                    throw new Exception(msg.getString("superUserNotSet"));
                }
            }
            else
            {
                throw new Exception(msg.getString("superUserNotSet"));
            }
        }
        else
        {
            // A null or empty portal directory is reported before any credential lookup is
            // attempted.
            throw new Exception(msg.getString("serverIPAddressNotSet"));
        }
    }
}
