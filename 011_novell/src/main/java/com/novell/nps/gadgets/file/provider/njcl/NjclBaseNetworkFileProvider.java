/*
 * Gives the File Gadget access to NetWare volumes, directories and files through JNDI. A path such
 * as //SERVER/VOLUME/dir is first mapped to an NDS tree name. That tree name selects a
 * SessionManager that authenticate() cached earlier. Each operation then builds a file-system
 * InitialContext from that manager and the path with its leading slashes removed. Server-to-tree
 * resolutions go into a static map shared by every instance; session managers, the current path
 * and the first logged-in tree and user belong to each instance. A tree must be authenticated to
 * before listing, reading, writing, creating, deleting or renaming there; otherwise most methods
 * return null or throw.
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.nps.authentication.BasicCredentials;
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
 * NJCL-based implementation of the <code>NetworkFileProvider</code> interface, giving the File Gadget
 * access to NetWare file systems through NDS tree or NetWare server sessions.
 */

public class NjclBaseNetworkFileProvider implements NetworkFileProvider
{
	/**
	 * Constructor
	 */
	public NjclBaseNetworkFileProvider()
	{
	}
	
	/**
	 * Returns a <code>String</code> array containing the unique names for the protocols
	 * that this <code>NetworkFileProvider</code> implementation supports.
	 * @return String array of protocol names supported by this provider implementation.
	 */
	public String[] getSupportedProtocols ()
	{
		// The static array itself is returned, so any change a caller makes to its elements is
		// seen by every later call and by every instance.
		return SUPPORTED_PROTOCOLS;
	}
	
