package com.novell.service.session.xplat;

import com.novell.service.jncp.ClientException;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerRequesterException;
import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.InvalidStateException;
import com.novell.service.session.InvalidUserNameException;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionRuntimeException;
import com.novell.service.session.spi.SessionManagerImpl;
import com.novell.service.session.util.Debug;
import com.novell.service.session.util.TwoWayHashtable;
import com.novell.service.toolkit.jcl.NWLong;
import com.novell.service.toolkit.jcl.NWVersion;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class XplatUtil
{

    /** Class to automatically shutdown when... */
    static
    {
        // Turn on debugging for xplat if design time parameter set
        if (Boolean.getBoolean("com.novell.service.session.util.Debug"))
        {
            // Get default Debug object (causes it to be initialized explicitly)
            Debug.getDebug();
        }
    }


    protected void finalize() throws Throwable
    {
        shutDown();
        super.finalize();
    }


    protected void classFinalize() throws Throwable
    {

    }


    // ********************************************************************
    // Debugging...
    // ********************************************************************
    
    private static final boolean DEBUG = false;
    private static final boolean FINALIZER_DEBUG = false || DEBUG;
    private static final boolean ENTRY_DEBUG = false || DEBUG;
    private static final boolean EXIT_DEBUG = false || DEBUG;
    private static final boolean OPEN_CLOSE_CONN_DEBUG = false || DEBUG;
    private static final boolean I_DEBUG = false || DEBUG;
    private static final boolean S_DEBUG = false || DEBUG;
    private static final boolean CACHE_DEBUG = false || DEBUG;
    private static final boolean JVMUID_DEBUG = false || DEBUG;
    private static final boolean OTHER_DEBUG = false || DEBUG;


    private static final boolean ERROR_ON_DEPRECATED = false;

    /** Error when a connection is no longer valid (e.g. closed, freed, etc.) */
    private static final String INVALID_CONNECTION = "Connection no longer valid";

    /** Error when a context is no longer valid (e.g. closed, freed, etc.) */
    private static final String INVALID_CONTEXT = "Context no longer valid";

    private static boolean NLM_KLUDGE_NO_TREE_FROM_REF = true;
    private static boolean NLM_KLUDGE_NO_USER_FROM_REF = true;
    private static boolean NT_KLUDGE = true;
    
    private static boolean NLM_KLUDGE_BADTREE = true;
    private static boolean NLM_KLUDGE_BADSERVER = true;
    /** Close connections with a mismatched tree through closeRefByHandle rather than closeConnection */
    private static boolean C32_KLUDGE_FORCE_CLOSED = true;

    /** Check the tree for an existing connection all of the time for CreateContext */
    static boolean CREATE_CONTEXT_CHECK_TREE = true;
    /** After creating the context, provide it with a connection handle instead of pinging it */
    static boolean CREATE_CONTEXT_GIVE_CONN = true;
    /** After creating the context, put the connection in the connection cache */
    static boolean CREATE_CONTEXT_PUT_CACHE = false;

    // ********************************************************************
    // Instance data members...
    // ********************************************************************

    /** Static instance of internal class providing singleton for public session */
    private static XplatUtil singletonInstance = null;

    /** Hashtable of internal class instances for private sessions */
    private static Hashtable privateInstances = new Hashtable();

    /** Hashtable of connection information strings */
    private static TwoWayHashtable connInfo = null;

    /** Hashtable of context information strings */
    private static TwoWayHashtable contextInfo = null;

    /**
     * Cache of connections known to Xplat. We have this information because
     * when we open connections we immediately create Connection objects for
     * them and put them into this cache. However, Xplat requesters can go off
     * and do things with the references we hand them without telling us, so we
     * need to resynchronize this cache when we need it.
     */
    private Connections connectionCache = new Connections();

    /**
     * Native contexts associated with this instance of the internal class. If
     * this instance is private, then this belongs to only one session. If it is
     * public, then it belongs to all sessions.
     */
    public NativeContexts nativeContexts;

    /** Scope of this Xplat instance */
    public int scope;


    // ********************************************************************
    // Constructor...
    // ********************************************************************

    /** Do what it takes to start up Xplat... */
    private XplatUtil(int scope) throws SessionException
    {
        // Save flag indicating whether public or private
        this.scope = scope;

        // Use the internal class to manage the contexts and connections
        nativeContexts = new NativeContexts();

        connectionCache = new Connections();

    }


    /** Return the Xplat object for the scope of the session */
    public static XplatUtil getInstance(SessionManagerImpl sm)
    {
        XplatUtil xu = null;
        // Scope bit 0x10000000 marks a private session
        if ((sm.getScope() & 0x10000000) == 0)
        {
            xu = getPublicInstance(sm);
        }
        else
        {
            // Return a private instance for this session part
            xu = getPrivateInstance(sm);
        }
        return xu;
    }


    /** Construct the Xplat object for a public session */
    public static synchronized XplatUtil getPublicInstance(SessionManagerImpl sm)
    {
        if (singletonInstance == null)
        {
            try
            {
                singletonInstance = new XplatUtil(sm.getScope());
                // Need to make sure the connection cache gets filled
                singletonInstance.getConnectionDefault();
            }
            catch (SessionException se)
            {
                throw new SessionRuntimeException("Caught exception", se);
            }
        }
        return singletonInstance;
    }


    /** Construct the Xplat object for a private session */
    public static XplatUtil getPrivateInstance(SessionManagerImpl sm)
    {
        XplatUtil res = null;
        synchronized (privateInstances)
        {
            // Does this private instance exist yet?
            res = (XplatUtil)privateInstances.get(sm.getUID());
            // Nope... so create it
            if (res == null)
            {
                // Need to make sure the connection cache gets filled
                try
                {
                    res = new XplatUtil(sm.getScope());
                    privateInstances.put(sm.getUID(), res);
                    res.getConnectionDefault();
                }
                catch (SessionException se)
                {
                    throw new SessionRuntimeException("Caught exception", se);
                }
            }
        }
        return res;
    }


    /** Close all of the cached native contexts and connections */
    public void shutDown()
    {
        try
        {
            int numcontexts = nativeContexts.size();
            int ii = 0;
            NativeContext[] contexts = new NativeContext[numcontexts];
            Enumeration enumeration = nativeContexts.nativeContexts();
            // Get all of the contexts off of the enumeration first
            while (enumeration.hasMoreElements())
            {
                contexts[ii++] = (NativeContext)enumeration.nextElement();
            }
            for (ii = 0; ii < numcontexts; ii++)
            {
                NativeContext nativeContext = contexts[ii];
                try
                {
                    nativeContext.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            int numconnections = connectionCache.size();
            int ii = 0;
            Connection[] connections = new Connection[numconnections];
            Enumeration enumeration = connectionCache.elements();
            // Get all of the connections off of the enumeration first
            while (enumeration.hasMoreElements())
            {
                connections[ii++] = (Connection)enumeration.nextElement();
            }
            for (ii = 0; ii < numconnections; ii++)
            {
                Connection connection = connections[ii];
                try
                {
                    // close will remove themselves from the cache
                    close(connection);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
        }

    }


    // ********************************************************************
    // Connection related methods...
    // ********************************************************************

    // Trivial methods...

    /** Return true when connections reference the same thing */
    public boolean equals(Connection i1, Connection i2)
    {
        if (i1.reference != i2.reference)
        {
            return false;
        }
        return true;
    }


    public void setServer(Connection connection, String server)
    {
        connection.server = server;
        return;
    }


    public void setTree(Connection connection, String tree)
    {
        connection.tree = DomainName.strip(tree);
        return;
    }


    public void checkOwner(Connection connection, int requestedOwner) throws SessionException
    {
        try
        {
            // Info level 1 reports 2 for NDS and 1 for bindery connections
            int connectionType = Natives.getConnInfoLong(connection.handle, connection.reference, 1);
            if (connectionType == 2)
            {
                setOwner(connection, 2);
                return;
            }
            else if (connectionType == 1)
            {
                setOwner(connection, 1);
                return;
            }

            // Otherwise, try harder
            else
            {
                if (connection.owner != 0)
                {
                    // Nothing ever changes ownership unless there is no owner yet
                    return;
                }

                else if (requestedOwner == 2)
                {
                    // Accept NDS ownership only when info level 8 reports 1
                    int state = Natives.getConnInfoLong(connection.handle, connection.reference, 8);
                    if (state == 1)
                    {
                        setOwner(connection, requestedOwner);
                        return;
                    }
                }
                // Otherwise, take the word of the people who ask
                else
                {
                    setOwner(connection, requestedOwner);
                }

            }
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

    }


    public void setOwner(Connection connection, int owner)
    {
        connection.owner = owner;
        connection.ownerTrace = new SessionException("Connection ownership trace");
        return;
    }


    public int getOwner(Connection connection)
    {
        return connection.owner;
    }


    // Informational connection methods...

    /** Return the server name for this connection */
    public String getServer(Connection connection) throws SessionException
    {
        // If we have a text string of the name of this server... return it
        if (connection.server == null)
        {
            try
            {
                if (connection.server == null)
                {
                    connection.server = Natives.getConnInfoString(connection.handle, connection.reference, 7);
                    if (connection.server == null)
                    {
                        throw new SessionException("Unable to obtain server name from reference: " + connection.reference);
                    }
                }
            }
            catch (SessionException e)
            {
                throw invalidate(connection, e);
            }
        }

        return connection.server;
    }


    /** Return the tree name for this connection */
    public String getTree(Connection connection) throws SessionException
    {
        // If we have a text string of the tree name... return it
        if (connection.tree == null)
        {
            try
            {
                if (connection.tree == null)
                {
                    setTree(connection, Natives.getConnInfoString(connection.handle, connection.reference, 4));
                    if (connection.tree == null)
                    {
                        // A missing tree name is an error when info level 8 reports 1
                        int type = getInfoValue(connection, 8);
                        if (type == 1)
                            throw new SessionException("Unable to obtain tree name from reference: " + connection.reference);
                        // Otherwise the connection has an empty tree name
                        connection.tree = "";
                    }
                }
            }
            catch (SessionException e)
            {
                throw invalidate(connection, e);
            }
        }
        return connection.tree;
    }


    public String toString(Connection connection)
    {
        StringBuffer result = new StringBuffer();

        // This information is ALWAYS available
        result.append("Connection$");
        if (connection.isValid)
        {
            // These are always returned as ints
            result.append(":H=0x" + Integer.toHexString(connection.handle));
            result.append(":R=0x" + Integer.toHexString(connection.reference));
            result.append(":O=" + Natives.getOwnerString(connection.owner));
            // These are shown only once cached
            if (connection.server != null)
                result.append(":server=" + connection.server);
            if (connection.tree != null)
                result.append(":tree=" + connection.tree);
        }
        else
            result.append(":R=invalid");

        return result.toString();
    }


    /**
     * Get a connection reference of the underlying layer. Throws an exception if
     * this connection is no longer valid.
     */
    public int getReference(Connection connection) throws SessionException
    {
        if (!connection.isValid)
            throw new InvalidStateException(INVALID_CONNECTION, getReason(connection));

        return connection.reference;
    }


    /**
     * Get a connection handle of the underlying layer. Throws an exception if
     * this connection is no longer valid.
     */
    public int getHandle(Connection connection) throws SessionException
    {
        if (!connection.isValid)
            throw new InvalidStateException(INVALID_CONNECTION, getReason(connection));

        return connection.handle;
    }


    /** Set the reason why this connection is invalid */
    public void setReason(Connection connection, Throwable e)
    {
        connection.reason = e;
        return;
    }


    /** Return the reason why this connection is invalid */
    public Throwable getReason(Connection connection)
    {
        return connection.reason;
    }


    public SessionException invalidate(Connection connection) throws SessionException
    {
        return invalidate(connection, null);
    }


    /** Invalidate this connection for the reason passed */
    public SessionException invalidate(Connection connection, Throwable e) throws SessionException
    {
        if (connection.isValid)
        {
            // If there was no reason specified
            if (e == null)
                e = new SessionException("Connection invalidated");
            setReason(connection, e);
            connection.isValid = false;
        }

        return new InvalidStateException(INVALID_CONNECTION, getReason(connection));
    }


    /** Keep this connection around for future access */
    public void keep(Connection connection) throws SessionException
    {
        try
        {
            Natives.keep(connection.handle);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }
    }


    /** Obtain whether or not this is still a valid connection */
    public boolean isValid(Connection connection)
    {
        return connection.isValid;
    }


    /** Obtain information from this connection to the underlying layer */
    public Object getInfo(Connection connection, int infoLevel) throws SessionException
    {
        // Check the type of the information requested
        switch (infoLevel)
        {
            // Integer values
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                return new Integer(getInfoValue(connection, infoLevel));

            // Tree and server names
            case 4:
            case 7:
                return getInfoString(connection, infoLevel);

            // Version values
            case 12:
                return getInfoVersion(connection, infoLevel);

            // Address values
            case 65281:
                return getInfoAddress(connection, infoLevel);

            default:
                throw new SessionException("infoLevel invalid: 0x" + Integer.toHexString(infoLevel));
        }
    }


    public int getInfoValue(Connection connection, int infoLevel) throws SessionException
    {
        try
        {
            return Natives.getConnInfoLong(connection.handle, connection.reference, infoLevel);
        }
        catch (Exception e)
        {
            throw invalidate(connection, e);
        }
    }


    public String getInfoString(Connection connection, int infoLevel) throws SessionException
    {
        String result = "";
        switch (infoLevel)
        {
            // Tree name
            case 4:
                result = getTree(connection);
                break;
            // Server name
            case 7:
                result = getServer(connection);
                break;
            default:
                try
                {
                    result = Natives.getConnInfoString(connection.handle, connection.reference, infoLevel);
                }
                catch (SessionException e)
                {
                    throw invalidate(connection, e);
                }
        }
        return result;
    }


    public Address getInfoAddress(Connection connection) throws SessionException
    {
        return getInfoAddress(connection, 0);
    }


    public Address getInfoAddress(Connection connection, int infoLevel) throws SessionException
    {
        try
        {
            return Natives.getConnInfoAddress(connection.handle, connection.reference, infoLevel);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }
    }


    public Version getInfoVersion(Connection connection, int infoLevel) throws SessionException
    {
        try
        {
            return Natives.getConnInfoVersion(connection.handle, connection.reference, infoLevel);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

    }


    /** Close this connection to the underlying layer */
    public void close(Connection connection) throws SessionException
    {
        // Mutex out other references to the connection
        synchronized (connection)
        {
            try
            {
                if (connection.isValid) // Close only once
                {
                    // Make sure this connection is not in the cache
                    removeConnection(connection);

                    // Close the connection to the engine
                    Natives.closeConnection(connection.handle);
                }

            }
            finally
            {
                // Close the Connection object
                connection.reason = new SessionException("Connection closed");
                connection.isValid = false;
            }
        }
    }


    /** Close this connection reference to the underlying layer */
    public void closeRef(Connection connection) throws SessionException
    {
        try
        {
            if (connection.isValid) // Close only once
            {
                // Make sure the connection does not stay in the cache
                removeConnection(connection);
                // Close the connection to the engine
                Natives.closeRef(connection.reference);
            }
        }
        finally
        {
            // Close the Connection object
            connection.reason = new SessionException("Connection reference closed");
            connection.isValid = false;
        }

        return;
    }


    /** Login to the server this connection represents using name and password */
    public void login(Connection connection, String name, String password) throws SessionException
    {
        try
        {
            if (name == null)
                throw new NullPointerException(name);
            Natives.loginConnection(connection.handle, name, password);
        }
        catch (InvalidUserNameException e)
        {
            // Just pass the exception up the stack
            throw e;
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

        return;
    }


    /** Logout of the server to which this connection represents */
    public void logout(Connection connection) throws SessionException
    {
        try
        {
            Natives.logoutConnection(connection.handle);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

        return;
    }


    /** Return the user name associated with this connection */
    public String getUserName(Connection connection) throws SessionException
    {
        Integer userId = new Integer(getInfoValue(connection, 6));
        try
        {
            // A zero user ID has no name to look up
            if (userId != null && userId.intValue() != 0)
            {
                return Natives.getUserName(connection.handle, userId);
            }
        }
        catch (Exception e)
        {
        }

        return "";
    }


    /** Return the attributes for this connection */
    public SessionAttrs getAttributes(Connection connection) throws SessionException
    {
        String[] mapped = new String[] { "CONN_AUTHENT_STATE",
                        "CONN_BROADCAST_STATE",
                        "CONN_REFERENCE",
                        "CONN_TREE_NAME",
                        "CONN_NUMBER",
                        "CONN_USER_ID",
                        "CONN_SERVER_NAME",
                        "CONN_NDS_STATE",
                        "CONN_MAX_PACKET_SIZE",
                        "CONN_LICENSE_STATE",
                        "CONN_DISTANCE",
                        "CONN_SERVER_VERSION",
                        "CONN_SERVER_ADDRESS"
        };
        return getAttributes(connection, mapped);
    }


    /** Return the requested attributes for this connection */
    public SessionAttrs getAttributes(Connection connection, String[] attrs) throws SessionException
    {
        try
        {
            SessionAttrs sa = new SessionAttrs();

            // Step through the attributes and add each to the session
            // attributes
            for (int ii = 0; ii < attrs.length; ii++)
            {
                Object value = null;
                int inquireVal = Natives.connIntForAttr(attrs[ii]);
                try
                {
                    switch (inquireVal)
                    {
                        // Integer values
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            value = new Integer(getInfoValue(connection, inquireVal));
                            break;

                        // Tree and server names
                        case 4:
                        case 7:
                            value = getInfoString(connection, inquireVal);
                            break;

                        // Version values
                        case 12:
                            value = getInfoVersion(connection, inquireVal);
                            break;

                        // Server address
                        case 65281:
                            value = getInfoAddress(connection);
                            break;
                    }

                    if (value != null)
                    {
                        sa.add(attrs[ii], value);
                    }
                }
                catch (NSIException e)
                {
                    // Just keep going
                }
            }
            return sa;
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }
    }


    /** Change the password of the user of this connection */
    public void changePassword(Connection connection, String userID, String oldPassword, String newPassword)
                    throws SessionException
    {
        try
        {
            Natives.changePasswordConnection(connection.handle, userID, oldPassword, newPassword);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

        return;
    }


    /** Set the password for the user ID supplied */
    public void setPassword(Connection connection, String userID, int objectType, String password)
                    throws SessionException
    {
        try
        {
            Natives.setPasswordConnection(connection.handle, userID, objectType, password);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

        return;
    }


    /** Verify the password for the user ID and password supplied */
    public void verifyPassword(Connection connection, String userID, int userType, String password)
                    throws SessionException
    {
        try
        {
            Natives.verifyPasswordConnection(connection.handle, userID, userType, password);
        }
        catch (SessionException e)
        {
            throw invalidate(connection, e);
        }

        return;
    }


    // ********************************************************************
    // Helper methods for connection management...
    // ********************************************************************

    /** Return an enumerator of cached connections... */
    private ConnectionEnumerator enumerateCachedConnectionsWithLock() throws SessionException
    {
        return new ConnectionEnumerator(getCachedConnectionsWithLock());
    }


    /** Return the collection of cached connections... */
    private Connections getCachedConnectionsWithLock() throws SessionException
    {
        return connectionCache;
    }


    /** Update the cache with the current state of the requester */
    private void updateConnectionCache() throws SessionException
    {
        // Nothing to do when scope bit 0x20000000 is set
        if ((scope & 0x20000000) != 0)
        {
        }
        else
        {
            Hashtable table = new Hashtable();

            // Enumerate through all of the connections and remember what we saw
            RequesterConnectionSearchEnumerator scanner = enumerateRequesterInfo(0, 0);
            while (scanner.hasMoreElements())
            {
                try
                {
                    Integer conn = scanner.next();
                    if (!connectionCache.containsKey(conn))
                    {
                        // Open a connection to it
                        addConnection(conn.intValue(), Natives.openConnection(conn.intValue()), 0);
                    }
                    table.put(conn, conn);
                }
                catch (Exception e)
                {
                }
            }

            // Now remove all those which are in the cache which were not accessed
            ConnectionEnumerator cacheScan = connectionCache.elements();
            while (cacheScan.hasMoreElements())
            {
                Connection conn = cacheScan.next();
                Integer id = new Integer(getReference(conn));
                if (table.containsKey(id))
                    table.remove(id);
                else
                    try
                    {
                        // remove the entry from the cache for this reference
                        removeConnection(conn);
                    }
                    catch (Exception e)
                    {
                    }
            }
        }

    }


    /** Remove this connection from the cache */
    private void removeConnection(Connection connection) throws SessionException
    {
        synchronized (connection)
        {
            connectionCache.remove(connection);
        }
    }


    /** Add this connection to the cache */
    private Connection addConnection(int reference, int handle, int owner) throws SessionException
    {
        Connection connection = new Connection(reference, handle, owner, this);
        connectionCache.put(connection);

        return connection;
    }


    /** Return an enumeration of the bindery connections */
    public ConnectionEnumerator enumerateBinderyConnections() throws SessionException
    {
        return getBinderyConnections().elements();
    }


    /** Return the collection of bindery connections */
    public Connections getBinderyConnections() throws SessionException
    {
        Connections results = new Connections();

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        ConnectionEnumerator cachedConnections = enumerateCachedConnectionsWithLock();
        while (cachedConnections.hasMoreElements())
        {
            Connection connection = cachedConnections.next();
            try
            {
                // Owner 1 is bindery
                checkOwner(connection, 1);
                if (getOwner(connection) == 1)
                    results.put(connection);
            }
            catch (Exception e)
            {
                // Just continue on
            }
        }

        return results;
    }


    /** Return an enumeration of the connections in a tree */
    public ConnectionEnumerator enumerateTreeConnections(String tree) throws SessionException
    {
        return getTreeConnections(tree).elements();
    }


    /** Return the collection of connections in a tree */
    public Connections getTreeConnections(String tree) throws SessionException
    {
        Connections results = new Connections();

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        ConnectionEnumerator cachedConnections = enumerateCachedConnectionsWithLock();
        while (cachedConnections.hasMoreElements())
        {
            Connection connection = cachedConnections.next();
            try
            {
                // Owner 2 is NDS
                checkOwner(connection, 2);

                if (getOwner(connection) == 2 && getTree(connection).equals(tree))
                    results.put(connection);
            }
            catch (Exception e)
            {
                // Just continue on
            }
        }

        return results;
    }


    /** Return an enumeration of the trees of the cached connections and native contexts */
    public Enumeration enumerateTrees() throws SessionException
    {
        return getTrees().elements();
    }


    public Hashtable getTrees() throws SessionException
    {
        Hashtable results = new Hashtable();

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        SessionAttrs attrs = new SessionAttrs();
        attrs.add("CONN_NDS_STATE", new Integer(1));
        ConnectionSearchEnumerator connections = new ConnectionSearchEnumerator(attrs, connectionCache);

        while (connections.hasMoreElements())
        {
            // Add this tree to the list
            try
            {
                Connection connection = connections.next();
                String tree = getTree(connection);
                if (!results.contains(tree))
                    results.put(tree, tree);
            }
            catch (SessionException e)
            {
                // Just keep going
            }
        }

        // Trees known only through native contexts are added as well
        Enumeration contextTrees = nativeContexts.trees();
        while (contextTrees.hasMoreElements())
        {
            String tree = (String)contextTrees.nextElement();
            if (!results.contains(tree))
                results.put(tree, tree);
        }

        return results;
    }


    /** Helper function for locating/opening a connection by name */
    private int getLookupHandle(SessionEnv environment) throws SessionException
    {
        String keyValueDefault = null;
        Object keyValue = environment.get("com.novell.service.session.xplat.LookupDomain");
        if (keyValue != null)
        {
            keyValueDefault = (String)keyValue;
        }
        return getHandleFromName(keyValueDefault);

    }


    /**
     * Helper function for locating/opening a connection by name -- return the
     * reference of a connection to the named server, or -1
     */
    private int getHandleFromName(String name) throws SessionException
    {
        int lookupHandle = -1;

        // If the lookup name exists
        if (name != null)
        {
            // Refresh the cache
            updateConnectionCache();

            // Create a SessionAttrs object with the name in it
            SessionAttrs sattr = new SessionAttrs();
            sattr.add("CONN_SERVER_NAME", name);

            // Make a ConnectionSearchEnumerator from that SessionAttrs object
            ConnectionSearchEnumerator conns = new ConnectionSearchEnumerator(sattr, connectionCache);

            // Use the first matching connection
            if (conns.hasMoreElements())
            {
                Connection lookup = null;
                try
                {
                    lookup = conns.next();
                    int ref = getReference(lookup);
                    // Info level 3 gives the connection reference the open calls look the name up through
                    lookupHandle = Natives.getConnInfoLong(0, ref, 3);
                }
                catch (SessionException e)
                {
                    throw invalidate(lookup, e);
                }
            }
        }
        return lookupHandle;
    }


    /** Generate a connection for the engine/session given the handle */
    public Connection getConnectionFromHandle(int handle, int owner) throws SessionException
    {
        // Info level 3 gives the connection reference of the handle
        int conn = Natives.getConnInfoLong(handle, 0, 3);
        Connection connection = connectionCache.get(conn);
        if (connection == null)
        {
            connection = addConnection(conn, Natives.openConnection(conn), owner);
        }

        return connection;
    }


    /** Locate the requesters based a string argument for the connection */
    public RequesterConnectionSearchEnumerator enumerateRequesterInfo(int infolevel, String infoString)
                    throws SessionException
    {
        return new RequesterConnectionSearchEnumerator(infolevel, infoString);
    }


    /** Locate the requesters based a integer or address argument for the connection */
    public RequesterConnectionSearchEnumerator enumerateRequesterInfo(int infolevel, int infoValue)
                    throws SessionException
    {
        return new RequesterConnectionSearchEnumerator(infolevel, infoValue);
    }


    /** Locate the requesters based a Version argument for the connection */
    public RequesterConnectionSearchEnumerator enumerateRequesterInfo(int infolevel, Version v)
                    throws SessionException
    {
        new NWVersion(v.majorVersion, v.minorVersion, v.revision);

        return new RequesterConnectionSearchEnumerator(infolevel, v);
    }


    /** Format a value for display */
    private String getString(Object o)
    {
        if (o instanceof Integer)
        {
            int value = ((Integer)o).intValue();
            return "0x" + Integer.toHexString(value) + "(" + value + ")";
        }
        if (o instanceof Version)
        {
            Version v = (Version)o;
            return Long.toString(v.majorVersion) + "." + Long.toString(v.minorVersion) + "."
                   + Long.toString(v.revision);
        }
        return o.toString();
    }


    /** Return the display name of an owner value */
    protected String getOwnerString(int owner)
    {
        switch (owner)
        {
            case 0:
                return "NONE";
            case 1:
                return "BINDERY";
            case 2:
                return "NDS";
            default:
                return "UNKNOWN";
        }
    }


    // ********************************************************************
    // Connection factories...
    // ********************************************************************

    /** Return the default connection */
    public Connection getConnectionDefault() throws SessionException
    {
        Connection connection = null;

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        // First, try to rummage through our existing connections
        connection = findConnectionDefault();
        // Hmmm... no outstanding default to find... guess we'll have to open one
        if (connection == null)
        {
            connection = openConnectionDefault();
        }

        return connection;
    }


    /** Find the default connection */
    private Connection findConnectionDefault() throws SessionException
    {
        Connection connection = null;
        try
        {
            ConnectionEnumerator connections = enumerateCachedConnectionsWithLock();
            if (connections.hasMoreElements())
            {
                connection = connections.next();
            }

        }
        catch (Exception e)
        {
            throw new SessionRuntimeException("Unable to obtain default connection", e);
        }
        return connection;
    }


    /** Open the default connection */
    private Connection openConnectionDefault() throws SessionException
    {
        Connection connection = null;
        try
        {
            int opHandle = Natives.openConnection();
            connection = addConnection(Natives.getConnectionReference(opHandle), opHandle, 0);
        }
        catch (Exception e)
        {
            throw new SessionRuntimeException("Unable to obtain default connection", e);
        }
        return connection;
    }


    /** Return a connection given a server name */
    public Connection getConnectionByName(SessionEnv environment, String name, int objType) throws SessionException
    {
        Connection connection = null;

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        // First, try to rummage through our existing connections
        connection = findConnectionByName(environment, name, objType);
        // Hmmm... no outstanding connection to find
        if (connection == null)
        {
            connection = openConnectionByName(environment, name, objType);
        }

        return connection;
    }


    /** Find the connection by name */
    private Connection findConnectionByName(SessionEnv environment, String connName, int objType)
                    throws SessionException
    {
        Connection connection = null;
        try
        {
            SessionAttrs attrs = new SessionAttrs();
            attrs.add("CONN_SERVER_NAME", connName);
            ConnectionSearchEnumerator connections = new ConnectionSearchEnumerator(attrs, connectionCache);
            if (connections.hasMoreElements())
            {
                connection = connections.next();
                // If the owner is undefined
                if (getOwner(connection) == 0)
                {
                    // Set it to the new value
                    setOwner(connection, objType);
                }
                // If the owners are different
                if (getOwner(connection) != objType)
                {
                    throw new NotConnectionOwnerException(toString(connection), connection.ownerTrace);
                }
            }
        }
        catch (Exception e)
        {
            throw new InvalidDomainNameException(connName, e);
        }
        return connection;
    }


    /** Open the specified connection */
    private Connection openConnectionByName(SessionEnv environment, String name, int objType) throws SessionException
    {
        Connection connection = null;
        int type = 2; // Server connection
        int openOptions = 1; // Open only
        try
        {
            int opHandle = Natives.openConnection((Address)environment.get("com.novell.service.session.xplat.DomainAddress"),
                                                  getLookupHandle(environment), name, type, openOptions);

            connection = addConnection(Natives.getConnectionReference(opHandle), opHandle, objType);
        }
        catch (Exception e)
        {
            throw new InvalidDomainNameException(name, e);
        }
        return connection;
    }


    /** This interface cares about both the server and the tree name */
    public Connection getConnectionByName(SessionEnv environment, String treeName, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        // First, try to rummage through our existing connections
        connection = findConnectionByName(environment, treeName, name, objType);
        // Hmmm... no outstanding connection to find
        if (connection == null)
        {
            connection = openConnectionByName(environment, treeName, name, objType);
        }

        return connection;
    }


    public Connection findConnectionByName(SessionEnv environment, String treeName, String connName, int objType)
                    throws SessionException
    {
        Connection connection = null;
        treeName = DomainName.strip(treeName);
        try
        {
            SessionAttrs attrs = new SessionAttrs();
            attrs.add("CONN_SERVER_NAME", connName);
            ConnectionSearchEnumerator connections = new ConnectionSearchEnumerator(attrs, connectionCache);
            if (connections.hasMoreElements())
            {
                connection = connections.next();
                // If the owner is undefined
                if (getOwner(connection) == 0)
                {
                    // Set it to the new value
                    setOwner(connection, objType);
                }
                // If the owners are different
                if (getOwner(connection) != objType)
                {
                    throw new NotConnectionOwnerException(toString(connection), connection.ownerTrace);
                }
                String tree = getTree(connection);
                if (!tree.equals(treeName))
                {
                    throw new ServerTreeMismatchException(connName, treeName, tree);
                }
            }
        }
        catch (NoSuchElementException e)
        {
            throw new InvalidDomainNameException(connName, e);
        }
        return connection;
    }


    private Connection openConnectionByName(SessionEnv environment, String treeName, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;
        int type = 2; // Server connection
        int openOptions = 1; // Open only
        treeName = DomainName.strip(treeName);
        try
        {
            int opHandle = Natives.openConnection((Address)environment.get("com.novell.service.session.xplat.DomainAddress"),
                                                  getLookupHandle(environment), name, type, openOptions);

            String tree = Natives.getConnInfoString(opHandle, 0, 4);
            // If we got a tree name but it does not match
            if (!tree.equals(treeName))
            {
                // Close the working connection
                if (C32_KLUDGE_FORCE_CLOSED)
                    Natives.closeRefByHandle(opHandle);
                else
                    Natives.closeConnection(opHandle);
                throw new ServerTreeMismatchException(name, treeName, tree);
            }

            connection = addConnection(Natives.getConnectionReference(opHandle), opHandle, objType);

        }
        catch (NoSuchElementException e)
        {
            throw new InvalidDomainNameException(name, e);
        }
        return connection;
    }


    // **************************
    // Context management methods
    // **************************

    /** Return the connection associated with the context name */
    public Connection getConnectionByName(String treeName, NDSContext ndsContext, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        // First, try to rummage through our existing connections
        connection = findConnectionByName(treeName, ndsContext, name, objType);
        // Hmmm... no outstanding connection to find
        if (connection == null)
        {
            connection = openConnectionByName(treeName, ndsContext, name, objType);
        }

        return connection;
    }


    public Connection findConnectionByName(String treeName, NDSContext ndsContext, String connName, int objType)
                    throws SessionException
    {
        Connection connection = null;
        String serverName = DomainName.stripQualifiers(connName);
        try
        {
            SessionAttrs attrs = new SessionAttrs();
            attrs.add("CONN_SERVER_NAME", serverName);
            ConnectionSearchEnumerator connections = new ConnectionSearchEnumerator(attrs, connectionCache);
            if (connections.hasMoreElements())
            {
                connection = connections.next();
                // If the owner is undefined
                if (getOwner(connection) == 0)
                {
                    // Set it to the new value
                    setOwner(connection, objType);
                }
                // If the owners are different
                if (getOwner(connection) != objType)
                {
                    throw new NotConnectionOwnerException(toString(connection), connection.ownerTrace);
                }
            }
        }
        catch (NoSuchElementException e)
        {
            throw new InvalidDomainNameException(connName, e);
        }
        if (connection != null)
        {
            // The DN of the found server has to match the DN passed in
            String foundName = Natives.getServerDN(ndsContext.nativeContext, connection.handle);
            if (!DomainName.stripTypes(connName).equalsIgnoreCase(DomainName.stripTypes(foundName)))
            {
                throw new InvalidDomainNameException(connName);
            }
        }
        return connection;
    }


    private Connection openConnectionByName(String treeName, NDSContext ndsContext, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;

        try
        {
            int opHandle = Natives.openConnection(ndsContext.getNativeHandle(), name);

            String tree = Natives.getConnInfoString(opHandle, 0, 4);
            // If we got a tree name but it does not match
            if (!tree.equals(treeName))
            {
                // Close the working connection
                if (C32_KLUDGE_FORCE_CLOSED)
                    Natives.closeRefByHandle(opHandle);
                else
                    Natives.closeConnection(opHandle);
                throw new ServerTreeMismatchException(name, treeName, tree);
            }

            connection = addConnection(Natives.getConnectionReference(opHandle), opHandle, objType);

        }
        catch (NoSuchElementException e)
        {
            throw new InvalidDomainNameException(name, e);
        }
        return connection;
    }


    // ********************************************************************
    // Tree related methods...
    // ********************************************************************

    /** Return a connection given a tree name */
    public Connection getConnectionByTreeName(SessionEnv environment, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;

        // Get the cached connections so behind our back server/tree changes are detected
        updateConnectionCache();
        // First, try to rummage through our existing connections
        connection = findConnectionByTreeName(environment, name, objType);
        // Hmmm... no outstanding connection to find
        if (connection == null)
        {
            connection = openConnectionByTreeName(environment, name, objType);
        }

        return connection;
    }


    /** Find a connection by tree name */
    public Connection findConnectionByTreeName(SessionEnv environment, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;
        name = DomainName.strip(name);
        try
        {
            SessionAttrs attrs = new SessionAttrs();
            attrs.add("CONN_TREE_NAME", name);
            ConnectionSearchEnumerator connections = new ConnectionSearchEnumerator(attrs, connectionCache);
            while (connections.hasMoreElements())
            {
                connection = connections.next();
                // If the owner is undefined
                if (getOwner(connection) == 0)
                {
                    // Set it to the new value
                    setOwner(connection, objType);
                }
                // If the owner matches, use this one
                if (getOwner(connection) == objType)
                {
                    break;
                }
            }
            if (connection != null && getOwner(connection) != objType)
            {
                throw new NotConnectionOwnerException(toString(connection), connection.ownerTrace);
            }
        }
        catch (Exception e)
        {
            throw new InvalidDomainNameException(name, e);
        }
        return connection;
    }


    /** Open a connection by tree name and return this */
    private Connection openConnectionByTreeName(SessionEnv environment, String name, int objType)
                    throws SessionException
    {
        Connection connection = null;
        int type = 8; // Tree connection
        int openOptions = 1; // Only open
        name = DomainName.strip(name);
        try
        {
            Address desiredAddr = (Address)environment.get("com.novell.service.session.xplat.DomainAddress");
            int lookupHandle = getLookupHandle(environment);
            int opHandle = Natives.openConnection(desiredAddr, lookupHandle, name, type, openOptions);

            connection = addConnection(Natives.getConnectionReference(opHandle),

            opHandle, objType);
        }
        catch (NoSuchElementException e)
        {
            throw new InvalidDomainNameException(name, e);
        }
        return connection;

    }


    // **************************
    // Context management methods
    // **************************

    /** Create an NDS context for this session */
    public NDSContext createContext(SessionEnv environment, String treeName) throws SessionException
    {
        Connection tempConnection = null;
        // Set only when the handle was opened by tree name
        int tempHandle = -1;
        int waitRef = -1;
        // Massage the tree name to the desired format
        treeName = DomainName.strip(treeName);

        // Get the cached connections so behind our back server/tree changes are detected
        if (CREATE_CONTEXT_CHECK_TREE)
        {
            updateConnectionCache();
        }

        try
        {
            if (CREATE_CONTEXT_CHECK_TREE)
            {
                tempConnection = findConnectionByTreeName(environment, treeName, 2);

                // If there is a connection by the supplied tree name, try to open it
                if (tempConnection != null)
                {
                    try
                    {
                        waitRef = Natives.openConnection(getReference(tempConnection));
                    }
                    catch (Exception e)
                    {
                        // Fall back to opening by tree name
                    }
                }

                // If we still don't have it
                if (waitRef == -1)
                {
                    // open a connection
                    Address desiredAddr = (Address)environment.get("com.novell.service.session.xplat.DomainAddress");
                    int lookupHandle = getLookupHandle(environment);
                    int type = 8; // Tree connection
                    int openOptions = 1; // Only open this connection

                    waitRef = Natives.openConnection(desiredAddr, lookupHandle, treeName, type, openOptions);
                    tempHandle = waitRef;
                }

            }
        }

        catch (RuntimeException e)
        {
            throw e;
        }

        catch (SessionException e)
        {
            throw e;
        }

        // Create the context for the newly come by connection
        NativeContextMaster nativeContext = Natives.createNativeContext(treeName);

        // Cache the context given the sessionContext object
        nativeContexts.put(nativeContext);

        Object o = Natives.getContextInfo(nativeContext, 1);
        int flags = ((Integer)o).intValue();
        // Clear flag 0x02, set flag 0x04 and clear flag 0x10
        flags = (flags & ~2 | 4) & ~0x10;

        // Set the flags into the context
        Natives.setContextInfo(nativeContext, 1, new Integer(flags));

        if (Natives.NLM_KLUDGE_INVALID_CACHE)
        {
            Natives.setContextInfo(nativeContext, 15, new Integer(0));
        }
        // Set the tree on the new context
        Natives.setContextInfo(nativeContext, 11, treeName);
        // Set the context name
        Natives.setContextInfo(nativeContext, 3, "[Root]");

        try
        {

            if (CREATE_CONTEXT_GIVE_CONN)
            {
                // Hand the opened connection handle to the context
                Natives.setContextInfo(nativeContext, 8, new Integer(waitRef));
                if (CREATE_CONTEXT_PUT_CACHE)
                {
                    int conn = Natives.getConnectionReference(waitRef);
                    addConnection(conn, Natives.openConnection(conn), 2);
                }
            }
            else
            {
                Natives.contextPing(nativeContext);
            }
        }
        catch (NSIException e)
        {
            nativeContext.close();
            if (CREATE_CONTEXT_CHECK_TREE)
                if (waitRef != -1)
                {
                    if (tempHandle == -1)
                        Natives.closeConnection(waitRef);
                    else
                        Natives.closeRef(Natives.getConnectionReference(waitRef));
                }
            throw e;

        }

        // Get the sessionContext object associated with that context
        return new NDSContext(nativeContext, environment, treeName, this);
    }


    /** Return the current connection for the context */
    public Connection getConnectionIfAvail(NDSContext ndsContext) throws SessionException
    {
        int conn = ((Integer)getContextInfo(ndsContext, 8)).intValue();

        // To make sure the reference still exists
        Connection connection = null;
        try
        {
            connection = getConnectionFromHandle(conn, 2);
        }
        catch (NSIException e)
        {
            int cCode = e.getCCode();
            // Codes above 0x8900 and below 0x8918, or from 0x8800 to 0x88FF, are passed on
            if (cCode > 35072 && cCode < 35096 || cCode >= 34816 && cCode <= 35071)
                throw e;
            generateContextFailure(ndsContext, e);
        }
        return connection;
    }


    /** Dupe the NDS context */
    public NDSContext duplicateContext(NDSContext ndsContext) throws SessionException
    {
        NativeContextDuplicate nativeContext = Natives.duplicateNativeContext(ndsContext.getNativeHandle());

        // Get the sessionContext object associated with that context
        return new NDSContext(nativeContext, ndsContext.getEnvironment(), this);
    }


    /** Dupe the NDS context passed off from NativeContext */
    public synchronized NDSContext duplicateContext(NDSContext ndsContext, SessionEnv environment,
                    Connection newConnection) throws SessionException
    {
        NativeContextDuplicate nativeContext = null;
        try
        {
            nativeContext = Natives.duplicateNativeContext(ndsContext.getNativeHandle());
        }
        catch (NSIException e)
        {
            int cCode = e.getCCode();
            // Only codes above 0x8900 and below 0x8918, or from 0x8800 to 0x88FF, are retried
            if ((cCode <= 35072 || cCode >= 35096) && (cCode < 34816 || cCode > 35071))
                throw e;

            // Give the original context a fresh connection handle and try again
            int handle = Natives.openConnection(getReference(newConnection));
            Natives.setContextInfo(ndsContext.getNativeHandle(), 8, new Integer(handle));

            nativeContext = Natives.duplicateNativeContext(ndsContext.getNativeHandle());
        }
        // Mark the context as a duplicate (flag 0x80)
        int flags = ((Integer)Natives.getContextInfo(nativeContext, 1)).intValue() | 0x80;
        Natives.setContextInfo(nativeContext, 1, new Integer(flags));

        // Give the duplicate its own connection handle
        int handle = Natives.openConnection(getReference(newConnection));
        Natives.setContextInfo(nativeContext, 8, new Integer(handle));

        return new NDSContext(nativeContext, environment, null, this);
    }


    /** Free the NDS context */
    public void freeContext(NDSContext ndsContext) throws SessionException
    {
        try
        {
            Natives.freeNativeContext(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    generateContextFailure(ndsContext, e);
                    break;
            }
            throw e;
        }
    }


    /** Return information about the context passed */
    public Object getContextInfo(NDSContext ndsContext, int infoLevel) throws SessionException
    {
        Object o = null;
        try
        {
            o = Natives.getContextInfo(ndsContext.nativeContext, infoLevel);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
        return o;
    }


    /** Set information into the context passed */
    public void setContextInfo(NDSContext ndsContext, int infoLevel, Object infoBuf) throws SessionException
    {
        try
        {
            Natives.setContextInfo(ndsContext.nativeContext, infoLevel, infoBuf);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Login for the NDS context */
    public void loginContext(NDSContext ndsContext, String userID, String password) throws SessionException
    {
        try
        {
            Natives.loginContext(ndsContext.nativeContext, userID, password);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    public void loginAsServiceContext(NDSContext ndsContext, String userID) throws SessionException
    {
        try
        {
            Natives.loginAsServiceContext(ndsContext.nativeContext, userID);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Logout of the NDS context */
    public void logoutContext(NDSContext ndsContext) throws SessionException
    {
        try
        {
            Natives.logoutContext(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Authenticate an existing connection with an NDS context */
    public void authenticateConn(NDSContext ndsContext, Connection connection) throws SessionException
    {
        try
        {
            Natives.authenticateConn(ndsContext.nativeContext, connection.handle);
        }
        catch (ServerRequesterException e)
        {
            throw generateConnectionFailure(connection, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateConnectionFailure(connection, e);

                default:
                    throw e;
            }
        }
    }


    /** Unauthenticate an existing connection by closing it */
    public void unauthenticateConn(NDSContext ndsContext, Connection connection) throws SessionException
    {
        close(connection);
    }


    /** Find out if this NDS context has an appropriately authenticated DS connection */
    public boolean canDSAuthenticate(NDSContext ndsContext) throws SessionException
    {
        boolean dsAuth = false;

        try
        {
            dsAuth = Natives.canDSAuthenticate(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }

        return dsAuth;
    }


    /** Find out if this NDS context is authenticated with this DS */
    public boolean specialIsDSAuthenticated(NDSContext ndsContext) throws SessionException
    {
        boolean dsAuth = false;

        try
        {
            dsAuth = Natives.specialIsDSAuthenticated(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }

        return dsAuth;
    }


    /** Return the name of this context */
    public String getContextName(NDSContext ndsContext) throws SessionException
    {
        String name = "";
        try
        {
            name = Natives.getContextName(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
        return name;
    }


    /** Change the password for this context */
    public void changePasswordContext(NDSContext ndsContext, String userID, String oldPassword, String newPassword)
                    throws SessionException
    {
        try
        {
            Natives.changePasswordContext(ndsContext.nativeContext, userID, oldPassword, newPassword);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Set the password for this context */
    public void setPasswordContext(NDSContext ndsContext, String userID, String password)
                    throws SessionException
    {
        try
        {
            Natives.setPasswordContext(ndsContext.nativeContext, userID, password);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Verify the password for this context */
    public void verifyPasswordContext(NDSContext ndsContext, String userID, String password)
                    throws SessionException
    {
        try
        {
            Natives.verifyPasswordContext(ndsContext.nativeContext, userID, password);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Ping the context through its connection */
    public void contextPing(NDSContext ndsContext) throws SessionException
    {
        try
        {
            Natives.contextPing(ndsContext.nativeContext);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(ndsContext, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(ndsContext, e);

                default:
                    throw e;
            }
        }
    }


    /** Returns the NLM DS build version for this context */
    public Integer getDSNLMBuild(NDSContext context) throws SessionException
    {
        Integer build = null;
        try
        {
            build = Natives.getDSNLMBuild(context.getConnection().handle);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(context, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(context, e);

                default:
                    throw e;
            }
        }
        return build;
    }


    /** Returns the DS server root depth */
    public Integer getDSServerRootDepth(NDSContext context) throws SessionException
    {
        Integer depth = null;
        try
        {
            depth = Natives.getDSServerRootDepth(context.getConnection().handle);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(context, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(context, e);

                default:
                    throw e;
            }
        }
        return depth;
    }


    /** If this Connection refers to a master replica, then return TRUE else return FALSE */
    public Boolean isMasterReplica(NDSContext context) throws SessionException
    {
        Boolean master = null;
        try
        {
            master = Natives.isMasterReplica(context.getConnection().handle);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(context, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(context, e);

                default:
                    throw e;
            }
        }
        return master;
    }


    /** Returns the DN of the server of the context's connection */
    public String getServerDN(NDSContext nda) throws SessionException
    {
        String dn = "";
        try
        {
            dn = Natives.getServerDN(nda.nativeContext, nda.getConnection().handle);
        }
        catch (ServerRequesterException e)
        {
            throw generateContextFailure(nda, e);
        }
        catch (ClientException e)
        {
            switch (e.getCCode())
            {
                case 34850: // 0x8822
                    throw generateContextFailure(nda, e);

                default:
                    throw e;
            }
        }
        return dn;
    }


    // ********************************************************************
    // Methods exposing engine/abstraction layer error handling methods...
    // ********************************************************************

    /**
     * Invalidate the context and save the exception thrown by the exposed
     * engine/abstraction layer method
     */
    protected InvalidStateException generateContextFailure(NDSContext ndsContext, Exception e)
    {
        // Close the context
        try
        {
            ndsContext.close();
        }
        catch (SessionException e2)
        {
        }
        // Set the reason why it is invalid
        ndsContext.setReason(e);

        // Return the invalid exception
        return new InvalidStateException(INVALID_CONTEXT, e);
    }


    /**
     * Invalidate the connection passed and return a new exception indicating
     * this
     */
    private InvalidStateException generateConnectionFailure(Connection connection, Exception e)
    {
        // Close the connection
        try
        {
            close(connection);
        }
        catch (SessionException e2)
        {
        }
        // Set the reason why it is invalid
        setReason(connection, e);

        // Return the invalid exception
        return new InvalidStateException(INVALID_CONNECTION, e);
    }


    // ********************************************************************
    // Class to search requester connections based on different params...
    // ********************************************************************

    /**
     * Class to enumerate the requester's connection references that match
     * a string, integer or version value at a given info level.
     */
    public class RequesterConnectionSearchEnumerator implements Enumeration
    {
        // Basic information about the scan
        private String scanString;
        private int scanValue;
        private NWVersion scanVersion;
        private NWLong scanIterator;
        private int scanType;
        private int scanLevel;
        private int scanMode;

        // Scanner state information
        private int lookAhead = -1;
        private boolean firstScan = true;


        /** Construct a new scanner for finding something based on a string value */
        protected RequesterConnectionSearchEnumerator(int infoLevel, String infoString) throws SessionException
        {
            // Save the match string
            this.scanString = infoString;
            // Set the type of data to be searched (0 = string)
            scanType = 0;
            // Save the scan info level
            this.scanLevel = infoLevel;
            // Set the mode value
            this.scanMode = 1;
            // Construct the place to start searching
            scanIterator = new NWLong(0);

            if (FINALIZER_DEBUG)
                Debug.println("RequesterConnectionSearchEnumerator.<init>(): Start scan...");

            // Prime the enumeration
            nextElement();
            firstScan = false;
        }


        /** Construct a new scanner for finding something based on a Version value */
        protected RequesterConnectionSearchEnumerator(int infoLevel, Version infoVersion) throws SessionException
        {
            // Save the version
            this.scanVersion = new NWVersion(infoVersion.majorVersion, infoVersion.minorVersion, infoVersion.revision);
            // Set the type of data to be searched (2 = version)
            scanType = 2;
            // Save the scan info level
            this.scanLevel = infoLevel;
            // Set the mode value
            this.scanMode = 1;
            // Construct the place to start searching
            scanIterator = new NWLong(0);

            // Prime the enumeration
            nextElement();
            firstScan = false;
        }


        /** Construct a new scanner for finding something based on an Integer value */
        protected RequesterConnectionSearchEnumerator(int infoLevel, int infoValue) throws SessionException
        {
            // Save the integer value
            this.scanValue = infoValue;
            // Set the type of data to be searched (1 = integer)
            scanType = 1;
            // Save the scan info level
            this.scanLevel = infoLevel;
            // Set the mode value
            this.scanMode = 1;
            // Construct the place to start searching
            scanIterator = new NWLong(0);

            // Prime the enumeration
            nextElement();
            firstScan = false;
        }


        /** Perform a scan given the type of value and given mode... */
        private int doScanWork() throws SessionException
        {
            if (lookAhead == -1 && !firstScan)
            {
                throw new NoSuchElementException();
            }

            // Save the result of this scan
            int result = lookAhead;
            lookAhead = -1;
            int connection = -1;

            // Check the type of the information requested
            switch (scanType)
            {
                case 0: // Match an object by string value
                    connection = Natives.scanConnInfoString(scanIterator, scanLevel, scanString, scanMode);
                    break;
                case 1: // Match an integer or address
                    connection = Natives.scanConnInfoLong(scanIterator, scanLevel, scanValue, scanMode);
                    break;
                case 2: // Match a version value
                    connection = Natives.scanConnInfoVersion(scanIterator, scanLevel, scanVersion, scanMode);
                    break;
                default:
                    throw new SessionException("Invalid scan type: " + scanType);
            }

            // If we got something from scan
            lookAhead = connection;
            // Never indicate failure... you will see that in future accesses
            return result;
        }


        // -----------------------------------------------------------------------
        // Methods from the Enumeration interface...
        // ------------------------------------------------------------------------

        public boolean hasMoreElements()
        {
            if (lookAhead == -1)
            {
                return false;
            }
            return true;
        }


        public Object nextElement() throws NoSuchElementException
        {
            Integer result = null;
            int intResult = -1;
            // Always return the next connection
            try
            {
                // all types are obtained as int's and turned into Integer
                // objects
                intResult = doScanWork();
                result = new Integer(intResult);
            }
            catch (SessionException e)
            {
                throw new NoSuchElementException(e.toString());
            }

            if (FINALIZER_DEBUG)
                Debug.println("RequesterConnectionSearchEnumerator.nextElement(): Scan found: 0x"
                              + Integer.toHexString(intResult));

            return result;
        }


        // -----------------------------------------------------------------------
        // Helpful methods for browsing through the connection list...
        // ------------------------------------------------------------------------

        /** Return the next connection */
        public Integer next() throws NoSuchElementException
        {
            return (Integer)nextElement();
        }


        /** Return the next count objects from the search */
        public Integer[] next(int count)
        {
            // Create a result array
            Integer[] result = new Integer[count];
            for (int ii = 0; ii < count; ii++)
            {
                result[ii] = next();
            }
            return result;
        }
    }

}
