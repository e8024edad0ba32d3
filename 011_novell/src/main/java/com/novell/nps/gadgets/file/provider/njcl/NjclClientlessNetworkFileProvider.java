/*
 * Implements NetworkFileProvider over NetWare volumes reached through NJCL: callers authenticate
 * per NDS tree, and each later operation maps its //server/volume/... path to a tree, finds that
 * tree's stored SessionManager and opens a JNDI context with it. Server names are resolved to
 * trees through a lazily created private manager and cached in a table shared by all instances,
 * while authenticated managers sit in a per-instance table keyed by upper-cased tree. File work
 * strips leading slashes and uses the NetWare file-system context factory; home-folder lookup uses
 * the NDS factory. Without a stored manager for the tree, most operations return null, report that
 * authentication is required, or throw.
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgets.file.provider.AuthenticationException;
import com.novell.nps.gadgets.file.provider.InvalidNameException;
import com.novell.nps.gadgets.file.provider.InvalidPathException;
import com.novell.nps.gadgets.file.provider.NFSObject;
import com.novell.nps.gadgets.file.provider.NetworkFileProvider;
import com.novell.nps.gadgets.file.provider.NetworkFileProviderException;
import com.novell.nps.gadgets.file.provider.NotAuthenticatedException;
import com.novell.nps.gadgets.file.provider.ObjectNotFoundException;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.NFileInputStream;
import com.novell.service.file.nw.NFileOutputStream;
import com.novell.service.file.nw.NetwareDirectory;
import com.novell.service.file.nw.NetwareFile;
import com.novell.service.nds.NdsPath;
import com.novell.service.nds.NdsString;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttr;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/** 
 * Network file provider for NetWare file systems, accessed through NJCL
 * sessions that are authenticated per NDS tree.
 */
public class NjclClientlessNetworkFileProvider implements NetworkFileProvider
{
    /**
     * Optional bundle set by setResourceBundle; when present, its keys replace the built-in
     * English messages declared in this class, otherwise those constants are used as they stand.
     */
    private ResourceBundle m_res=null;

    /**
     * Tree of the first successful authenticate call on this instance, or since the last full
     * unauthenticate; later logins never change
     * it. getUserHomePath builds on it, and getDestinationEntity returns it for a null path.
     */
    private String mainTreeName = null;
    /**
     * User name from that same first login, with commas already turned into dots; used to build
     * the NDS URL of the user's object.
     */
    private String mainUserName = null;
    /**
     * Private SessionManager created on first need by resolveTree and reused for every later
     * server-to-tree lookup; it is never used for file access.
     */
    private SessionManager resolver = null;
    /**
     * Authenticated SessionManagers keyed by upper-cased tree name, filled by setSessionManager; a
     * path counts as authenticated exactly when its tree has an entry here.
     */
    private Hashtable connections = new Hashtable();
    /**
     * Static, so shared by every instance: maps each resolved server name (as given, not
     * upper-cased) and each tree name to its tree. Entries are only added, never removed.
     */
    private static Hashtable serverTreeMap = new Hashtable();

    /**
     * Parent path for the overloads that take none; null until setCurrentPath or setUserHomePath
     * stores a value.
     */
    private String currentPath = null;

    private static final String[] SUPPORTED_PROTOCOLS = { "njcl" };

    /**
     * Sample shown to users; it has the //server/volume/... shape that parseServerName and
     * getRealPath expect.
     */
    private static final String PATH_EXAMPLE =
        "//MyNetWareServer/Data/users/jdoe/documents";

    /**
     * MessageFormat pattern whose {0} is filled with the resolved tree name in
     * getAuthenticationPrompt.
     */
    private static final String ALREADY_AUTHENTICATED =
        "You are already authenticated to {0} and have received this " +
        "message in error.  Please contact your administrator for more help.";
    /**
     * Prompt pattern for a tree with no stored session; {0} becomes the tree name.
     */
    private static final String NDS_USER_INSTRUCTIONS =
        "Please enter your full username and context to authenticate to this " +
        "NDS Tree ({0}).";
    /**
     * Returned unformatted as the prompt when the entity resolves to no tree.
     */
    private static final String CONFIG_INVALID =
        "This Gadget Assignment configuration is invalid.  " +
        "The Initial Destination Entity must be modified to be the NDS Tree " +
        "or NetWare server path.";
    /**
     * Message of the AuthenticationException thrown by authenticate when the entity resolves to no
     * tree.
     */
    private static final String CANNOT_RESOLVE_ENTITY =
        "The specified Initial Destination Entity cannot be resolved to an " +
        "NDS Tree or NetWare Server Path.  " +
        "Please check the Gadget Configuration.";
    
    /**
     * Tag passed to every Debug.log call in this class.
     */
    private static final String DT = "NjclClientlessNetworkFileProvider";

    /**
     * Configuration key read in the constructor; its value, if any, is added to each private
     * SessionManager environment as the session manager service entry.
     */
    public static final String CONFIG_SETTING_RMI_SERVER_ADDRESS =
        "com.novell.nps.gadgets.file.provider.njcl.RMIServerAddress";
    /**
     * Null when the key is not configured, in which case no service entry is added to the session
     * environment.
     */
    private String rmiServerAddress = null;

    private static String[] FULL_DISTINGUISHED_IDS = { "cn=", "ou=", "o=", "c=",
                                                    "l=", "dc=", "st=", "street=", "uid=" };

    private static String[] SPACE_ARRAY = { " " };
    /**
     * Only the first element is used, as the session attribute name read by
     * getUserNameFromSessionManager.
     */
    private static String[] USERNAME_ATTR_ARRAY = { "USER_NAME" };

    /**
     * Default constructor.
     */
    public NjclClientlessNetworkFileProvider()
    {
        // Read once per instance, so a configuration change reaches only providers constructed
        // afterwards.
        rmiServerAddress = ConfigManager.getProperty(
            CONFIG_SETTING_RMI_SERVER_ADDRESS);
    }
    
    /** 
     * Get the protocols supported by this provider.
     * @return  String[] - The protocols.
     */
    public String[] getSupportedProtocols()
    {
        // Returns the shared static array itself, so a caller that writes into it changes what
        // every instance reports.
        return SUPPORTED_PROTOCOLS;
    }