	/**
	 * Creates an enumeration of objects representing the files and directories contained in the indicated path.
	 * Returns null if the path cannot be resolved, is not yet authenticated to, or the lookup fails.
	 * @param path  the path to obtain the contained objects for (ie /Data/users/jdoe)
	 * @param bReadAttributes boolean flag to indicate whether size and timestamp attributes should be
	 * 		  read for the returned files and directories.
	 * @return Enumeration of files and directories.  If there are no children, the enumeration will be empty.
	 */
	public Enumeration getPathObjects (String path, boolean bReadAttributes)
	{
		Debug.log (DT, 3, "NjclNetworkFileProvider.getPathObjects() called with path: " + path);
				
		// Stays null when the path cannot be resolved to a tree, has no cached session, or the
		// lookup fails. Callers must therefore tell null (failure) apart from an empty enumeration
		// (a directory with no children).
		Enumeration pathObjects = null;
		Hashtable props = new Hashtable();
		
		// The first time a server is seen, resolution may open a background session through
		// resolveTree; after that the answer comes from the static serverTreeMap.
		String destinationEntity = getDestinationEntity (path);
		
		if (destinationEntity != null)
		{
			Debug.log (DT, 3, "Using destinationEntity: " + destinationEntity);
	
			// get an existing VFS session
			SessionManager sm = getSessionManager (destinationEntity);
			
			// sm will be null if this path is not yet authenticated to!
			if (sm != null)
			{	
				// The cached, already-authenticated manager is passed to the file-system context
				// factory under this key. readFile, writeFile and createInitialFSContext use the
				// same key.
				props.put ("java.naming.session.manager", sm);
				props.put (Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
				// providerURL must not have leading /
				props.put (Context.PROVIDER_URL, getRealPath (path));
		
				// look up the object
				try
				{
					// our new initial context	
					Context context = (Context) new InitialContext (props).lookup ("");	
					
					// obtain list of contained objects
					pathObjects = buildPathObjects (context, bReadAttributes);
				}
				catch (NamingException e)
				{
					// A failed lookup is logged at level 2 and swallowed, so the method returns
					// null instead of throwing.
					Debug.log (DT, 2, e);
				}
			}
		}
		
		return pathObjects;
	}
	
	/**
	 * Obtains a list of contained objects from the indicated Context.  Note that
	 * objects returned are NFSObjects.
	 */
	private Enumeration buildPathObjects (Context pathContext, boolean bReadAttributes)
		throws NamingException
	{
		// Results are collected here. A context with no children yields an empty enumeration,
		// never null.
		Vector pathObjects = new Vector();
		
		if (pathContext != null)
		{
			// The names and the bound objects come from two separate enumerations walked in
			// lockstep. The code assumes both yield the same entries in the same order: the name
			// is taken from ncPair and the object from binding.
			NamingEnumeration ncEnum = pathContext.list (""); 
			NamingEnumeration bindingEnum = pathContext.listBindings ("");
			NameClassPair ncPair;
			Binding binding;
			Object obj;
			
			while (ncEnum.hasMoreElements ())
			{
				ncPair = (NameClassPair) ncEnum.next ();
				
				// There is no separate hasMore check on bindingEnum; it relies on the same entry
				// count as ncEnum.
				binding = (Binding) bindingEnum.next ();
				obj = binding.getObject ();
				
				// getInterfaces returns only the interfaces declared directly by the object's own
				// class, not those inherited from superclasses. The match therefore depends on the
				// concrete classes the naming provider returns.
				Class[] interfaces = obj.getClass ().getInterfaces ();
								
				// Each matching branch ends in break, so an object is added at most once, for the
				// first of the three interface names met in declaration order. Objects
				// implementing none of them are left out of the listing.
				for (int i = 0; i < interfaces.length; i++)
				{
					if (interfaces[i].getName ().equals ("com.novell.service.file.nw.NetwareVolume"))
					{
						// When the volume name contains '+', no break is taken. The loop then
						// keeps testing the object's remaining interfaces against the directory
						// and file names.
						String volName = ncPair.getName ();
						
						// volume names containing '+' are skipped
						if (volName.indexOf ('+') == -1)
						{ 
							NjclNFSVolume njclVolume = new NjclNFSVolume (ncPair);
							if (njclVolume != null)
							{
								pathObjects.add (njclVolume);
							}
							break;
						}
					}
					
					if (interfaces[i].getName ().equals ("com.novell.service.file.nw.NetwareDirectory"))
					{
						NjclNFSDirectory njclDirectory = new NjclNFSDirectory (ncPair);
						if (njclDirectory != null)
						{
							if (bReadAttributes == true)
							{
								// Attributes are read only when the caller asks, because each read
								// calls getDirectoryEntryInformation on the child. Volumes never
								// get attributes.
								setNFSObjectAttributes ((DirContext)obj, njclDirectory);
							}
							pathObjects.add (njclDirectory);
						}
						break;
					}
					
					if (interfaces[i].getName ().equals ("com.novell.service.file.nw.NetwareFile"))
					{
						NjclNFSFile njclFile = new NjclNFSFile (ncPair);
						if (njclFile != null)
						{
							if (bReadAttributes == true)
							{
								setNFSObjectAttributes ((DirContext)obj, njclFile);
							}
							pathObjects.add (njclFile);
						}
						break;
					}
										
				}
			}
		}

		return pathObjects.elements ();
	}

	
	/**
	 * Copies the data stream size and the decoded modify time from the entry's
	 * DirectoryEntryInformation onto the NFSObject. A null context or object leaves the object
	 * untouched.
	 */
	private void setNFSObjectAttributes (DirContext dirCtx, NFSObject nfsObject)
	{
		if (dirCtx != null)
		{
			if (nfsObject != null)
			{
				// The cast requires dirCtx to implement NetwareFile; there is no instanceof check
				// before it.
				NetwareFile netwareFile = (NetwareFile)dirCtx;
				
				if (netwareFile != null)
				{
					// get Directory Entry Information
					DirectoryEntryInformation dei = netwareFile.getDirectoryEntryInformation ();
					if (dei != null)
					{
						// Data Stream Size
						int dataStreamSize = dei.getDataStreamSize ();
						// The size is the entry's data stream size, kept as an int.
						nfsObject.setSize (dataStreamSize);
						
						// Timestamp
						Hashtable timestamps = new Hashtable ();
						
						// Both values are packed bit fields, decoded below by masking and
						// shifting.
						int modifyDate = dei.getModifyDate ();
						int modifyTime = dei.getModifyTime ();
						
						// bit field		day - 5 bits 	
						//				month - 4 bits	
						//				year since base year - 7 bits
						int day = modifyDate & 31; 
						int month = ((modifyDate>>5) & 15);
						// Example: modifyDate 1071 gives day 1071 & 31 = 15, month field (1071 >>
						// 5) & 15 = 1 and year field 1071 >> 9 = 2, later offset by 1980.
						int year = (modifyDate>>9);
						
						// bit field		seconds - 5 bits
						//				minutes - 6 bits
						//				hours	- 5 bits
						int second = (modifyTime & 31) * 2;
						int minute = ((modifyTime>>5) & 63);
						// Example: modifyTime 27594 gives second field 27594 & 31 = 10, minute
						// (27594 >> 5) & 63 = 30 and hour 27594 >> 11 = 13. The seconds field
						// holds two-second units, so it is doubled before use.
						int hour = modifyTime>>11;

						// A month field of 0 becomes -1, which the lenient GregorianCalendar rolls
						// back into the last month of the previous year.
						month -= 1; // compensate for zero-based months in Java language
 						year += 1980; // compensate for 1980 base year	
 						
						// The calendar uses the JVM's default time zone, so the stored
						// milliseconds depend on the zone of the machine running this code.
						Calendar cal = new GregorianCalendar (year, month, day, hour, minute, second);
						if (cal != null)
						{
 							Date date = cal.getTime ();
 							if (date != null)
 							{
								// The value is stored as a Long of epoch milliseconds under
								// "Modified", the only key this map receives.
								timestamps.put ("Modified", new Long (date.getTime ()));
 								
 								// Only these two concrete classes get timestamps. Any other
 								// NFSObject keeps just the size set above.
 								if (nfsObject instanceof NjclNFSFile)
								{
							    	((NjclNFSFile)nfsObject).setTimestamps (timestamps);
								}
								else if (nfsObject instanceof NjclNFSDirectory)
								{ 
									((NjclNFSDirectory)nfsObject).setTimestamps (timestamps);
								}
 							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the path that will really be looked up, stripping all leading slashes.
	 *
	 * @return the path without leading slashes.
	 */
	private String getRealPath (String path)
	{
		// A null path is returned unchanged as null.
		String realPath = path;
		if (path != null)
		{
			try
			{
				// Every leading slash is removed, not only the first: "//hull/vol1/docs" becomes
				// "hull/vol1/docs", and "///" becomes the empty string.
				while (realPath.startsWith ("/"))
				{
					realPath = realPath.substring (1);
				}
			}
			catch (IndexOutOfBoundsException e){}
		}
		return realPath;
	}

	/**
	 * Returns an enumeration of objects representing the files and directories contained in the current
	 * path.
	 *
	 * @param bReadAttributes boolean flag to indicate whether size and timestamp attributes should be
	 * 		  read for the returned files and directories.
	 * 
	 * @return an Enumeration of file and directory path objects in the current directory.
	 */
	public Enumeration getCurrentPathObjects (boolean bReadAttributes)
	{
		// Uses whatever setCurrentPath or setUserHomePath last stored, so one of them must be
		// called first.
		return getPathObjects (getCurrentPath (), bReadAttributes);
	}
	
	/**
	 * Gets the current path location of the network file provider, which should be set by a call
	 * to <code>setCurrentPath()</code>.
	 *
	 * @return the path to the current directory, or {@code null} if the path has not been set.
	 */
	public String getCurrentPath ()
	{
		return currentPath;
	}

	/**
	 * Sets the path of current directory or file location.
	 * It is safe to set the current path to a path that the client has not yet authenticated to.
	 * 
	 * @param path The path of this current directory or file location.
	 * @throws InvalidPathException If path contains invalid information.
	 */
	public void setCurrentPath (String path) throws InvalidPathException
	{
		// A null path skips all validation and clears currentPath at the final assignment.
		if (path != null)
		{
			int length = path.length ();
			try
			{
				// paths of 3 characters or less are rejected
				if (length <= 3)
				{
					// Paths of three characters or fewer, such as "//a", are refused before any
					// session lookup.
					throw new InvalidPathException();
				}
				
				// CASE: path has one or more trailing slashes: remove them
				while (length > 3 && path.charAt (length - 1) == '/')
				{
					// Trailing slashes are stripped only while more than three characters remain:
					// "//hull/vol1//" becomes "//hull/vol1".
					path = path.substring(0, length - 1);
					--length;
				}
				
				// CASE: we already have a session and we need to exist here!
				try
				{
					// This check only runs when a session already exists for the path's tree. If
					// the path is not a directory there, the exception leaves the method before
					// currentPath is overwritten, so the old value stays.
					if (directoryExists (path) == false)
					{
						throw new InvalidPathException();
					}
				}
				// CASE: there is no session yet, just stuff this value in here
				catch (NotAuthenticatedException e)
				{
					// With no session yet, the path is accepted unchecked. Whether it exists is
					// discovered only when it is later listed or used.
					currentPath = path;
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				// do nothing
			}
		}
		// Reached after a successful existence check, after the not-authenticated case, for a null
		// path, or when an index error in the validation was swallowed.
		currentPath = path;
	}
	
	/**
	 * Tells whether (or not) the target directory exists within scope of the session of the
	 * specified tree.
	 * 
	 * @param path A string value representing the target directory path to search for.
	 * @return A boolean value indicating whether (<code>true</code>) or not
	 *         (<code>false</code>) the directory exists and is accessible.
	 *         Returns <code>false</code> if the directory was not accessible for any reason.
	 * @throws NotAuthenticatedException If path points to a path for a session we don't have.
	 */
	boolean directoryExists (String path)
		throws NotAuthenticatedException
	{
		// Stays false when the path cannot be resolved to a tree, when the lookup fails, or when
		// the context found is not a directory.
		boolean dirExists = false;
		
		// get the NDS tree or home server that this path is on
		String destinationEntity = getDestinationEntity (path);
		
		// An unresolvable path returns false rather than throwing NotAuthenticatedException.
		if (destinationEntity != null)
		{
			// get an existing VFS session
			SessionManager sm = getSessionManager (destinationEntity);
	
			// not authenticated to the tree/server of "path"
			if (sm == null)
			{        
				throw new NotAuthenticatedException ();
			}
			
			// get DirContext for "path"
			// providerURL must not have leading /
			path = getRealPath (path);
			// The provider URL must carry no leading slash, so "//hull/vol1" is looked up as
			// "hull/vol1".
			DirContext dirCtx = createInitialFSContext (sm, path);
	
			if (dirCtx != null)
			{
				// path exists if the DirContext is a type NetwareDirectory
				if ((dirCtx instanceof NetwareDirectory))
				{
					// Any other context type, such as a NetwareFile that is not a
					// NetwareDirectory, leaves the result false.
					dirExists = true;
				}
			}
		}
		return dirExists;	
	}
	
	/**
	 * Convenience method, returns the path of the user's home directory (ie //SERVER/VOLUME/users/jdoe),
	 * or the current path if it cannot be determined.
	 * 
	 * @return The fully qualified path name of the user's home.
	 */
	public String getUserHomePath ()
	{
		Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath() entered.");
		// The current path is the fallback returned whenever any step below fails.
		String userHomePath = currentPath;
		
		// mainTreeName is set only by the first successful authenticate(), so before any login
		// this method returns currentPath.
		if (mainTreeName != null)
		{
			Debug.log (DT, 3, "Main Tree being used: "+mainTreeName);
			SessionManager sm = getSessionManager (mainTreeName);
			if (null != sm)
			{
				String username = mainUserName;
				if (null != username)
				{									
					final StringBuffer userURL = new StringBuffer ();
					userURL.append("nds://");
					userURL.append(mainTreeName); 
					userURL.append("/");
					userURL.append(username);

					Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: About to try and get a DirContext to the user's DS Object...");
					final DirContext userCtx = createInitialContext (sm, userURL.toString());

					if (null != userCtx)
					{
						Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: Got a DirContext for the user!");
						try
						{
							// Only the "home directory" attribute is requested from the user
							// object.
							Attributes attrs = userCtx.getAttributes ("", HOME_DIR_ATTR);
							if (null != attrs)
							{
								Attribute homeDir = attrs.get ("home directory");
								if (null != homeDir)
								{
									// The NdsPath value holds the name of the volume object and a
									// path relative to that volume.
									String volumeName = ((NdsPath)homeDir.get ()).getVolumeName ();
									String path = ((NdsPath)homeDir.get ()).getPath ();
									path = path.replace ('\\', '/');
									
									// Resolves the volume object to "HOSTSERVER/HOSTVOLUME", for
									// example "SRV1/DATA", via the volume's NDS attributes.
									String hostServer = resolveVolumeName (volumeName, sm);

									// Example: "SRV1/DATA" with "/users/x" gives
									// "//SRV1/DATA/users/x". With a path of "users/x", the missing
									// slash is inserted to give the same result.
									if (hostServer != null && path.startsWith ("/"))
									{
										userHomePath = "//" + hostServer + path;
									}
									else if (hostServer != null)
									{
										userHomePath = "//" + hostServer + "/" + path;
									}
								}
							}
						}
						catch (NamingException e)
						{
							// The trace is printed and the current-path fallback is returned.
							e.printStackTrace();
						}
					}
                                      else
                                      {
                                           Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: Failed getting a DirContext for the user!");
                                      }
				}
				else
				{
                                     Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: Username not found!");
				}
			}
			else
			{
                           Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: No session manager found for this tree!");
			}
		}
		else
		{
                         Debug.log (DT, 3, "NjclNetworkFileProvider.getUserHomePath: NDS Tree Not Set!");
		}

		return userHomePath;
	}
	
	/**
	 * Convenience method that sets the user's home path location as provided by the authenticated user.
	 * 
	 * @param path  The fully qualified path name of the user's home.
	 * @throws InvalidPathException If path contains invalid information.
	 */
	public void setUserHomePath (String path) throws InvalidPathException 
	{
		// A null path is ignored. Otherwise this behaves exactly like setCurrentPath, including
		// the length check and the existence check.
		if (path != null)
		{
			setCurrentPath (path);
		}
	}
	
	/**
	 * Convenience method for parsing a path (like /Data/users/jdoe) and
	 * returning the parent path (/Data/users).
	 * 
	 * @param path The path from which to parse to separate the parent path.
	 * @return The path	of the parent directory, or null if the path cannot be separated.
	 */
	public String parseParentPath (String path)
	{
		String parentPath = null;
		
		if (path != null)
		{
			// Paths of two characters or fewer have no parent.
			if (path.length() > 2)
			{
				int lastSlashPos = path.lastIndexOf ('/');
				// The slash must sit beyond index 1, so "//hull" (last slash at 1) and "/Data" (at
				// 0) both give null. "//hull/vol1/a.txt" gives "//hull/vol1".
				if(lastSlashPos > 1) 
				{
					parentPath = path.substring (0, lastSlashPos);
				}
			}
		}
		return parentPath;
	}
	
	/**
	 * Convenience method for parsing a pathname like /Data/users and
	 * returning the text after the last forward slash (users), or the whole
	 * path if it contains no slash. A null path returns null.
	 *
	 * @param path The path String from which to parse to separate the file/directory name.
	 * @return The file/directory name.
	 */
	public static String parseFileName (String path)
	{
		String fileName = null;
		
		if (path != null)
		{
			try
			{
				int lastSlashPos = path.lastIndexOf ('/');
				// Example: "/Data/users" gives "users". A path with no slash has lastIndexOf -1,
				// so substring(0) returns the whole string.
				fileName = path.substring (lastSlashPos+1, path.length());
			}
			catch (IndexOutOfBoundsException e){}
		}
		return fileName;
	}
	
	/**
	 * Opens a file for reading and returns an <code>InputStream</code> for reading from the file.
	 *
	 * @param filePath
	 *        The path name of the file for reading.
	 * 
	 * @return A byte based input stream that can be used to read from the file, or null if the path
	 *         cannot be resolved, is not authenticated to, or is not a data object.
	 * 
	 * @throws ObjectNotFoundException if the path cannot be looked up.
	 */
	public InputStream readFile (String filePath) throws NetworkFileProviderException
	{
		// Returns null when the tree cannot be resolved or has no session, whereas getFileSize
		// throws in those cases.
		InputStream inputStream = null;
				
		// get the NDS tree or home server that this path is on
		String destinationEntity = getDestinationEntity (filePath);
		
		if (destinationEntity != null)
		{
			// get an existing VFS session
			SessionManager sm = getSessionManager (destinationEntity);
	
			if (sm != null)
			{
				try
				{
					// providerURL must not have leading /
					filePath = getRealPath (filePath);
			
					Hashtable fileProps = new Hashtable ();
					fileProps.put ("java.naming.session.manager", sm);
					fileProps.put (Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
			
					// get file input stream
					fileProps.put (Context.PROVIDER_URL, filePath);
			
					// Looking up the empty name returns the object at the provider URL itself.
					Object obj = new InitialContext (fileProps).lookup ("");
					// Only DataAccessable objects can be streamed. Anything else, such as a
					// directory, leaves the result null.
					if (obj instanceof DataAccessable)
					{
						inputStream = new NFileInputStream ((DataAccessable) obj);
					}
				}
				catch (IOException e)
				{
					// An I/O failure is rethrown as an unchecked SecurityException that carries
					// its message.
					throw new SecurityException (e.getLocalizedMessage ());
				}
				catch (NamingException ne)
				{
					// Every naming failure becomes ObjectNotFoundException, so a missing file and
					// one that cannot be looked up for another reason are reported the same way.
					throw new ObjectNotFoundException ();
				}
			}
		}
		return inputStream;
	}

	/**
	 * Returns an <code>OutputStream</code> for writing to a new file. The remote
	 * application uses this <code>OutputStream</code> to write byte data to the remote file.
	 * 
	 * @param filePath Path and name of the file to be written to.
	 * @return An <code>OutputStream</code> for your remote application to write byte data
	 *         to the remote file, or null if it cannot be opened.
	 * @throws NetworkFileProviderException If file creation problems occur.
	 */
	public OutputStream writeFile(String filePath) throws NetworkFileProviderException
	{
		OutputStream outputStream = null;
				
		// get the NDS tree or home server that this path is in
		String destinationEntity = getDestinationEntity (filePath);
		
		if (destinationEntity != null)
		{
			// get an existing VFS session
			SessionManager sm = getSessionManager (destinationEntity);
			
			if (sm != null)
			{       
		 		try
		 		{
					// Example: "//hull/vol1/docs/a.txt" gives parent "//hull/vol1/docs", then
					// "hull/vol1/docs" once the leading slashes are stripped below.
					String path = parseParentPath (filePath);
					// providerURL must not have leading /
					path = getRealPath (path);
					
					// Gives "a.txt" for the example above; the stream is opened on the parent
					// directory with this name.
					String fileName = parseFileName (filePath);
			
					Hashtable fileProps = new Hashtable ();
					fileProps.put ("java.naming.session.manager", sm);
					fileProps.put (Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
					
					Object obj = null;
					InitialContext initCtx = null;
			
					fileProps.put (Context.PROVIDER_URL, path);
					try
					{
						// Creating the context does the environment setup; the lookup then returns
						// the parent directory object itself.
						initCtx = new InitialContext (fileProps);
						if (initCtx != null)
						{
							obj = initCtx.lookup ("");
						}
					}
					catch (NamingException ne)
					{ 
		 				// Naming failures here surface as an unchecked SecurityException, not as
		 				// the NetworkFileProviderException the method declares.
		 				throw new SecurityException(ne.getLocalizedMessage());
		 			}      
			
		 			if (obj != null)
		 			{
		 				if (obj instanceof DataAccessable)
						{
		 					// The stream is built from the new file's name and the parent
		 					// directory object looked up above.
		 					outputStream = new NFileOutputStream (fileName, (DataAccessable) obj);
						}
					}
				}
		 		catch (IOException e)
		 		{
		 			// I/O failures while opening the stream become NetworkFileProviderException.
		 			throw new NetworkFileProviderException (e.getLocalizedMessage ());
				}
			}
		}
		return outputStream;
	}

	/**
	 * Authenticates to the NDS tree or NetWare server that the destination entity resolves to,
	 * and caches the resulting session manager for that entity.
	 * 
	 * @param destinationEntity An NDS tree, NetWare server or server path to authenticate to.
	 * @param credentials Contains the logon credentials for the user.
	 *  
	 * @throws NetworkFileProviderException If authentication fails.
	 */
	public void authenticate (String destinationEntity, BasicCredentials credentials) throws NetworkFileProviderException
	{
        Debug.log (DT, 3, "NJCL.authenticate() entered.");
        
		if (destinationEntity != null)
		{
			if (null != credentials)
			{
				// Turns comma separators into dots: "user,ou,org" becomes "user.ou.org".
				String userName = getProperUserName (credentials.getUserName ());
				Debug.log (DT, 3, "username: "+userName);
				
				String password = credentials.getPassword ();
				
				// A null destination, null credentials or null user name return silently, with no
				// session cached and no exception.
				if (userName != null)
				{
					SessionManager sessMgr = null;
					try
					{							
						// get environment and try and authenticate to the tree
						SessionEnv env = new SessionEnv ();
				        sessMgr = null;
				        
				      	Debug.log (DT, 3, "About to get a private environment...");
				      	// Each call creates its own private session manager. Every authenticated
				      	// tree therefore has a separate manager that can be closed on its own.
				      	sessMgr = SessionManagerFactory.getPrivate (env);
				      	Debug.log (DT, 3, "Got a private environment!");
				        
						if (sessMgr != null)
						{
							Session sess;
	                					    
							// try and create a session on the authenticated domain
			    			String ndsTree = getDestinationEntity (destinationEntity);
			    			
			    			// the server/tree must be resolvable to a tree name
			    			if (ndsTree == null)
			    			{
								// This message, from the resource bundle when one was set,
								// explains that the entity could not be resolved.
								String sError = null;
								if (null != m_res)
								{
									sError = m_res.getString("EntityCannotBeResolved");
								}
								else
								{
		        					sError = "The specified Initial Destination Entity cannot be resolved to an NDS Tree or NetWare Server Path.  Please check the Gadget Configuration.";
								}
								
								Debug.log (DT, 1, sError);
								
		        				throw new AuthenticationException (sError);
			    			}
			    			else
			    			{
			    				Debug.log (DT, 3, "About to get a session based on: "+ndsTree);
								// The session is opened on the resolved tree name, not on the raw
								// destination entity.
								sess = sessMgr.getSession (ndsTree);
								Debug.log (DT, 3, "Got a private session!");
			    			}
							
			   				// create user identity with password
			    			Identity ident = sess.createIdentity (userName);
			   				// The cast requires the identity returned for this session to
			   				// implement PasswordIdentityFactory.
			   				PasswordIdentity pwIdent = ((PasswordIdentityFactory) ident).getPasswordIdentityInstance ();
			    			pwIdent.setPassword (new Password (password));
							
		   					Debug.log (DT, 3, "About to login...");

		   					// Login failure throws and jumps to the catch blocks, so the new
		   					// manager is never cached and later requests still report
		   					// authentication as required.
		   					Authenticator.login ((Identity) pwIdent);
		   					
		   					Debug.log (DT, 3, "Authenticator.login succeeded!");
			    			
		   					// Only the first successful login sets the main tree and user. Later
		   					// logins to other trees leave them unchanged, so getUserHomePath
		   					// always uses the first tree.
		   					if (mainTreeName == null)
		   					{
		   						Debug.log (DT, 3, "Setting mainTreeName...");
		   						mainTreeName = getDestinationEntity (ndsTree);
		   						Debug.log (DT, 3, "mainTreeName: "+mainTreeName);

		   						mainUserName = userName;
		   						Debug.log (DT, 3, "mainUserName: "+mainUserName);
		   					}
		   					
		   					// cache current environment for future authentication, closing the
		   					// manager it replaces
		   					closeQuietly (getSessionManager (ndsTree));
							setSessionManager (ndsTree, sessMgr);
						}
					}
					
					catch (SessionException e)
	        		{
	    				Debug.log (DT, 1, e);
	    				closeQuietly (sessMgr);
	    				// Both handlers log the failure and rethrow its message as
	    				// AuthenticationException.
	    				throw new AuthenticationException (e.getLocalizedMessage ());
	        		}
					
					catch (Exception e)
	        		{
	    				Debug.log (DT, 1, e);
	    				closeQuietly (sessMgr);
	    				throw new AuthenticationException (e.getLocalizedMessage ());
	        		}
				}
			}
		}
	}
	
	/**
	 * Closes a session manager that was not cached, logging any failure.
	 */
	private void closeQuietly (SessionManager sm)
	{
		if (sm != null)
		{
			try
			{
				sm.close ();
			}
			catch (SessionException e)
			{
				Debug.log (DT, 2, e);
			}
		}
	}
	
	/**
	 * Stores a reference to a session manager based on the destination entity it's bound 
	 * to.
	 * @param destinationEntity an {@code NDS} tree or {@code Netware} server identifier that's a unique
	 * 		  target of a particular authentication.
	 * @param sm the session manager to cache.
	 */
	private void setSessionManager (String destinationEntity, SessionManager sm)
	{
		// sanity check
		if (destinationEntity != null && sm != null)
		{
			// keys are upper-cased so lookups are case-insensitive
			destinationEntity = destinationEntity.toUpperCase();
			
			// associate SessionManager with the destination entity
			connections.put (destinationEntity, sm);
		}	
	}
	
	/**
	 * Retrieves the session manager associated with the destination entity if authentication
	 * has been performed.  Returns null if no such entity-based session manager exists.
	 * 
	 * @param destinationEntity an NDS tree or NetWare server path.
	 * @return the session manager associated with the destination entity path, or null.
	 */
	private SessionManager getSessionManager (String destinationEntity)
	{
		// Keys are upper-cased on store and lookup, so "Tree" and "TREE" share one manager.
		SessionManager sm = null;
		
		if (destinationEntity != null)
		{			
    		destinationEntity = destinationEntity.toUpperCase();
    		
			sm = (SessionManager) connections.get (destinationEntity);
		}
		
		return sm;
	}
	
	/**
	 * Deauthenticates from the given entity.
	 * @param destinationEntity A {@code String} indicating the name of either an NDS tree, or NetWare server path.
	 * @throws NetworkFileProviderException If unauthentication fails.
	 */
	public void unauthenticate (String destinationEntity) throws NetworkFileProviderException
	{
		if (destinationEntity != null)
		{
			// close the session manager for destinationEntity
			SessionManager sm = getSessionManager (destinationEntity);
			if (sm != null)
			{
				try
				{
					// The manager is closed and its entry removed from connections, so
					// requiresAuthentication reports true for this entity afterwards.
					sm.close ();
					connections.remove (destinationEntity.toUpperCase ());
				}
				catch (SessionException e)
				{
					// flag problem
					throw new AuthenticationException (e.getLocalizedMessage ());
				}
			}
		}
	}

	/**
	 * Deauthenticates from all servers to which the user connected.
	 * 
	 * @throws NetworkFileProviderException If unauthentication from any of the servers fails.
	 */
	public void unauthenticate () throws NetworkFileProviderException
	{
		// Records whether any close failed, so every manager is still tried before one error is
		// raised.
		boolean failed = false;
		Enumeration enumeration = connections.keys ();
		String destinationEntity;
		
		// walk hashtable of entity paths: each represents a session manager
		while (enumeration.hasMoreElements ())
		{
			destinationEntity = (String) enumeration.nextElement ();
			
			if (destinationEntity != null)
			{
				// grab session manager at address
				SessionManager sm = (SessionManager) connections.get (destinationEntity);
				
				// call close on this session manager
				try
				{
					// A close failure is logged and the loop moves on to the next entity.
					sm.close ();
				}
				catch (SessionException e)
				{
					// log problem, report it after all entities were tried
					Debug.log (DT, 1, e.getLocalizedMessage ());
					failed = true;
				}
			}
		}
		
		connections.clear ();
		mainTreeName = null;
		mainUserName = null;
		
		// final error condition
		if (failed == true)
		{
			String sError = null;
			if (null != m_res)
			{
				sError = m_res.getString("CannotUnauthFromEntities");
			}
			else
			{
	        	sError = "Could not unauthenticate from at least one entity.";
			}
           // One combined error, from the bundle when one was set, is raised after all entities
           // were tried. Entries are removed from connections either way.
           throw new AuthenticationException (sError);
		}
	}

	/**
	 * Determines whether or not authentication is still required for the given path.
	 * <p>
	 * @return {@code true} if no session has been established for the path's destination entity;
	 *         {@code false} otherwise.
	 */
	public boolean requiresAuthentication(String path) 
	{
		// True once a session manager is cached for the path's tree; the method returns its
		// negation.
		boolean authenticated = false;
		
		// A null path resolves to mainTreeName, so this asks whether the first-login tree has a
		// session.
		String destinationEntity = getDestinationEntity (path);
		
		if (destinationEntity != null)
		{
			// get an existing VFS session
			SessionManager sm = getSessionManager (destinationEntity);

			if (sm != null)
			{
				authenticated = true;
			}
		}
		
		return !authenticated;
	}
	
	/**
	 * Get the prompt that will be displayed in the Access Dialog, generally used 
	 * for authentication.
	 *
	 * @param destinationEntity The entity that the prompt refers to.
	 * 
	 * @return prompt to display
	 */
	public String getAuthenticationPrompt(String destinationEntity) throws NetworkFileProviderException
	{
		// Overwritten on every branch below; the empty string is only the initial value.
		String sPrompt = "";
		
		destinationEntity = getDestinationEntity (destinationEntity);
		
		if (destinationEntity != null)
		{
			// make sure we don't already have a session and we're registered!
			SessionManager sm = getSessionManager (destinationEntity);
			if (sm != null)
			{
				if (null != m_res)
				{
					// {0} is replaced by the resolved tree name, not by the entity the caller
					// passed in.
					sPrompt = MessageFormat.format(m_res.getString("AlreadyAuthenticated"), destinationEntity);
				}
				else
				{
					sPrompt = MessageFormat.format ("You are already authenticated to {0} and have received this message in error.  Please contact your administrator for more help.", destinationEntity);
				}
			}
			else
			{
				if (null != m_res)
				{
					sPrompt = MessageFormat.format(m_res.getString("EnterFullNameToAuth"), destinationEntity);
				}
				else
				{
					sPrompt = MessageFormat.format ("Please enter your full username and context to authenticate to this NDS Tree ({0}).", destinationEntity);
				}
			}
		}
		else
		{
			if (null != m_res)
			{
				sPrompt = m_res.getString("GadgetAssignmentConfigInvalid");
			}
			else
			{
				sPrompt = "This Gadget Assignment configuration is invalid.  The Initial Destination Entity must be modified to be the NDS Tree or NetWare server path.";
			}
		}
		
		return sPrompt;
	}
	
	/**
	 * Resolves the NDS tree name for the server named in the given path (the text after a leading "//"),
	 * or for the path itself when it has no such server part. Resolved names are cached.
	 * A null path returns the main tree name.
	 * 
	 * @return the resolved tree name, or null if it cannot be resolved.
	 */
	public String getDestinationEntity(String path)
	{
		String treeName = null;
		
		if (path != null)
		{
			// Example: "//hull/vol1/users" gives "hull". A path without a leading "//" gives null.
			String serverName = parseServerName (path);
			if (serverName == null)
			{
				// Without a "//" prefix the whole string is the key, as when the argument is
				// itself a tree or server name.
				serverName = path;
			}
			
			if (serverName != null)
			{
				// get the server (or tree) tree name
				treeName = (String) serverTreeMap.get (serverName);
				
				// if we don't have this resource/tree in the hashtable, get the NDS tree name
				if (treeName == null)
				{
					// involves an NDS call to the tree we want to find the tree name of
					treeName = resolveTree (serverName);
					
					if (treeName != null)
					{
		    			// add entry to map
						serverTreeMap.put (serverName, treeName);
						
		    			// add entry for NDS tree names as well
						serverTreeMap.put (treeName, treeName);
					}
				}
			}
		}
		else
		{
			// A null path yields the tree of the first successful login, which is null before any
			// login.
			treeName = mainTreeName;
		}
		
		return treeName;
	}
	
	

	/* 
	 * PROTOCOL-SPECIFIC PRIVATE SUPPORT
	 */
	/**
	 * Converts a user name given as user,context,tree to the dotted form user.context.tree.
	 * 
	 * @param userName	The NDS/LDAP style username including context and tree.
	 */
	private String getProperUserName (String userName)
	{
		String properUserName = null;
		
		if (userName != null)
		{
			// Example: "user,ou,org" becomes "user.ou.org". A null name stays null.
			properUserName = userName.replace (',', '.');
		}
		
		return properUserName;
	}
	
	/**
	 * Given a server or tree name, returns the NDS tree name of a session opened against it.
	 * @return a {@code String} value indicating the native {@code NDS} tree name, or null.
	 */
	private String resolveTree (String serverOrTree)
	{
		String treeName = null;

		// create a background session manager if one isn't cached
		SessionManager sm = resolver;
		// The resolver manager is created once per instance and reused for every later resolution.
		// If creating it fails, the next call tries again.
		if (sm == null)
		{
			SessionEnv env = new SessionEnv ();
		    try
		    {
		    	sm = SessionManagerFactory.getPrivate (env);
		    }
		    catch (SessionException e)
		    {
				Debug.log (DT, 2, e);
			}
		    catch (Exception e)
			{
		    	Debug.log (DT, 2, e);
			}
	        if (sm != null)
			{
				resolver = sm;
			}
		}
		
		// create a background session against a known tree/server
		if (sm != null && serverOrTree != null)
		{
		    Session sess = null;
		    
			try
			{
				// find the tree name for the tree or server name
				sess = sm.getSession (serverOrTree);
	
				// grab TREE_NAME associated with the session
				SessionAttrs sessAttrs = sess.getAttributes (treeNameAttr);
				// treeNameAttr[0] is "TREE_NAME", the only attribute requested above.
				SessionAttr treeNameAttrObj = sessAttrs.get (treeNameAttr[0]);
				// toString of the attribute value gives the tree name. A missing attribute makes
				// treeNameAttrObj null and ends in the NullPointerException handler.
				treeName = treeNameAttrObj.getValue ().toString ();
				
				if (treeName == null)
				{
					// if no tree found use the name provided 
					treeName = serverOrTree;
				}
			}
			catch (SessionException e)
			{
				Debug.log (DT, 2, e);
			}
			catch (NullPointerException e)
			{
					// A missing tree attribute is logged at level 3 and the method returns null,
					// so the name is not cached.
					Debug.log (DT, 3, e);
			}
		}
		
		return treeName;
	}	

    /**
     * Given a volume name, this method tries to resolve the name to its host server path.
     * @param volumeName	A {@code String} representing the name of the volume that should be resolved to its NDS Host Server
     * 						and Host Resource (volume) Name.
     * @param sm			The session manager to use for the NDS lookup.
     * @return	A {@code String} representing the name of the volume in the form HOSTSERVER/HOSTRESOURCE, or null.
     */
    String resolveVolumeName (String volumeName, SessionManager sm)
    {
    	if (null != sm)
    	{
			// The volume object is looked up in the first authenticated NDS tree session of this
			// manager.
			String userTree = getUserNdsTree (sm);
			
	    	if (null != userTree)
	    	{
				DirContext volObjCtx = createInitialContext (sm, "nds://"+userTree+"/"+volumeName);	
				if (null != volObjCtx)
				{
			    	Attributes attrs;
					try
					{
						attrs = volObjCtx.getAttributes ("");
				    	Attribute hostServer = attrs.get ("Host Server");
				    	Attribute hostVolume = attrs.get ("Host Resource Name");
				    	String hostServerStr;
				    	String hostVolumeStr;
				    	
						// Both attributes must be present; otherwise the method falls through to
						// return null.
						if (hostServer != null && hostVolume != null)
				    	{
				            hostServerStr = ( (NdsString) hostServer.get()).stringValue();
				            hostVolumeStr = ( (NdsString) hostVolume.get()).stringValue();
				            
				            StringBuffer sb = null;
				            try
				            {
				            	sb = new StringBuffer ();
				            	sb.append (hostServerStr);
				            	sb.append ("/");
				            	sb.append (hostVolumeStr);
				            	
				            	// Returns "HOSTSERVER/HOSTVOLUME", for example "SRV1/DATA".
				            	return sb.toString();
				            	
				            }
				            catch (IndexOutOfBoundsException e)
				            {
				            	// do nothing
				            }
				    	}
					}
					catch (NamingException e)
					{
					}
				}
	    	}
    	}
    	
    	// Reached on any failure: no manager, no tree session, a failed lookup or missing
    	// attributes.
    	return null;
    }
    
	/**
	 * Parse a server name from a path that starts with "//". The server name is everything
	 * between the leading slashes and the next slash (or the end of the path). <br><br> 
	 * <b>For example:</b><br>
	 * parseServerName (//hull/vol1/users) --> hull <br>
	 * parseServerName (//hull) --> hull <br>
	 * parseServerName (/volume/dirs) --> null <br>
	 * 
	 * @param path a {@code String} containing the path.
	 * @return a {@code String} representing the server name parsed from the path, or null for paths
	 *         that do not start with "//".
	 */	
	private String parseServerName (String path)
	{
		String serverName = null;
		
		// surround this in a try catch in case path is small!
		try
		{
			// A path shorter than two characters makes charAt throw; the exception is swallowed
			// and null is returned.
			if (path.charAt (0) == '/' && path.charAt (1) == '/')
			{
				// only interested in the server name - ignore the rest!
				int slashPos = path.indexOf ('/', 2);
				// indexOf starts at 2, so a match is always greater than 0. For "//hull/vol1" the
				// slash is at 6, giving "hull".
				if (slashPos > 0)
				{
					serverName = path.substring (2, slashPos);
				}
				else
				{
					serverName = path.substring(2, path.length ());
				}
			}
		}
		catch (Exception e){}		
		
		return serverName;
	}

	/**
	 * Creates a new child directory within the current path.
	 * 
	 * @param directoryName The name of the directory to be created relative to the current path.
	 * 
	 * @throws NetworkFileProviderException If the directory cannot be created.
	 */
	public void createDirectory(String directoryName) throws NetworkFileProviderException
	{
		// Uses currentPath as the parent, so the current path must have been set.
		createDirectory (currentPath, directoryName);
	}
	

	/**
	 * Creates a new child directory within the parent directory, which must
	 * exist prior to using this method.
	 * 
	 * @param parentPath The path of the parent directory.
	 * @param directoryName The name of the directory to be created relative to the parent.
	 * 
	 * @throws NetworkFileProviderException If the directory cannot be created.
	 */
	public void createDirectory (String parentPath, String directoryName) throws NetworkFileProviderException
	{
		// A null or empty name or parent returns silently without creating anything.
		if ((directoryName != null) && (directoryName.length () > 0))
		{
			if ((parentPath != null) && (parentPath.length () > 0))
			{
				// resolve the destination entity of the parent path
				String destinationEntity = getDestinationEntity (parentPath);
				
				if (destinationEntity != null)
				{
					SessionManager sm = getSessionManager (destinationEntity);
					if (sm != null)
					{
						// fixup parentPath for InitialContext creation!  leading slash will mess us up!
						String path = getRealPath (parentPath);
						
						// get the parent Context that will be the source of the
						// createSubcontext call.
						DirContext dirCtx = createInitialFSContext (sm, path);
						if (dirCtx != null)
						{
							BasicAttributes attrSet = new BasicAttributes ();
		
							// this attribute stores the entry information of the new entry:
							BasicAttribute attr = new BasicAttribute ("Entry Information");
		
							// attribute value 16 marks the new entry as a directory
							DirectoryEntryInformation info = new DirectoryEntryInformation ();
							// The value 16 is set as the entry's attributes on the information
							// passed with the create request.
							info.setAttributes (16);
							
							attr.add (info);
							
							attrSet.put (attr);
		
							// create the directory with the attributes set up above
							try
							{		
								// The new directory is created relative to the parent context, so
								// directoryName is a child name, not a full path.
								dirCtx.createSubcontext (directoryName, attrSet);
							}
							catch (NamingException e)
							{
								Debug.log (DT, 2, e);
								// Any naming failure, whether a duplicate, bad name or lack of
								// rights, is reported as InvalidNameException.
								throw new InvalidNameException ();
							}
						}
						else 
						{
							throw new InvalidPathException ();
						}
					}
					else
					{
						String sError = null;
						if (null != m_res)
						{
							sError = m_res.getString("CannotEstablishConnection");
						}
						else
						{
				        	// Fallback pattern whose {0} is filled with the resolved tree name.
				        	sError = "Cannot establish a connection to {0}";
						}
		                throw new NetworkFileProviderException (MessageFormat.format (sError, destinationEntity));
					}
				}
				else
				{
					throw new InvalidPathException();
				}
			}
		}
	}

	/**
	 * Deletes an existing childDirectory in the currentPath.
	 * 
	 * @param directoryName name of the directory to remove
	 * 
	 * @throws NetworkFileProviderException If the directory cannot be removed.
	 */
	public void deleteDirectory (String directoryName) throws NetworkFileProviderException
	{
		deleteDirectory (currentPath, directoryName);
	}
	
	/**
	 * Deletes an existing childDirectory in the parentPath object.
	 * 
	 * @param parentPath The parent path of the directory to remove
	 * @param directoryName name of the directory to remove
	 * 
	 * @throws NetworkFileProviderException If the directory cannot be removed.
	 */
	public void deleteDirectory (String parentPath, String directoryName) throws NetworkFileProviderException
	{
		// Directories and files are both removed through destroySubcontext, so the two operations
		// share one code path.
		deleteFile (parentPath, directoryName);
	}

	/**
	 * Deletes a file from the parentPath location.  	 
	 * 
	 * @param parentPath The parent path of the file to remove
	 * @param fileName name of the file to remove
	 * 
	 * @throws NetworkFileProviderException If the file cannot be removed.
	 */
	public void deleteFile (String parentPath, String fileName) throws NetworkFileProviderException
	{
		if ((null != fileName) && (fileName.length () > 0))
		{
			if ((null != parentPath) && (parentPath.length () > 0))
			{
				// resolve the destination entity of the parent path
				String destinationEntity = getDestinationEntity (parentPath);
				
				if (destinationEntity != null)
				{
					SessionManager sm = getSessionManager (destinationEntity);
					if (sm != null)
					{
						//	fixup parentDir path for InitialContext creation!  leading slash will mess us up!
						String path = getRealPath (parentPath); 
						
						// get the Context of the parent directory
						DirContext dirCtx = createInitialFSContext (sm, path);
						
						if (dirCtx != null)
						{
							try
							{
							     // Removes the named child of the parent context; the name is
							     // relative to parentPath.
							     dirCtx.destroySubcontext (fileName); 
							}
							catch (NamingException e)
							{
								Debug.log (DT, 2, e);
								throw new NetworkFileProviderException ();
							}
						}
						else 
						{
							throw new InvalidPathException ();
						}
					}
					else
					{
						String sError = null;
						if (null != m_res)
						{
							sError = m_res.getString("CannotEstablishConnection");
						}
						else
						{
				        	sError = "Cannot establish a connection to {0}";
						}
		                throw new NetworkFileProviderException (MessageFormat.format (sError, destinationEntity));
					}
				}
				else
				{
					throw new InvalidPathException();
				}
			}
		}
	}
	
	/**
	 * Deletes a child file in the currentPath.  	 
	 * 
	 * @param fileName name of the file to delete
	 * 
	 * @throws NetworkFileProviderException If the file cannot be removed.
	 */
	public void deleteFile (String fileName) throws NetworkFileProviderException
	{
		deleteFile (currentPath, fileName);
	}
	
	
	/**
	 * Not supported by this provider; does nothing.
	 * 
	 * @param parentPath The parent path of the rename object.
	 * @param oldFileName	The old name of the file or directory. 
	 * @param newFileName	The new name of the file or directory.
	 */
	public void renameFile (String parentPath, String oldFileName, String newFileName)  throws NetworkFileProviderException
	{
	}

	
	/**
	 * Renames a file or directory within the directory that contains oldFileName.
	 * 
	 * @param oldFileName path of the file to rename
	 * @param newFileName new name of file (only the part after the last slash is used)
	 * 
	 * @throws NetworkFileProviderException If the file cannot be renamed.
	 */
	public void renameFile (String oldFileName, String newFileName) throws NetworkFileProviderException
	{
		if ((newFileName != null) && (newFileName.length () > 0) &&
		    (oldFileName != null) && (oldFileName.length () > 0))
		{
			// resolve the destination entity of the containing directory
			String path = oldFileName.substring (0, oldFileName.lastIndexOf ("/"));
			String destinationEntity = getDestinationEntity (path);
			
			if (destinationEntity != null)
			{
				SessionManager sm = getSessionManager (destinationEntity);
				if (sm != null)
				{					
					//	fixup parentDir path for InitialContext creation!  leading slash will mess us up!
					if (path.startsWith ("//"))
					{
						// Only a leading "//" is stripped here, unlike getRealPath. A path
						// starting with a single slash keeps it.
						path = path.substring (2);
					}
					
					DirContext dirCtx = createInitialFSContext (sm, path);
					
					if (dirCtx != null)
					{
						try
						{
							// Both names are cut to their last segment: new name "x/b.txt" becomes
							// "b.txt", so the entry is renamed in place within its own directory.
							String sShortOldName = oldFileName.substring (oldFileName.lastIndexOf ("/")+1);
							String sShortNewName = newFileName.substring (newFileName.lastIndexOf ("/")+1);
							
							// Renames a child of the parent context by its relative name.
							dirCtx.rename (sShortOldName, sShortNewName);
						}
						catch (NamingException e)
						{
							Debug.log (DT, 2, e);
							throw new NetworkFileProviderException ();
					    }
					}
					else 
					{
						throw new InvalidPathException();
					}
				}
				else
				{
					String sError = null;
					if (null != m_res)
					{
						sError = m_res.getString("CannotEstablishConnection");
					}
					else
					{
			        	sError = "Cannot establish a connection to {0}";
					}
	                throw new NetworkFileProviderException (MessageFormat.format (sError, destinationEntity));
				}
			}
			else
			{
				throw new InvalidPathException();
			}
		}
	}

	/*
	 * MISC HELPER METHODS
	 */	
	/**
	 * Attempts to get the username from a session manager.
	 * @param sm The {@code SessionManager} object whose username we want to read.
	 * @return	a {@code String} representing the username stored with the session manager, if it
	 * 			contains that information, or null.
	 */
	String getUserNameFromSessionManager (SessionManager sm)
	{
		String username = null;
		
		if (sm != null)
		{
			try
				{
					// Reads the manager-level attributes and looks for "USER_NAME". A session
					// failure is swallowed and null is returned.
					SessionAttrs userNameAttrs = sm.getAttributes ();
					if (userNameAttrs != null)
					{
						SessionAttr userNameAttr = userNameAttrs.get ("USER_NAME");
						
						if (userNameAttr != null)
						{
							username = userNameAttr.getValue ().toString ();
						}
					}
				}
			catch (SessionException e){}
		}
		
		return username;
	}
	
	/**
	 * Searches the user's sessions for an authenticated NDS tree session and returns its domain name.
	 * 
	 * @param sm	the user's Session Manager
	 * @return		a <code>String</code> containing the user's NDS tree name, or null.
	 */
	String getUserNdsTree (SessionManager sm)
	{
		SessionAttr a1,a2;
		
		// search for NDS tree sessions
		try
		{
			// Searches for sessions whose provider is "NDS" and whose type is "TREE".
			a1 = new SessionAttr ("SESSION_PROVIDER", "NDS");
			a2 = new SessionAttr ("SESSION_TYPE", "TREE");
			SessionAttrs as = new SessionAttrs ();
			as.add (a1);
			as.add (a2);
	
			SessionEnumerator enumerator = sm.search (as);

			while (enumerator.hasMoreElements ())
			{
				Session found = enumerator.next ();

				// The first authenticated tree session found wins; unauthenticated ones are
				// skipped.
				if (found.isAuthenticated ())
				{									
					return found.getDomainName ();
				}
			}
		}		
		catch (SessionException e)
		{
			Debug.log (DT, 3, "The following exception occurred in getUserNdsTree()\n" + e.toString ());
		}

		return null;
	}
	
	
	/**
	 * Creates a file system directory context for the given path.
	 * 
	 * @param sm the session manager to use.
	 * @param directoryPath path to look up, without leading slashes.
	 * 
	 * @return DirContext for the path, or null if the lookup fails.
	 */
	DirContext createInitialFSContext (SessionManager sm, String directoryPath)
	{		
		DirContext dirCtx = null;
		
		try
		{
			Hashtable hash = new Hashtable ();
			hash.put (Context.INITIAL_CONTEXT_FACTORY,
					  "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
			hash.put (Context.PROVIDER_URL, directoryPath);
			hash.put ("java.naming.session.manager", sm);
	
			// Looking up the empty name returns the object at directoryPath, which must have no
			// leading slash.
			Object obj = new InitialContext (hash).lookup ("");
					
			// The result is cast to DirContext without a check. Callers test its concrete type,
			// for example NetwareDirectory or NetwareFile.
			dirCtx = (DirContext) obj;	
		}
		catch (NamingException ne)
		{
			Debug.log (DT, 2, ne);
		}
		
		return dirCtx;	
	}
	
	/**
	 * Method to instantiate an NDS <code>DirContext</code> based on connection information.
	 * @return context.  null if there's an error.
	 */
	DirContext createInitialContext (SessionManager sm, String _providerURL)
	{
		// The logging flag is checked first so the message strings are only built when logging is
		// on.
		if (Debug.getLoggingFlag ())
		{
			Debug.log (DT, 3, "NjclNetworkFileProvider.createInitialContext() entered: " + _providerURL);
			Debug.log (DT, 3, "\nLooking up " + _providerURL);
		}

		// Create intial Context.
		try
		{
			// Create Hashtable for Environment variables.
		    // Set the Initial Context Factory and the URL
			Hashtable hash = new Hashtable (11);
			// Uses the NDS naming factory, not the file-system one, since the URL names a
			// directory object such as a user or volume.
			hash.put (Context.INITIAL_CONTEXT_FACTORY,
					  "com.novell.service.nds.naming.NdsInitialContextFactory");
			hash.put (Context.PROVIDER_URL, _providerURL);
			hash.put ("java.naming.session.manager", sm);
			
			InitialDirContext initDirCtx = new InitialDirContext (hash);
			return (DirContext) initDirCtx.lookup ("");
		}
		catch (NamingException ne)
		{
			if (Debug.getLoggingFlag ())
			{
				Debug.log (DT, 3, "\nCouldn't lookup " + _providerURL);
				Debug.log (DT, 3, "\nOperation failed");
				Debug.log (DT, 3, ne.toString ());
			}
			// Any naming failure, such as an unknown object or missing rights, yields null to the
			// caller.
			return null;
		}
	}
		
	/**
	 * Gets the size of the file (in bytes).
	 * @param fileName	The name of the file whose size is being requested.
	 * @return			The size of the file in bytes.
	 * @throws NetworkFileProviderException an exception representing the failure of the operation.
	 */
	public int getFileSize (String fileName) throws NetworkFileProviderException
	{
		// Unlike readFile, each failed step here throws its own exception type instead of
		// returning a default.
		int fileSize = 0;
		
		// sanity checks on input
		if (fileName != null)
		{
			String destinationEntity = getDestinationEntity (fileName);
			
			// only require a valid path
			if (destinationEntity != null)
			{
				SessionManager sm = getSessionManager (destinationEntity);
				
				// only proceed if we have a session manager
				if (sm != null)
				{
					// providerURL must not have leading /
					fileName = getRealPath (fileName);
					
					DirContext ctx = createInitialFSContext (sm, fileName);
					if (ctx != null)
					{
						// The cast requires the looked-up context to implement NetwareFile.
						fileSize = getFileSize ((NetwareFile) ctx);
					}
					else
					{
						// file not found
						throw new ObjectNotFoundException();
					}
				}
				else
				{
					// not currently authenticated to the target
					throw new NotAuthenticatedException ();
				}
			}
			else
			{
				// Thrown when the path cannot be resolved to a tree.
				throw new InvalidPathException();
			}
		}
		else
		{
			// bad name passed into here!
			throw new InvalidNameException();			
		}
		
		return fileSize;
	}

	/**
	 * This method returns a path example that indicates how the network provider expects 
	 * paths to be formed, such as <code>//MyNetWareServer/Data/users/jdoe/documents</code> .
	 * 
	 * @return The path example.
	 */
	public String getPathExample()
	{
		return PATH_EXAMPLE;
	}

	
	/**
	 * Get the file size from the NetwareFile object, which is of the form NetwareVolume, Dir, or File.
	 * @param netwareFile the NetwareFile object to query for a file size.
	 * @return the file size.
	 */
	private int getFileSize (NetwareFile netwareFile)
	{
		int fileSize = 0;
		
		if (netwareFile != null)
		{
			DirectoryEntryInformation dei = 
							netwareFile.getDirectoryEntryInformation ();
			
			if (dei != null)
			{
				// The data stream size of the entry; a null entry information leaves the size at
				// 0.
				fileSize = dei.getDataStreamSize ();
			}
		}
		
		return fileSize;
	}
	

	public void setResourceBundle (ResourceBundle res)
	{
		// When a bundle is set, user-facing error and prompt texts come from it; otherwise
		// built-in English texts are used.
		m_res = res;
	}

    /** This instance's resource bundle */
    private ResourceBundle m_res = null;
  /** Tree name of the first successful authentication, or the first since a full unauthenticate. */
    private String mainTreeName = null;
    
    /**
     * Dotted user name from the first successful login, used with mainTreeName to find the user's
     * NDS object.
     */
    private String mainUserName = null;
    
    /** Used to resolve server names and trees. */
    private SessionManager resolver = null;
	
	/** Session managers keyed by upper-cased destination entity, one per authenticated tree or server. */
	private Hashtable connections = new Hashtable ();
	
	/** Hashtable that maps server (and tree) names to their respective NDS trees. */
	private static Hashtable serverTreeMap = new Hashtable ();
	
	/** User's current path! */	
	private String currentPath = null;
	
	/*
	 * CONSTANTS
	 */
	/** Unique names for the protocols that this <code>NetworkFileProvider</code> implementation 
	 * supports.
	 */
	private static final String[] SUPPORTED_PROTOCOLS = {"njcl"};
	
	/** Example of path that is used by the NPS when it prompts the
	 *	end user for a starting directory (user's current path). */
	private static final String PATH_EXAMPLE = "//MyNetWareServer/Data/users/jdoe/documents";
	/**
	 * Tag passed to every Debug.log call from this class.
	 */
	private static final String DT = "NjclBaseNetworkFileProvider";
	
	private static String[] FULL_DISTINGUISHED_IDS = {"cn=", "ou=", "o=", "c=", "l=", "dc=", "st=", "street=", "uid="};
	private static String[] SPACE_ARRAY = {" "};
	private static String[] USERNAME_ATTR_ARRAY = {"USER_NAME"};
	
	/**
	 * Attribute list passed to getAttributes when reading a session's tree name.
	 */
	private static final String[] treeNameAttr = {"TREE_NAME"};
	
	/**
	 * Limits the user-object read in getUserHomePath to this one attribute.
	 */
	private static final String[] HOME_DIR_ATTR = {"home directory"};
	private static final String[] SERVER_VOLUME_ATTRS = {"Host Server", "Host Resource Name"};

}