    /** 
     * Get the objects at the specified path.
     * @param aPath  The path name to get Objects from.
     * @param bReadAttributes  A flag to determine whether or not to read
     * and return attributes associated with the objects.
     * @return Enumeration - The objects found at the path.
     */
    public Enumeration getPathObjects(String aPath, boolean bReadAttributes)
    {
        Debug.log(DT, Debug.LOG_LOW,
            "NjclNetworkFileProvider.getPathObjects() called with path: " +
            aPath);

        // Stays null, not an empty enumeration, when the tree can't be resolved, no session is
        // stored for it, or the lookup fails; an empty folder instead gives an empty enumeration.
        Enumeration pathObjects = null;
        Hashtable props = new Hashtable();

        // Maps the path's server part, or the whole string when it lacks a leading //, to a tree;
        // see getDestinationEntity.
        String destinationEntity = getDestinationEntity(aPath);

        if (destinationEntity != null)
        {
            Debug.log(DT, Debug.LOG_LOW,
                "Using destinationEntity: " + destinationEntity);

            // Only a manager stored by a successful authenticate is found here, so an
            // unauthenticated tree yields null and the method returns null.
            SessionManager sm = getSessionManager(destinationEntity);

            if (sm != null)
            {
                // set properties for InitialContext
                props.put("java.naming.session.manager", sm);
                props.put(Context.INITIAL_CONTEXT_FACTORY,
                    "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
                // The provider URL is the path with its leading slashes removed, e.g.
                // //SRV/VOL/docs becomes SRV/VOL/docs.
                props.put(Context.PROVIDER_URL, getRealPath(aPath));

                try
                {
                    InitialContext ic = new InitialContext(props);
                    // Looking up the empty name returns the context for the provider URL itself,
                    // i.e. the folder being listed.
                    Context ctx = (Context)ic.lookup("");

                    pathObjects = buildPathObjects(ctx, bReadAttributes);
                }
                catch (NamingException ne)
                {
                    // Naming failures are logged at level 2 and swallowed, leaving the null
                    // result.
                    Debug.log(DT, Debug.LOG_MED, ne);
                }
            }
        } // if 'destinationEntity'

        return pathObjects;
    }

    /** 
     * Build the path objects for the current path.
     * @param pathContext  The context to use to build the objects.
     * @param bReadAttributes  A flag to determine whether or not to read
     * and return attributes associated with the objects.
     * @return Enumeration - The path objects.
     */
    private Enumeration buildPathObjects(Context pathContext,
        boolean bReadAttributes) throws NamingException
    {
        // Walks the context's entries and turns each recognised NetWare volume, directory or file
        // into an NFSObject, in listing order; entries of any other kind are dropped. The result
        // is never null, and a null context yields an empty enumeration.
        Vector pathObjects = new Vector();

        if (pathContext != null)
        {
            // list() supplies the name-class pairs that the NFSObjects are built from, while the
            // matching binding supplies the live object whose interfaces and attributes are
            // inspected.
            NamingEnumeration ncEnum = pathContext.list("");

            // The bindings give us the Objects at this level so that
            // their attributes can be read.

            // Note that we assume the Enumerations of list() and
            // listBindings() have the elements in the same order so that
            // we can iterate through them simultaneously.
            NamingEnumeration bindingEnum = pathContext.listBindings("");

            while (ncEnum.hasMoreElements())
            {
                NameClassPair ncPair =
                    (NameClassPair)ncEnum.next();

                // See comment above on NamingEnumeration vs. BindingEnumeration
                Binding binding = (Binding)bindingEnum.next();
                // The bound object is needed both to classify the entry and, when attributes are
                // requested, to read its size and modification time.
                Object obj = binding.getObject();

                // See what interfaces the Object implements so we can
                // figure out what it is!
                Class[] interfaces = obj.getClass().getInterfaces();

                // getInterfaces returns only the interfaces the object's class declares directly,
                // not inherited ones, and the first matching name wins because each branch breaks
                // out of the loop.
                for (int i=0; i < interfaces.length; i++)
                {
                    // See if we have a NetwareVolume
                    if ((interfaces[i].getName().equals(
                        "com.novell.service.file.nw.NetwareVolume")) &&
                        // Don't show net volume paths with "+" in them
                        (ncPair.getName().indexOf('+') == -1))
                    {
                        // Create a new NetWare Volume directory entry
                        // and add it to the vector.
                        NjclNFSVolume njclVolume = new NjclNFSVolume(ncPair);

                        // Volumes get no size or timestamp even when bReadAttributes is set, and a
                        // volume whose name contains '+' is skipped entirely by the test above.
                        if (njclVolume != null)
                        {
                            pathObjects.add(njclVolume);
                        }

                        break;
                    }

                    // See if we have a NetwareDirectory
                    if (interfaces[i].getName().equals(
                        "com.novell.service.file.nw.NetwareDirectory"))
                    {
                        // Create a new NetWare Directory directory entry
                        // and add it to the vector.
                        NjclNFSDirectory njclDirectory = 
                            new NjclNFSDirectory(ncPair);

                        if (njclDirectory != null)
                        {
                            // Without the flag the directory is added with only what its
                            // name-class pair supplies.
                            if (bReadAttributes == true)
                            {
                                setNFSObjectAttributes((DirContext)obj,
                                    njclDirectory);
                            }

                            pathObjects.add(njclDirectory);
                        }

                        break;
                    }

                    // See if we have a NetwareFile
                    if (interfaces[i].getName().equals(
                        "com.novell.service.file.nw.NetwareFile"))
                    {
                        // Create a new NetWare File directory entry
                        // and add it to the vector.
                        NjclNFSFile njclFile = new NjclNFSFile(ncPair);

                        if (njclFile != null)
                        {
                            // Files get their size and Modified timestamp only when asked;
                            // otherwise only the name-class pair is used.
                            if (bReadAttributes == true)
                            {
                                setNFSObjectAttributes((DirContext)obj,
                                    njclFile);
                            }

                            pathObjects.add(njclFile);
                        }

                        break;
                    }
                } // for 'i'
            } // while
        }

        // Enumerates the vector built here, so the order matches the context's listing.
        return pathObjects.elements();
    }

    /**
     * Set the attributes associated with the NFSObject.  This sets the size
     * and the Modified attribute in the object's Hashtable.
     *
     * @param dirCtx  The Context to get the attributes from.
     * @param pathObject  The object to place the attributes into.
     */
    private void setNFSObjectAttributes(DirContext dirCtx,
        NFSObject pathObject)
    {
        // Reads the entry information through the NetwareFile interface for both files and
        // directories, stores the data stream size, then stores the modification time in
        // milliseconds under the key Modified. Whenever a step yields null, the remaining steps
        // are skipped and the object keeps whatever was already set.
        if ((dirCtx != null) && (pathObject != null))
        {
            NetwareFile netwareFile = (NetwareFile)dirCtx;

            if (netwareFile != null)
            {
                // Get the DirectoryEntryInformation from this object so
                // we can get the DataStreamSize from it.
                DirectoryEntryInformation dei =
                    netwareFile.getDirectoryEntryInformation();

                if (dei != null)
                {
                    // Get the data stream size
                    int dataStreamSize = dei.getDataStreamSize();

                    // The size is the entry's data stream size as an int.
                    pathObject.setSize(dataStreamSize);
        
                    // Place the modification time into the
                    // pathObject's Hashtable
                    Hashtable timestamps = new Hashtable();

                    // Decode the DOS-style date and time returned from
                    // dei.getModifyDate() and dei.getModifyTime() and create
                    // a GregorianCalendar to convert them to a Java Date.
                    int modifyDate = dei.getModifyDate();
                    int modifyTime = dei.getModifyTime();

                    // Date word: bits 0-4 hold the day, bits 5-8 the month from 1 to 12, and the
                    // bits from 9 up the years since 1980.
                    int day = modifyDate & 0x1f;
                    // One is subtracted because GregorianCalendar numbers months from 0.
                    int month = ((modifyDate >> 5) & 0x0f) - 1;
                    int year = (modifyDate >> 9) + 1980;
                    // Time word: bits 0-4 hold seconds in two-second units, bits 5-10 are minutes and
                    // bits 11 up are hours; e.g. 23130 gives hour 11, minute 18, second 52.
                    int second = (modifyTime & 0x1f) * 2;
                    int minute = (modifyTime >> 5) & 0x3f;
                    int hour = modifyTime >> 11;

                    // This constructor uses the JVM's default time zone, so the stored millisecond
                    // value depends on the zone of the host running this code.
                    Calendar cal = new GregorianCalendar(year, month, day,
                        hour, minute, second);

                    if (cal != null)
                    {
                        Date date = cal.getTime();

                        if (date != null)
                        {
                            // Stored as a Long of milliseconds since the epoch; only NjclNFSFile
                            // and NjclNFSDirectory receive the table, other NFSObject types get
                            // the size alone.
                            timestamps.put("Modified",
                                new Long(date.getTime()));

                            // And set those timestamps into the object
                            if (pathObject instanceof NjclNFSFile)
                            {
                                ((NjclNFSFile)pathObject).setTimestamps(
                                    timestamps);
                            }
                            else if (pathObject instanceof NjclNFSDirectory)
                            {
                                ((NjclNFSDirectory)pathObject).setTimestamps(
                                    timestamps);
                            }
                        } // 'date'
                    } // 'cal'
                } // 'dei'
            } // 'netwareFile'
        } // 'dirCtx'
    }

    /**
     * Get the "real" path to pass into the NjclContext by removing all
     * leading slashes from the given path.
     *
     * @param path  The current path that we're using for this file.
     * @return String - The "real" path
     */
    private String getRealPath(String path)
    {
        
        // Strips every leading slash, so //SRV/VOL/dir becomes SRV/VOL/dir and / becomes the empty
        // string; inner and trailing slashes are kept, and null comes back as null.
        String realPath = path;
        
        if (path != null)
        {
        	try
        	{
        		while (realPath.startsWith("/"))
        		{
	                realPath = realPath.substring(1);
	            }
            }
            catch (IndexOutOfBoundsException e)
            {
            }
        }
        
        return realPath;    
    }

    /**
     * Gets the objects for the current path.
     *
     * @param bReadAttributes  A flag to determine whether or not to read
     * and return attributes associated with the objects.
     * @return Enumeration - The objects in the current path.
     */
    public Enumeration getCurrentPathObjects(boolean bReadAttributes)
    {
        // Lists the stored current path, so setCurrentPath or setUserHomePath must have run first
        // for a meaningful listing.
        return getPathObjects(getCurrentPath(), bReadAttributes);
    }

    /**
     * Get the current path.
     *
     * @return String - The current path.
     */
    public String getCurrentPath()
    {
        return currentPath;
    }

    /**
     * Set the current path.
     * @param path - The path to set as the current path.
     * @exception InvalidPathException - The path does not exist.
     */
    public void setCurrentPath(String path) throws InvalidPathException
    {
        // A null path is stored as is. Otherwise trailing slashes are trimmed while more than
        // three characters remain, e.g. //SRV/VOL/ becomes //SRV/VOL, and a path of three or fewer
        // characters is rejected outright.
        if (path != null)
        {
            int counter = path.length();
            
            try
            { 
        		if (counter > 3) {
        			// The loop ends at the first character from the end that isn't a slash, or
        			// once only three characters remain.
        			while ((counter > 3) && (path.charAt(counter-1) == '/')) {
				        path=path.substring(0,counter-1);
				        counter--;
				    }
		    
				    try {
				        // Rejects a path whose tree has a session but which isn't a NetWare
				        // directory; a path whose tree can't be resolved also counts as not
				        // existing and is rejected.
				        if (!directoryExists(path)) {
				            throw new InvalidPathException();
				        } 
				    } catch (NotAuthenticatedException e) {
				    	// With no session stored for the tree the path can't be checked, so it is
				    	// accepted without a check.
				    	currentPath = path;
				    }
        		} else {
        			// Paths of three characters or fewer, such as //S, are always rejected.
        			throw new InvalidPathException();
		    	}
            } catch (IndexOutOfBoundsException e)
            {
            }
        }
        
        // Reached after the checks pass or an unchecked path is accepted; the trimmed path, not
        // the caller's original, is stored.
        currentPath = path;
    }
    
    /**
     * Determine whether or not the specified directory exists.
     * This method assumes that the caller has already authenticated to
     * the server and has a SessionManager available.  If the caller has not
     * authenticated, a NotAuthenticatedException is thrown.
     *
     * @param directoryPath  The path to the directory to check.
     * @return boolean - <code>true</code> if the path denotes an existing
     * directory; <code>false</code> otherwise.
     * @exception NotAuthenticatedException - The user has not authenticated
     * to this directory's tree.
     */
    boolean directoryExists(String directoryPath) 
        throws NotAuthenticatedException
    {
        // True only when the path's tree resolves, a session is stored for it and the file-system
        // lookup yields a NetwareDirectory. An unresolvable tree gives false, a resolved tree
        // without a session throws, and a failed lookup gives false.
        boolean dirExists = false;
    	String destinationEntity = getDestinationEntity(directoryPath);
    	
    	if (destinationEntity != null)
    	{
    	    // Get the appropriate SessionManager for this tree/server
    	    SessionManager sm = getSessionManager(destinationEntity);

    	    // If we have one, let's see if we're authenticated
    	    if (sm == null)
    	    {
        	    throw new NotAuthenticatedException();
        	}
        	
    		// The lookup needs the path without leading slashes, as every file-system context here
    		// does.
    		directoryPath = getRealPath(directoryPath);
    		
    		// Try and create an Initial FS Context
    		DirContext dirCtx = createInitialFSContext(sm, directoryPath);
    		
    		// Any other kind of context, such as a file, gives false.
    		if ((dirCtx != null) && (dirCtx instanceof NetwareDirectory))
    		{
        		dirExists = true;
        	}	
        }
    	
    	return dirExists;
    }
    
    /**
     * Get the user's full (common) name from their SessionManager
     *
     * @param sm  The SessionManager to query.
     * @return String - The user name.  <code>null</code> If the user name
     * can't be found.
     */
    String getUserNameFromSessionManager(SessionManager sm)
    {
        // Reads the USER_NAME session attribute from the manager; a missing attribute set, a
        // missing attribute, or a session error all leave the result null, so null means
        // unknown rather than failure.
        String username = null;
        
        if (sm != null)
        {
            try
            {
     	        // First: Check to see if the SessionManager knows about
     	        // the user's SessionAttrs.
     	        SessionAttrs userNameAttrs = sm.getAttributes();
     	        if (userNameAttrs != null)
     	        {
     	            // Now let's see if the user name was found there
     	            SessionAttr userNameAttr = 
     	                userNameAttrs.get(USERNAME_ATTR_ARRAY[0]);
     	            if (userNameAttr != null)
     	            {
     	                username = userNameAttr.getValue().toString();
     	            }
     	        }
     	    }
     	    catch (SessionException se)
     	    {
     	        // Ignored; the user name stays unknown.
     	    }
     	}

     	return username;
    }
	
    /**
	 * Get the NetWare user's home path from the "home directory" attribute of
	 * the user's NDS object.  If it cannot be found, the current path is returned.
	 *
	 * @return String - The NetWare file path to the user's home folder.
	 */
	public String getUserHomePath()
	{
		Debug.log(DT, Debug.LOG_LOW, "NjclNetworkFileProvider.getUserHomePath() entered.");
		
		String userHomePath = currentPath;
		
		if (mainTreeName != null)
	    {
	        Debug.log(DT, Debug.LOG_LOW,
                "Main Tree being used: " + mainTreeName);

            // Needs a stored session for the main tree, so currentPath comes back until
            // authenticate has succeeded at least once.
            SessionManager sm = getSessionManager(mainTreeName);

     	    if (sm != null)
     	    {
     	        // See if we have a valid username
                String username = mainUserName;

                if (username != null)
                {
                    StringBuffer userURL = new StringBuffer();
					userURL.append(NDS_PROTOCOL_DELIMITER);
					userURL.append(mainTreeName);
					userURL.append(NDS_PATH_DELIMITER);
					userURL.append(username);
                    
                    Debug.log(DT, Debug.LOG_LOW,
                        "NjclNetworkFileProvider.getUserHomePath: About to try and get a " +
						"DirContext to the user's DS Object...");
                    
                    // Get a DirContext to the User's DS Object
                    DirContext userCtx = createInitialContext(sm, userURL.toString());
                    
                    if (userCtx != null)
                    {
						Debug.log(DT, Debug.LOG_LOW,
							"NjclNetworkFileProvider.getUserHomePath: Got a DirContext for the " +
							"user!");
							
                    	// We found the User's DS object - let's get the DS attribute for "Home Directory"
                    	try
                    	{
							// Requests only the attribute named in HOME_DIR_ATTR.
							Attributes attrs = userCtx.getAttributes("", HOME_DIR_ATTR);
							
							if(null != attrs)
							{
								Attribute homeDir = attrs.get(HOME_DIR_ATTR[0]);
							
								if(null != homeDir)
								{
		                            // The attribute value is an NdsPath holding the volume's NDS
		                            // name and a path on that volume.
		                            String volumeName = ((NdsPath)homeDir.get()).getVolumeName();
		                            // Backslashes become slashes so the path uses the same
		                            // separator as the rest of this provider.
		                            String path = ((NdsPath)homeDir.get()).getPath().replace('\\','/');
		
									// Turns the volume's NDS name into server/volume through the
									// volume object's Host Server and Host Resource Name
									// attributes.
									String hostServer = resolveVolumeName(volumeName, sm);
									
									// Avoids a doubled slash: volume SRV/VOL with path /users/u1
									// or users/u1 both give //SRV/VOL/users/u1.
									if(null == hostServer)
										userHomePath = currentPath;
									else if(path.startsWith("/"))
										userHomePath = "/"+'/'+hostServer+path;
									else
										userHomePath = "/"+'/'+hostServer+'/'+path;
								}
                    		}
						}
						catch(NamingException e)
						{
							// A naming error is printed and the earlier currentPath value is
							// returned.
							e.printStackTrace();
						} 
                    }
                    else 
                    {
						Debug.log(DT, Debug.LOG_LOW,
							"NjclNetworkFileProvider.getUserHomePath: Failed getting a DirContext " +
							"for the user!");
					}
                }
                else
                {
					 Debug.log(DT, Debug.LOG_LOW,
						 "NjclNetworkFileProvider.getUserHomePath: Username not found!");
                }
        	}
        	else
        	{
				Debug.log(DT, Debug.LOG_LOW,
					"NjclNetworkFileProvider.getUserHomePath: No session manager found for this tree!");				
			}
        }
	    else
	    {
			Debug.log(DT, Debug.LOG_LOW,
				"NjclNetworkFileProvider.getUserHomePath: NDS Tree Not Set!");				
		}

		return userHomePath;
	}

    /**
	 * Takes a DS volume name (e.g. CN=VOL1.O=ORG_UNIT.T=TREENAME) and gets the associated
	 * host server and host volume.
	 *
	 * @param volumeName  The volume name to be resolved.
	 * @param sm  The SessionManager to query.
	 * @return String - The host server and volume as "server/volume", or
	 * <code>null</code> if they cannot be resolved.
	 */
	String resolveVolumeName(String volumeName, SessionManager sm)
	{
		// Looks up the volume object under the first authenticated NDS tree session found in sm,
		// reads its host server and host resource name, and returns them joined as server/volume;
		// any failure gives null.
		if(null != sm)
		{
			// The tree comes from searching sm's sessions, not from mainTreeName.
			String userTree = getUserNdsTree(sm);
			
			if(null != userTree)
			{
		        StringBuffer volumeNDSPath = new StringBuffer();
				volumeNDSPath.append(NDS_PROTOCOL_DELIMITER);
				volumeNDSPath.append(userTree);
				volumeNDSPath.append(NDS_PATH_DELIMITER);
				volumeNDSPath.append(volumeName);				
			
				DirContext volObjCtx = createInitialContext(sm, volumeNDSPath.toString());
				
				if(null != volObjCtx)
				{
					try
					{
						// Both attributes are requested in one call; if either is absent the
						// result is null.
						Attributes attrs = volObjCtx.getAttributes("", SERVER_VOLUME_ATTRS);
						
						Attribute hostServer = attrs.get(SERVER_VOLUME_ATTRS[0]);
						Attribute hostVolume = attrs.get(SERVER_VOLUME_ATTRS[1]);

						if ((hostServer != null) && (hostVolume != null))
						{
							// Both values are cast to NdsString, so the attributes are expected to
							// hold that type.
							String hostServerStr = ((NdsString)hostServer.get()).stringValue();
							String hostVolumeStr = ((NdsString)hostVolume.get()).stringValue();
							
							try
							{
								StringBuffer sb = new StringBuffer();
						
								// concatenate the device name to the volume name
								sb.append(hostServerStr);
								sb.append("/");
								sb.append(hostVolumeStr);
						
								return sb.toString();
							}
							catch (IndexOutOfBoundsException e){}						
						}
					}
					catch(NamingException e)
					{
					
					}		
				}
			}
		}
		
		return null;
	}


	/** 
	 * Retrieves and returns a user's Tree name.
	 * @param sm  The SessionManager for the current user connection.
	 * @return String - The user's Tree name.
	 */
	String getUserNdsTree(SessionManager sm)
	{
		// Searches sm for sessions whose provider is NDS and type is TREE and returns the domain
		// name of the first authenticated one in enumeration order; null when none is
		// authenticated or the search fails.
		try
		{
			SessionAttr providerAttr = new SessionAttr("SESSION_PROVIDER", "NDS");
			SessionAttr typeAttr = new SessionAttr("SESSION_TYPE", "TREE");
		
			SessionAttrs attrs = new SessionAttrs();
			attrs.add(providerAttr);
			attrs.add(typeAttr);
		
			{
				SessionEnumerator e = sm.search(attrs);
				Session s;
		
				while (e.hasMoreElements()) 
				{
					s = e.next();
										
					if (s.isAuthenticated()) 
					{
						return s.getDomainName();
					}
				}
			}
		}
		catch (SessionException e)
		{
			// Session errors are logged.
			Debug.log(DT, Debug.LOG_LOW,
				"The following exception occurred in getUserNdsTree()\n" + e.toString());
		}
		
		return null;
	}

	/**
	 * Get a DirContext for a NetWare file system path.
	 *
	 * @param sm  The SessionManager to use for the lookup.
	 * @param directoryPath  The NetWare path that you are trying to get a DirContext to.
	 * @return DirContext - The DirContext, or <code>null</code> if the lookup failed.
	 */
	DirContext createInitialFSContext(SessionManager sm, String directoryPath)
	{
		// Opens the NetWare file-system context for a path already stripped of leading slashes,
		// using the given session manager; returns null after logging when the lookup fails.
		DirContext dirCtx = null;

		try
		{
			Hashtable hash = new Hashtable();
			hash.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
			hash.put(Context.PROVIDER_URL, directoryPath);
			hash.put("java.naming.session.manager", sm);			
						
			InitialContext initDirCtx = new InitialContext(hash);
			// Ask the InitialContext for a DirContext to the Netware path			
			Object obj = initDirCtx.lookup("");
			// The looked-up object is used as a DirContext; callers then test or cast it further,
			// e.g. to NetwareDirectory or NetwareFile.
			dirCtx = (DirContext) obj;
		}
		catch (NamingException ne)
		{
			Debug.log(DT, Debug.LOG_MED, ne);
		}
		
		return dirCtx;
	}

   /**
     * Get a DirContext for the given providerUrl, providing a 
     * suitable SessionManager for use if it is required for
     * NJCL bind operations.
     *
     * @param sm  The SessionManager that we can use to bind to NDS objects
     * @param providerUrl  The Provider URL to look up for a DirContext
     * @return DirContext - The DirContext for the providerUrl, or <code>null</code>
     * if one could not be obtained.
     */
    DirContext createInitialContext(SessionManager sm, String providerUrl)
    {
		Debug.log(DT, Debug.LOG_LOW,
			"NjclNetworkFileProvider.createInitialContext() entered: " + providerUrl);

   	 	Debug.log(DT, Debug.LOG_LOW, "\nLooking up " + providerUrl);

	 	try
		{
			// Hash table that will contain the various properties
			Hashtable hash = new Hashtable(11);
		
			// Specify the InitialDirContext factory to use
			hash.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.novell.service.nds.naming.NdsInitialContextFactory");
			
			// Specify the Provider URL
			hash.put(Context.PROVIDER_URL, providerUrl);
			
			// Specify the SessionManager to use in order to do any
			// authenticated NJCL operations
			hash.put("java.naming.session.manager", sm);	
			
			InitialDirContext ic = new InitialDirContext(hash);
			return (DirContext)ic.lookup("");
		}
        catch (NamingException ne)
	   	{
	   		Debug.log(DT, Debug.LOG_LOW, "\nCouldn't lookup " + providerUrl);
	   		Debug.log(DT, Debug.LOG_LOW, "\nOperation failed");
            Debug.log(DT, Debug.LOG_LOW, ne.toString());
            return null;
        }
    }
    
    /**
     * Set the user's home path.
     * @param path - The path used to set the user's home path.
     * @exception InvalidPathException - The path does not exist.
     */
    public void setUserHomePath(String path) throws InvalidPathException
    {
        // Only delegates to setCurrentPath, so the same trimming and existence checks apply and
        // the home path is simply stored as the current path; null is ignored rather than stored.
        if (path != null)
        {
            setCurrentPath(path);
        }
    }

    /**
     * Parse the parent path from the current path.
     * @param path - The path to parse the parent path from.
     * @return String - The parent path.
     */
    public String parseParentPath(String path)
    {
        // Cuts at the last slash: //SRV/VOL/a.txt gives //SRV/VOL. A last slash at index 0 or 1,
        // as in //SRV, gives null, as does a path of two characters or fewer.
        String parentPath = null;
        
        if ((path != null) && (path.length() > 2))
        {
            int lastSlashPos = path.lastIndexOf('/');

            if (lastSlashPos > 1)
            {
                parentPath = path.substring(0, lastSlashPos);
            }
        } 

        return parentPath;
    }

    /**
     * Get a text sample of a valid path.
     *
     * @return String - The path example.
     */
    public String getPathExample()
    {
        return PATH_EXAMPLE;
    }

    /**
     * Get an input stream for a file.
     * @param filePath - The path to the file to read.
     * @return InputStream - The input stream resource.
     * @exception ObjectNotFoundException - The file could not be looked up.
     * @exception NetworkFileProviderException - The file could not be read.
     */
    public InputStream readFile(String filePath) 
        throws NetworkFileProviderException
    {
        // Returns null without throwing when the tree can't be resolved, no session is stored, or
        // the looked-up object isn't DataAccessable. A naming failure becomes
        // ObjectNotFoundException and an I/O failure an unchecked SecurityException.
        InputStream inputStream = null;
                
        String destinationEntity = getDestinationEntity(filePath);
		if (destinationEntity != null)
		{
	        SessionManager sm = getSessionManager(destinationEntity);
	        
	        if (sm != null)
	        { 
				try
				{			
		            // The full stripped file path is the provider URL, so the lookup lands on the
		            // file itself.
		            filePath = getRealPath(filePath);
		
					Hashtable fileProps = new Hashtable();
					fileProps.put("java.naming.session.manager", sm);			
					fileProps.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
					fileProps.put(Context.PROVIDER_URL, filePath);
						     
					InitialContext initCtx = new InitialContext(fileProps);
					Object obj = initCtx.lookup("");

					if (obj instanceof DataAccessable)
					{
						// Nothing here keeps the stream, so the caller owns it and must close it.
						inputStream =
							new NFileInputStream((DataAccessable)obj);
					}				
				}
				catch (IOException e)
				{
					throw new SecurityException(e.getLocalizedMessage());
				}
				catch (NamingException ne)
				{
					throw new ObjectNotFoundException();
				}
			} 
        }

        return inputStream;
    }

    /**
     * Get an output stream for a file.
     * @param filePath - The path to the file to write.
     * @return OutputStream - The output stream resource.
     * @exception NetworkFileProviderException - The file could not be written.
     */
    public OutputStream writeFile(String filePath) 
        throws NetworkFileProviderException
    {
        // Opens the parent directory rather than the file and has NFileOutputStream write the
        // named entry inside it. Null is returned when the tree doesn't resolve, no session is
        // stored, or the parent isn't DataAccessable.
        OutputStream outputStream = null;

        String destinationEntity = getDestinationEntity(filePath);
		if (destinationEntity != null)
		{
	        SessionManager sm = getSessionManager(destinationEntity);
	        
	        if (sm != null)
	        { 	
	        	try
	        	{
	        	    // Get the parent path (expecting a full path including
	        	    // the filename)
	        	    String path = parseParentPath(filePath);	
	   	
					// e.g. //SRV/VOL/a/b.txt gives parent SRV/VOL/a after stripping, and file name
					// b.txt.
					path = getRealPath(path);
			
	            	// And parse out the file name for later...
	            	String fileName = parseFileName(filePath);

					Hashtable fileProps = new Hashtable();
					fileProps.put("java.naming.session.manager", sm);			
					fileProps.put(Context.INITIAL_CONTEXT_FACTORY,
						"com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
					fileProps.put(Context.PROVIDER_URL, path);
					
					Object obj = null;
					InitialContext initCtx = null;
									
					try
					{
						initCtx = new InitialContext(fileProps);
						if (initCtx != null) 
						{
							obj = initCtx.lookup("");
						}
					} 
					catch (NamingException ne)
					{
						// Naming failures here surface as an unchecked SecurityException, not as a
						// NetworkFileProviderException.
						throw new SecurityException(ne.getLocalizedMessage());
					}
					
					if ((obj != null) && (obj instanceof DataAccessable))
					{
						outputStream =
							new NFileOutputStream(fileName,(DataAccessable)obj);
					}
				}
				catch (IOException e)
				{
					// I/O errors from creating the stream become NetworkFileProviderException with
					// the same message.
					throw new NetworkFileProviderException(e.getLocalizedMessage());
				}
			}
        }

        return outputStream;
    }

    /**
     * Authenticate to an initial destination entity using the given
     * credentials.  In NPS, this may be an NDS Tree name or a NetWare
     * server name.
     *
     * @param destinationEntity - The initial destination entity to authenticate
     * to.
     * @param credentials - The authentication credentials for the specific
     * destination entity.
     * @exception AuthenticationException - The authentication was unsuccessful.
     */
    public void authenticate(String destinationEntity, 
        BasicCredentials credentials) throws NetworkFileProviderException
    {
    	// Creates a fresh private SessionManager, resolves the entity to its tree, logs in there
    	// with a password identity, and stores the manager under that tree. Null arguments or a
    	// null user name return silently; every failure surfaces as AuthenticationException.
    	Debug.log(DT, Debug.LOG_LOW,
    		"NJCL.authenticate() entered.");
    	
        if ((destinationEntity != null) && (credentials != null))
        {
            // Comma-separated names become dotted, e.g. cn=u1,ou=x,o=y becomes cn=u1.ou=x.o=y.
            String userName = getProperUserName(credentials.getUserName());
			Debug.log(DT, Debug.LOG_LOW, "username: " + userName);
            String password = credentials.getPassword();

            if (userName != null)
            {
                SessionManager sessMgr = null;
                try
                {
                    // Get a Session Manager
                    SessionEnv env = new SessionEnv();
                    
                    // The configured address, when present, is added to this environment as the
                    // session manager service entry.
                    if (null != rmiServerAddress)
                    {
                        env.add("com.novell.service.session.spi.SessionManagerService",
                            rmiServerAddress);
                    
                        Debug.log(DT, Debug.LOG_LOW, "Adding RMI Server: " +
                            rmiServerAddress);
                    }
                                                       
                    Debug.log(DT, Debug.LOG_LOW, "About to get a private environment...");
                    
                    // Each successful call stores its own new manager, replacing any earlier entry
                    // for the same tree in the connection table.
                    sessMgr = 
                        SessionManagerFactory.getPrivate(env);
                        
                    Debug.log(DT, Debug.LOG_LOW, "Got a private environment!");
                   
                    if (sessMgr != null)
                    {
                        // Resolution goes through the shared cache and resolveTree's manager, not
                        // through sessMgr.
                        String ndsTree = getDestinationEntity(destinationEntity);
                        
                        if (ndsTree == null)
                        {
                            String sError = CANNOT_RESOLVE_ENTITY;
                            
                            if (m_res != null)
	                    	{
                    			sError = m_res.getString("EntityCannotBeResolved");
                    		}
                    		
                            Debug.log(DT, Debug.LOG_HIGH, sError);
                            
                            // Caught by the generic handler below and rethrown as a new
                            // AuthenticationException built from its message.
                            throw new AuthenticationException(sError);
                        }
            
                        Debug.log(DT, Debug.LOG_LOW, "About to get a session based on: " + ndsTree);
    		    
                        // Get a Session
                        Session sess = sessMgr.getSession(ndsTree);
             
                        Debug.log(DT, Debug.LOG_LOW, "Got a private session!");
    
                        // Create an Identity
                        Identity ident = sess.createIdentity(userName);
            
                        // Cast the identity to a PasswordIdentityFactory
                        PasswordIdentityFactory idFactory =
                            (PasswordIdentityFactory)ident;
            
                        // Get a PasswordIdentity instance
                        PasswordIdentity pwIdent =
                            idFactory.getPasswordIdentityInstance();
            
                        // Set the password
                        pwIdent.setPassword(new Password(password));
 
                        Debug.log(DT, Debug.LOG_LOW, "About to login...");
 
                        // Authenticate
                        Authenticator.login((Identity)pwIdent);

						Debug.log(DT, Debug.LOG_LOW, "Authenticator.login succeeded!");
                        
                        // Save off the mainTreeName
                        if (mainTreeName == null)
                        {
							Debug.log(DT, Debug.LOG_LOW, "Setting mainTreeName...");							
                            
                            // ndsTree is already a tree name, and the cache maps each tree to
                            // itself, so this normally returns ndsTree unchanged.
                            mainTreeName = getDestinationEntity(ndsTree);

	    		            Debug.log(DT, Debug.LOG_LOW, "mainTreeName: " + mainTreeName);

							// save off the username so we don't have to re-ask for it (needed for getUserHomePath)
							mainUserName = userName;

	    		            Debug.log(DT, Debug.LOG_LOW, "mainUserName: " + mainUserName);							            
                        }
                        
                        // Stored only after login succeeded, so a failed login leaves no entry and
                        // requiresAuthentication keeps returning true for that tree.
                        SessionManager oldMgr = getSessionManager(ndsTree);
                        setSessionManager(ndsTree, sessMgr);
                        if ((oldMgr != null) && (oldMgr != sessMgr))
                        {
                            closeSessionManager(oldMgr);
                        }
                    }
                }
                catch (SessionException e)
                {
    		        Debug.log(DT, Debug.LOG_HIGH, e);
                    closeSessionManager(sessMgr);
                    throw new AuthenticationException(e.getLocalizedMessage());
                }
                catch (Exception e)
                {
    		        // Catches everything else, including the unresolved-tree exception above and a
    		        // failed PasswordIdentityFactory cast.
    		        Debug.log(DT, Debug.LOG_HIGH, e);
                    closeSessionManager(sessMgr);
                    throw new AuthenticationException(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Set the SessionManager into the mapping of servers/trees to
     * SessionManager objects.
     *
     * @param destinationEntity  The destination entity (NDS Tree or Server) to
     * set.
     * @param sm  The SessionManager to set.
     */
    private void setSessionManager(String destinationEntity, SessionManager sm)
    {
        // Keys are upper-cased so getSessionManager finds the entry whatever case the tree name
        // arrives in; null arguments are ignored.
        if ((destinationEntity != null) && (sm != null))
        {
            destinationEntity = destinationEntity.toUpperCase();
            connections.put(destinationEntity, sm);
        }
    }

    /**
     * Close a SessionManager, logging any failure; null is ignored.
     */
    private void closeSessionManager(SessionManager sm)
    {
        if (sm != null)
        {
            try
            {
                sm.close();
            }
            catch (SessionException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
            }
        }
    }

    /**
     * Get the SessionManager associated with a specified destination entity.
     *
     * @param destinationEntity The tree or server to get a SessionManager for.
     * @return SessionManager - The SessionManager for this connection.
     * <code>null</code> if not found.
     */
    private SessionManager getSessionManager(String destinationEntity)
    {
        // Upper-cases the key exactly as setSessionManager does; a null or unknown entity gives
        // null.
        SessionManager sm = null;
        
        if (destinationEntity != null)
        {
            destinationEntity = destinationEntity.toUpperCase();
            sm = (SessionManager)connections.get(destinationEntity);
        }
        
        return sm;
    }

    /**
     * Unauthenticate from a particular destination entity
     *
     * @param destinationEntity  The initial destination entity to
     * unauthenticate from.
     * @exception AuthenticationException - The unauthentication was unsuccessful.
     */
    public void unauthenticate(String destinationEntity)
        throws NetworkFileProviderException
    {
		// Looks up the manager by the given name, upper-cased, without resolving it to a tree
		// first; an unknown entity does nothing. The manager is removed from the connection table
		// before it is closed.
		if (destinationEntity != null)
        {
            SessionManager sm = getSessionManager(destinationEntity);
    
            if (sm != null)
            {
                try
                {
                    // Close the session manager
                    connections.remove(destinationEntity.toUpperCase());
                    sm.close();
                }
                catch (SessionException e)
                {
                    throw new AuthenticationException(e.getLocalizedMessage());
                }
            }
		}
    }

    /**
     * Unauthenticate from all destination entities in the current implementation.
     *
     * @exception AuthenticationException - The unauthentication was unsuccessful.
     */
    public void unauthenticate() throws NetworkFileProviderException
    {
    	// Tries to close every stored manager, continuing past failures, and throws one
    	// AuthenticationException at the end if any close failed. The table and main tree are then cleared.
    	boolean failed = false;
    	
    	// Walk our table of open sessions and close them all
		Enumeration enumeration = connections.keys();
		
		while (enumeration.hasMoreElements())
		{
			String destinationEntity = (String)enumeration.nextElement();
			
			if (destinationEntity != null)
			{
        		// Hashtable holds no null values, so sm is always set here.
        		SessionManager sm = (SessionManager)connections.get(destinationEntity);
    		
        		try
        		{
                	// Close the session manager
                	sm.close();
				}
                catch (SessionException e)
                {
                	Debug.log(DT, Debug.LOG_HIGH, e.getLocalizedMessage());
                	failed = true;
                }
            }
        }
        
        connections.clear();
        mainTreeName = null;
        mainUserName = null;

        if (failed == true)
        {
        	String sError = CANNOT_UNAUTH_FROM_ENTITIES;
        	
            if (m_res != null)
           	{
               	sError = m_res.getString("CannotUnauthFromEntities");
            }
            
        	throw new AuthenticationException(sError);
        }
    }

    /**
     * Does this path require authentication for the current user?
     * @param path - The path to check for authentication requirements.
     * @return boolean - <code>true</code> if authentication is required,
     * <code>false</code> if not.
     */
    public boolean requiresAuthentication(String path)
    {
        // True when the path's tree can't be resolved or has no stored manager; whether a stored
        // session is still open is not checked.
        boolean authenticated = false;
    
        String destinationEntity = getDestinationEntity(path);
        if (destinationEntity != null)
        {
            SessionManager sm = getSessionManager(destinationEntity);
    
            if (sm != null)
            {
             	authenticated = true;
            }
        }
        	
        return !authenticated;
    }

    /**
     * Get a login prompt for the specified destination entity.
     *
     * @param destinationEntity The server name or host name to authenticate to
     * @return String - The prompt for instructions.
     * @exception NetworkFileProviderException - The entity does not exist.
     */
    public String getAuthenticationPrompt(String destinationEntity)
        throws NetworkFileProviderException
    {
        // Three outcomes: already-authenticated text, login instructions naming the tree, or the
        // invalid-configuration text when the entity resolves to no tree. When a bundle is set,
        // its strings replace each built-in text.
        String sPrompt = "";

        // Get the NDS Tree name for this destination entity
        String ndsTree = getDestinationEntity(destinationEntity);

        if (ndsTree != null)
        {
            // See if we're authenticated to this tree
            SessionManager sm = getSessionManager(ndsTree);
            
            if (sm != null)
            {
                // Tell them they're already authenticated to this tree
                sPrompt = MessageFormat.format(ALREADY_AUTHENTICATED,
                    new Object[] {ndsTree});
    
                if (m_res != null)
                {
                    // The bundle pattern is formatted with the same single argument, so it must
                    // use {0} for the tree.
                    sPrompt = MessageFormat.format(
                        m_res.getString("AlreadyAuthenticated"),
                        new Object[] {ndsTree});
                }
            }
            else
            { 
                // We don't have a session for this tree, so the
                // user needs authenticate to it in order to access files
                // on its servers.
                sPrompt = MessageFormat.format(NDS_USER_INSTRUCTIONS,
                    new Object[] {ndsTree});

                if (m_res != null)
                {
                    // Same rule: the bundle's EnterFullNameToAuth pattern receives the tree as
                    // {0}.
                    sPrompt = MessageFormat.format(
                        m_res.getString("EnterFullNameToAuth"),
                        new Object[] {ndsTree});
                }
            } // if/else 'sm'
        }
        else
        { 
            // The destination entity cannot be resolved, so the
            // configuration is invalid.
            sPrompt = CONFIG_INVALID;

            if (m_res != null)
            {
                sPrompt = m_res.getString("GadgetAssignmentConfigInvalid");
            }
        } // if/else 'ndsTree'

        return sPrompt;
    }

    /**
     * Get the initial destination entity for the given file path.
     *
     * @param path  The file path to get the destination entity from.
     * @return String - The NDS Tree or NetWare server path we're currently
     * browsing based on.
     */
    public String getDestinationEntity(String path)
    {
        // Takes the server part of a //server/... path, or the whole string when it isn't in that
        // form, so a bare tree or server name works too. The shared static cache is checked first
        // and only a miss calls resolveTree; e.g. //SRV/VOL/docs looks up SRV.
        String treeName = null;

        if (path != null)
        {
            // First, strip the path down to just the server name
            String serverName = parseServerName(path);

            // Paths not starting with // give null from the parser, so the whole string is treated
            // as the server or tree name.
            if (serverName == null)
            {
                serverName = path;
            }

            if (serverName != null)
            {
                // See if we have this one cached
                treeName = (String)serverTreeMap.get(serverName);

                // Cache keys are case-sensitive, so SRV and srv are resolved and cached
                // separately.
                if (treeName == null)
                {
                    // We don't, so let's resolve it
                    treeName = resolveTree(serverName);

                    // Failed resolutions are not cached, so each later call tries resolveTree
                    // again.
                    if (treeName != null)
                    {
                        // Cache the results
                        serverTreeMap.put(serverName, treeName);                                            
                        // Caching the tree under its own name lets later calls that already hold a
                        // tree name, such as authenticate, hit the cache.
                        serverTreeMap.put(treeName, treeName);
                    } // if 'treeName'
                } // if 'treeName == null'
            } // if 'serverName'
        } // if 'path'
        else
        {
            // A null path falls back to the main tree.
            treeName = mainTreeName;
        }

        return treeName;
    }

    /**
     * @param userName  Accepts user names in the comma separated
     * distinguished name format as well as the dotted format.
     *
     * @return String - The user name with every ',' replaced by '.'
     */
    private String getProperUserName(String userName)
    {
        String properUserName = null;
        
        if(null != userName)
        {
            // Dots already present are kept, and null stays null.
            properUserName = userName.replace(',', '.');
        }

        return properUserName;
    }

    /**
    *
    * @param serverOrTree  The server or NDS tree name to resolve to the tree.
    * @return String - The resolved NDS Tree name.
    */
    private String resolveTree(String serverOrTree)
    {
        // Asks a private session manager for a session to the server or tree and reads its
        // TREE_NAME attribute. The manager is created once and kept in resolver; if creation fails
        // nothing is stored, and the next call tries again.
        String treeName = null;

        SessionManager sm = resolver;
        if (sm == null)
        {
            // Get a Session Manager
            SessionEnv env = new SessionEnv();
        
            // Use the configured RMI server, if any.
            if (rmiServerAddress != null)
            {
                env.put("com.novell.service.session.spi.SessionManagerService",             
                    rmiServerAddress);               
            }
            
            try
            {
                sm = SessionManagerFactory.getPrivate(env);
            }
            catch (SessionException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
            }
            catch (Exception e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
            }

            if (sm != null)
            {
                resolver = sm;
            }
        }
        
        if ((sm != null) && (serverOrTree != null))
        {
            Session sess = null;
            
            try
            {
                sess = sm.getSession(serverOrTree);
                
                SessionAttrs sessAttrs = sess.getAttributes(treeNameAttr);
                // When the attribute is missing, the next line dereferences null; that
                // NullPointerException is caught below and the result stays null.
                SessionAttr treeNameAttrObj = sessAttrs.get(treeNameAttr[0]);
                
                treeName = treeNameAttrObj.getValue().toString();

                if (treeName == null)
                {
                    treeName = serverOrTree;
                }            
            }
            catch (SessionException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
            }
            catch (NullPointerException e)
            {
                // Logged at detail level 3, while session errors use level 2.
                Debug.log(DT, Debug.LOG_LOW, e);
            }
        }

        return treeName;
    }

    /**
     * Get the server name from a file path.
     *
     * @param path  The path to get the server name from.
     * @return String - The server name.
     */
    private String parseServerName(String path)
    {
        // Returns the text between a leading // and the next slash: //SRV/VOL/x gives SRV and
        // //SRV gives SRV. Anything not starting with //, including strings shorter than two
        // characters, gives null because the charAt error is swallowed.
        String serverName = null;
        
        try
        {
            if ((path.charAt(0) == '/') && (path.charAt(1) == '/'))
            {
                int slashPos = path.indexOf('/', 2);
                // indexOf starts at 2 to skip the leading slashes; -1 means no further slash, so
                // the rest of the string is the server.
                if (slashPos > 0)
                {
                    serverName = path.substring(2, slashPos);
                }
                else
                {
                    serverName = path.substring(2, path.length());
                }
            }
        } 
        catch (Exception e)
        {
            // Do nothing...
        }
        
        return serverName;
    }
  
    /**
     * Make a directory in the current path.
     *
     * @param directoryName  The name of the directory to create.
     * @exception InvalidNameException - The requested <code>directoryName</code> is invalid
     * @exception NetworkFileProviderException - The directory could not be created.
     */
    public void createDirectory(String directoryName) 
        throws NetworkFileProviderException
    {
        // Uses currentPath as the parent, so while it is null the call does nothing, through the
        // two-argument overload's checks.
        createDirectory(currentPath, directoryName);
    }

    /**
     * Make a directory in the specified path.
     *
     * @param parentPath  The path to make the directory in.
     * @param directoryName  The name of the directory to create.
     * @exception InvalidPathException - The requested <code>path</code> is invalid
     * @exception InvalidNameException - The requested <code>directoryName</code> is invalid
     * @exception NetworkFileProviderException - The directory could not be created.
     */
    public void createDirectory(String parentPath, String directoryName) 
        throws NetworkFileProviderException
    {
        // Null or empty names and paths are ignored without error. Otherwise the parent must
        // resolve to a tree (else InvalidPathException) and have a stored session (else a
        // formatted connection error); the folder is then created as a subcontext of the parent.
        if ((directoryName != null) && (directoryName.length() > 0) &&
            (parentPath != null) && (parentPath.length() > 0))
        {
            String destinationEntity = getDestinationEntity(parentPath);
            if (destinationEntity == null)
            {
                throw new InvalidPathException();
            }

            // Get the authenticated SessionManager connection so
            // that we can do this...
            SessionManager sm = getSessionManager(destinationEntity);
            if (sm == null)
            {
                // The bundle's pattern, when used, is formatted with the entity as {0}, like the
                // built-in text.
                String sError = CANNOT_ESTABLISH_CONN;
                
                if (m_res != null)
                {
                    sError = m_res.getString("CannotEstablishConnection");
                }
                
                // Give them the exception with the right message from our
                // bundle.
                throw new NetworkFileProviderException(
                    MessageFormat.format(sError, new Object[] {destinationEntity}));    
            }
    
            // Now, make the parent path a DirContext so that we can
            // create the new subcontext in it.
            String path = getRealPath(parentPath);
            
            DirContext dirCtx = createInitialFSContext(sm, path);
            // A failed file-system lookup of the parent gives null, reported as an invalid path.
            if (dirCtx == null)
            {
                throw new InvalidPathException();
            }

            // Create a DirectoryEntryInformation to set the attributes
            // for the new subcontext that we're about to create.
            BasicAttributes attrSet = new BasicAttributes();

            // And create an Attribute for the DirectoryEntryInformation
            BasicAttribute attr = new BasicAttribute("Entry Information");
            
            // The new entry's attributes travel as a DirectoryEntryInformation inside an attribute
            // named Entry Information.
            DirectoryEntryInformation info =
                new DirectoryEntryInformation();

            // This is where we actually tell it what kind of thing
            // we're creating (a directory)!
            info.setAttributes(16);

            // Add the DEI into the Attribute
            attr.add(info);

            // Add the Attribute to the attribute set
            attrSet.put(attr);

            try
            {
                // And create the subcontext!
                dirCtx.createSubcontext(directoryName, attrSet);
            }
            catch (NamingException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
                // Every naming error from the create is reported as an invalid name, whatever its
                // cause.
                throw new InvalidNameException();
            }
        }
    }

    /**
     * Delete a directory from the current path.  
     * There is no checking for non-zero length directories.
     *
     * @param directoryName  The name of the directory to delete.
     * @exception InvalidPathException - The requested <code>path</code> is invalid
     * @exception NetworkFileProviderException - The directory could not be deleted.
     */
    public void deleteDirectory(String directoryName) 
        throws NetworkFileProviderException
    {
        // Same as the two-argument form on the current path; does nothing while currentPath is
        // null.
        deleteDirectory(currentPath, directoryName);
    }

    /**
     * Delete a directory from the specified path.  
     * There is no checking for non-zero length directories.
     *
     * @param parentPath  The path to delete the directory from.
     * @param directoryName  The name of the directory to delete.
     * @exception InvalidPathException - The requested <code>path</code>
     * is invalid
     * @exception NetworkFileProviderException - The directory could not be
     * deleted.
     */
    public void deleteDirectory(String parentPath, String directoryName)
        throws NetworkFileProviderException
    {
        // Delegates to deleteFile, so directories and files are removed alike by destroying the
        // named subcontext of the parent.
        deleteFile(parentPath, directoryName);
    }

    /**
     * Delete a file in the specified path.  
     *
     * @param parentPath  The path to delete the file from.
     * @param fileName  The name of the file to delete.
     * @exception InvalidPathException - The requested <code>path</code>
     * is invalid
     * @exception NetworkFileProviderException - The file could not be
     * deleted.
     */
    public void deleteFile(String parentPath, String fileName)
        throws NetworkFileProviderException
    {
        // Same guards and errors as createDirectory: blank arguments are ignored, an unresolved
        // tree gives InvalidPathException and a missing session a formatted connection error. Any
        // naming error from the delete becomes a plain NetworkFileProviderException.
        if ((fileName != null) && (fileName.length() > 0) &&
            (parentPath != null) && (parentPath.length() > 0))
        {
            String destinationEntity = getDestinationEntity(parentPath);
            if (destinationEntity == null)
            {
                throw new InvalidPathException();
            }

            // Get the authenticated SessionManager connection so
            // that we can do this...
            SessionManager sm = getSessionManager(destinationEntity);
            if (sm == null)
            {
                String sError = CANNOT_ESTABLISH_CONN;
                
                if (m_res != null)
                {
                    sError = m_res.getString("CannotEstablishConnection");
                }
                
                // Give them the exception with the right message from our
                // bundle.
                throw new NetworkFileProviderException(
                    MessageFormat.format(sError, new Object[] {destinationEntity}));    
            }

            // Now, make the parent path a DirContext so that we can
            // remove the subcontext from it.
            String path = getRealPath(parentPath);
            
            DirContext dirCtx = createInitialFSContext(sm, path);
            if (dirCtx == null)
            {
                throw new InvalidPathException();
            }

            try
            {
                dirCtx.destroySubcontext(fileName);
            }
            catch (NamingException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
                throw new NetworkFileProviderException();
            }
        }
    }

    /**
     * Delete a File in the current path.  
     *
     * @param fileName  The name of the file to delete.
     * @exception InvalidPathException - The requested <code>path</code> is invalid
     * @exception NetworkFileProviderException - The file could not be deleted.
     */
    public void deleteFile(String fileName) 
        throws NetworkFileProviderException
    {
        // Silently does nothing while currentPath is null.
        deleteFile(currentPath, fileName);
    }

    /**
     * Rename a File in the specified path.  This implementation does nothing.
     *
     * @param parentPath  The path to use to rename a file on.
     * @param oldFileName  The previous name of the file.
     * @param newFileName  The new name of the file.
     * @exception NetworkFileProviderException - The file could not be renamed.
     */
    public void renameFile(String parentPath,
        String oldFileName, String newFileName) 
            throws NetworkFileProviderException
    {
    }

    /**
     * Rename a File given its full path.  
     *
     * @param oldFileName  The previous full path of the file.
     * @param newFileName  The new name of the file.
     * @exception InvalidPathException - The requested <code>path</code> is invalid
     * @exception NetworkFileProviderException - The file could not be renamed.
     */
    public void renameFile(String oldFileName, String newFileName) 
        throws NetworkFileProviderException
    {
        // Renames within the old file's own directory: the parent is everything before the last
        // slash of oldFileName, and both names are cut to their last segment, so any directory
        // part of newFileName is ignored. e.g. //SRV/VOL/a/x.txt and y.txt rename x.txt to y.txt
        // inside SRV/VOL/a.
        if ((newFileName != null) && (newFileName.length() > 0) &&
            (oldFileName != null) && (oldFileName.length() > 0))
        {
            // The tree is resolved from this parent path while it still begins with //.
            String path = oldFileName.substring(0, oldFileName.lastIndexOf("/"));
            
            String destinationEntity = getDestinationEntity(path);
            if (destinationEntity == null)
            {
                throw new InvalidPathException();
            }

            // Get the authenticated SessionManager connection so
            // that we can do this...
            SessionManager sm = getSessionManager(destinationEntity);
            if (sm == null)
            {
                String sError = CANNOT_ESTABLISH_CONN;
                
                if (m_res != null)
                {
                    sError = m_res.getString("CannotEstablishConnection");
                }
                
                // Give them the exception with the right message from our
                // bundle.
                throw new NetworkFileProviderException(
                    MessageFormat.format(sError, new Object[] {destinationEntity}));    
            }
    
            // Only exactly two leading slashes are removed here, where getRealPath strips any
            // number.
            if (path.startsWith("//")) 
            {
                path = path.substring(2);
            }
    
            // Now, make the parent path a DirContext so that we can
            // rename the subcontext in it.
            DirContext dirCtx = createInitialFSContext(sm, path);
            if (dirCtx == null)
            {
                throw new InvalidPathException();
            }

            try
            {
                // Rename the subcontext.
	            String sShortOldName=oldFileName.substring(oldFileName.lastIndexOf("/")+1);
	            String sShortNewName=newFileName.substring(newFileName.lastIndexOf("/")+1);
                // Both names are relative to the parent context, so the entry is renamed in place.
                dirCtx.rename(sShortOldName, sShortNewName);
            }
            catch (NamingException e)
            {
                Debug.log(DT, Debug.LOG_MED, e);
                throw new NetworkFileProviderException();
            }
        }
    }

    /**
     * Get the size of the specified file.  This implementation assumes
     * that the SessionManager exists to handle authenticating to the server.
     *
     * @param fileName  The file name to get the size of.
     * @return int - The size of the file.  <code>0</code> if no entry
     * information is available.
     * @exception InvalidPathException - The path is not valid.
     * @exception NotAuthenticatedException - The caller has not authenticated
     * to the tree/server where this file lives.
     * @exception ObjectNotFoundException - The specified file could not
     * be found.
     * @exception InvalidNameException - The file name was not valid.
     */
    public int getFileSize(String fileName) throws NetworkFileProviderException
    {
    	// Checks run in order: a null name gives InvalidNameException, an unresolvable tree
    	// InvalidPathException, a missing session NotAuthenticatedException, and a failed lookup
    	// ObjectNotFoundException.
    	int fileSize = 0;

    	// Make sure that we have a valid file name
    	if (fileName != null)
    	{
    	    String destinationEntity = getDestinationEntity(fileName);
            
            if (destinationEntity != null)
        	{
                // Get the SessionManager from the session table
                SessionManager sm = getSessionManager(destinationEntity);
            
                if (sm != null)
            	{
                    // The stripped full path names the file itself, as in readFile.
                    fileName = getRealPath(fileName);
            
                    // Try and get a DirContext for this file
                    DirContext ctx = createInitialFSContext(sm, fileName);
            
                    // If we received a DirContext
                    if (ctx != null)
            		{
                        // Cast for the NetwareFile API
                        fileSize = getFileSize((NetwareFile)ctx);
                    }
                    else
                    {
                        throw new ObjectNotFoundException();
                    }
                }
                else
                {
                    throw new NotAuthenticatedException();
                }
            }
            else
            {
                throw new InvalidPathException();
            }
        }
    	else
    	{
    	    throw new InvalidNameException();
    	}

        return fileSize;
    }
	
    /** 
     * Get the size of the given NetWare file.
     *
     * @param netwareFile  A DirContext reference to a NetWare file.
     * @return int - The size of the File. 
     */
    private int getFileSize(NetwareFile netwareFile)
    {
		// Our file size.  Default is 0 if no file exists or one cannot
		// be determined.
		int fileSize = 0;
    
		// Make sure we received a DirContext
		if (netwareFile != null)
		{
			// The entry information may be null, so check it before use.
			DirectoryEntryInformation dei = netwareFile.getDirectoryEntryInformation();
        
			// Missing entry information gives 0, the same value an empty file reports, so the two
			// can't be told apart from the result.
			if (dei != null)
			{
				fileSize = dei.getDataStreamSize();
			}
		}

		return fileSize;
	}
	
    /**
    * Parses the file name from the path.
    *
    * @return String - The file name.
    */
    public static String parseFileName(String path)
    {
        // Takes everything after the last slash: //SRV/VOL/a.txt gives a.txt, a string with no
        // slash comes back whole, and a trailing slash gives the empty string; null stays null.
        String fileName = null;
        
        if (path != null)
       	{
        	try
        	{
        		fileName = path.substring(path.lastIndexOf('/') + 1, path.length());
           	}
           	catch (IndexOutOfBoundsException e)
           	{
           	}
        }
        
        return fileName;
    }
    
	/**
	 * Keys read from the bundle are EntityCannotBeResolved, CannotUnauthFromEntities,
	 * AlreadyAuthenticated, EnterFullNameToAuth, GadgetAssignmentConfigInvalid and
	 * CannotEstablishConnection; a missing key fails with MissingResourceException where it is
	 * read.
	 */
	public void setResourceBundle(ResourceBundle res)
   	{
       m_res = res;
   	}

	/**
	 * Session attribute read by resolveTree to learn a session's tree; only the first element is
	 * used.
	 */
	private static final String[] treeNameAttr = {"TREE_NAME"};

    /**
     * Prefix of the NDS provider URLs built in getUserHomePath and resolveVolumeName, followed by
     * the tree, NDS_PATH_DELIMITER and the object name.
     */
    private static final String NDS_PROTOCOL_DELIMITER = "nds://";

    private static final String   NDS_PATH_DELIMITER = "/";

	/**
	 * Name of the NDS attribute on the user object holding an NdsPath to the home folder.
	 */
	private static final String[] HOME_DIR_ATTR = {"home directory"};

	/**
	 * Read from the volume object: index 0 gives the host server, index 1 the volume name on that
	 * server.
	 */
	private static final String[] SERVER_VOLUME_ATTRS = {"Host Server", "Host Resource Name"};

    /**
     * Pattern with {0} for the destination entity, used by create, delete and rename when no
     * session is stored.
     */
    private static final String CANNOT_ESTABLISH_CONN = "Cannot establish a connection to {0}";

    /**
     * Used unformatted by the no-argument unauthenticate when any close failed.
     */
    private static final String CANNOT_UNAUTH_FROM_ENTITIES = "Could not unauthenticate from at least one entity.";

}
