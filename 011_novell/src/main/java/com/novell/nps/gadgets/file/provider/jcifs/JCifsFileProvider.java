package com.novell.nps.gadgets.file.provider.jcifs;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgets.file.provider.AuthenticationException;
import com.novell.nps.gadgets.file.provider.DirectoryNotEmptyException;
import com.novell.nps.gadgets.file.provider.InsufficientAccessException;
import com.novell.nps.gadgets.file.provider.InvalidPathException;
import com.novell.nps.gadgets.file.provider.NFSObject;
import com.novell.nps.gadgets.file.provider.NetworkFileProvider;
import com.novell.nps.gadgets.file.provider.NetworkFileProviderException;
import com.novell.nps.gadgets.file.provider.ObjectNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.util.LogStream;

public class JCifsFileProvider implements NetworkFileProvider
{

	/**
	 * Set by authenticate once its reachability check has not thrown. requiresAuthentication
	 * answers from this field alone, and setCurrentPath clears it when moving to another share.
	 */
	BasicCredentials m_credentials = null;
	Hashtable contents = new Hashtable();
	 
	public JCifsFileProvider()
	{
		super();
	
		// authenticated holds one flag per letter a–z, indexed through getCharVal; this loop
		// starts all 26 cleared.
		for (int i=0; i<authenticated.length; i++)
		{
			authenticated[i] = false;
		}
	}
	
	
	/**
	 *	NFSProvider should set up their own translations given its own 
	 *	ResourceBundle.
	 */
	
	public void setResourceBundle(ResourceBundle res)
	{
		// Used for message lookups in getAuthenticationPrompt, unauthenticate and createDirectory;
		// while it is null, built-in English texts are used.
		m_res = res;
	}


	/**
	 *  This should return an array of supported network protocols.  The first item in the list 
	 *	will be the default when it comes to prompting for information for the user.
	 */

	public String[] getSupportedProtocols()
	{
		// The static array itself is returned, not a copy.
		return SUPPORTED_PROTOCOLS;	
	}
	
	
	
	
	/**
	*  This returns the text with which the user is asked for credentials
	*  for the current path.
	*/
	
	public String getAuthenticationPrompt(String path) throws NetworkFileProviderException
	{
		String sPrompt = null;
		// Whichever text is chosen, its {0} placeholder is filled with currentPath, not with the
		// path argument.
		if (m_res != null)
		{
			sPrompt = m_res.getString("PleaseEnterCredentials");
		}
		else
			sPrompt = "Please enter Credentials for {0}";
		
		return MessageFormat.format(sPrompt, currentPath);
	}
	
	
	
	/**
	 *  This returns the children of the current path as NFSObjects.  Nothing is
	 *  listed when the given path is null.
	 *
	 *  This method throws an NetworkFileProviderException if the current path
	 *  can't be listed.
	 */

	public Enumeration getPathObjects(String path, boolean bReadAttributes) throws NetworkFileProviderException
	{
		//This enumeration is assumed at the very least to be a Vector of path objects.
	
		Vector pathObjects = new Vector();
	
		if (path != null)
		{
			// The URL comes from the current path, not from the path argument, which only decides
			// whether anything is listed; for example, "//server/share/dir" becomes baseAuthInfo +
			// "server/share/dir".
			String dirPath = new StringBuffer().append(baseAuthInfo).append(getCurrentPath().substring(2)).toString();
			
			// The trailing slash is cut so that the child URLs built below as dirPath + "/" + name
			// do not get a double slash.
			if (dirPath.endsWith("/"))
			{
				dirPath = dirPath.substring(0, dirPath.length()-1);
			}
			
			SmbFile filePath = null;
			try
			{
				filePath = new SmbFile(dirPath + "/");
			}
			catch(Exception uhe)
			{
				uhe.printStackTrace();
				throw new NetworkFileProviderException();
			}
			
			if (filePath != null)
			{
				
				String[] files = null;
				try
				{
					LogStream.setLevel(0);
					files = filePath.list();
				}
				catch(Exception e)
				{
					throw new NetworkFileProviderException();
				}
				// A null list from jcifs is reported as an error; an empty array instead gives an
				// empty enumeration.
				if (files == null)
				{
					throw new NetworkFileProviderException();
				}

				NFSObject nfsObject = null;
				if (files != null && files.length > 0)
				{
					for (int i = 0; i < files.length; i++)
					{
						try
						{
							nfsObject = this.createNFSObject(new SmbFile (
								new StringBuffer().append(dirPath).append("/").append(files[i]).toString()), bReadAttributes);
						}
						catch (Exception e)
						{
							// A child whose URL can't be built is skipped, so one bad entry
							// doesn't stop the rest of the listing.
							continue;
						}
						// createNFSObject returns null for an entry that is neither a directory
						// nor a file, and such entries are left out.
						if (nfsObject != null)
						{
							pathObjects.add(nfsObject);
						}
					}
				}
			}
		}

		return pathObjects.elements();
	}
	
	
	
	/**
	 *  This returns the children of the current path as NFSObjects.
	 *
	 *  This method throws an NetworkFileProviderException if the current path
	 *  can't be listed.
	 */

	public Enumeration getCurrentPathObjects(boolean bReadAttributes) throws NetworkFileProviderException
	{
		// Passes the current path minus its "//"; getPathObjects only checks it for null and
		// rebuilds the same path itself.
		return getPathObjects(getCurrentPath().substring(2), bReadAttributes);
	}
	
	

	/**
	 *  This returns the path that is currently associated with the children that are returned.
	 */

	public String getCurrentPath()
	{
		// The "/" fallback applies only when the field is null; any other stored value, including
		// the initial one, is returned as it stands.
		if (currentPath != null)
		{
			return currentPath;
		}
		else
		{
			return "/";
		}
	}
	


	/**
	 *  This sets the path to the given path.  You shouldn't alter the path parameter directly.
	 * 
	 *  This method should throw an InvalidPathException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */
	 
	public void setCurrentPath(String path) throws InvalidPathException
	{
		if (path != null)
		{
			String testPath = path;
		
			// A path without the "//" prefix is normalised to it, so "server/share/dir" is treated
			// as "//server/share/dir".
			if (!path.startsWith("//"))
			{
				testPath = new StringBuffer().append("//").append(path).toString();
			}
			
			// The share of the current path, e.g. "//server/share" for "//server/share/docs",
			// decides which branch runs.
			String basePath = getDestinationEntity(currentPath);

			if (basePath != null && basePath.length() > 0 && testPath.startsWith(basePath))
			{
				// Same share: the path must exist before it becomes current.
				String dirPath = new StringBuffer().append(baseAuthInfo).append(testPath.substring(2)).toString();
				
				if (dirPath.endsWith("/"))
				{
					dirPath = dirPath.substring(0, dirPath.length()-1);
				}
				
				try
				{
					SmbFile filePath = new SmbFile(dirPath);
					
					// The path becomes current only if jcifs, using the credentials in
					// baseAuthInfo, reports that it exists.
					if (filePath.exists())
					{
						currentPath = testPath;
					}
					else
					{
						throw new InvalidPathException();
					}
				}
				catch (Exception e)
				{
					// Both the not-found case above and any jcifs error end here; they are logged,
					// become InvalidPathException, and currentPath keeps its old value.
					Debug.log(DT, e);
					throw new InvalidPathException();
				}
			}
			else
			{
				// Another share: the old credentials no longer apply.
				currentPath = testPath;
				// The new path is taken without an existence check; with m_credentials null,
				// requiresAuthentication returns true so the caller can prompt and call
				// authenticate for the new share.
				m_credentials = null;
			}
		}
	}



	/**
	 * Wraps one SmbFile as a directory or file entry; returns null for a null file or for an entry
	 * that jcifs reports as neither.
	 */
	private NFSObject createNFSObject(SmbFile file, boolean bReadDetails)
	{
		NFSObject nfsObject = null;

		if (file != null)
		{
			try
			{
				if (file.isDirectory())
				{
					nfsObject = new JCifsNFSDirectory(file, bReadDetails);
				}
				else if (file.isFile())
				{
					nfsObject = new JCifsNFSFile(file, bReadDetails);
				}
			}
			catch (SmbException smbe)
			{
				// When jcifs can't tell the type, the entry is shown as a plain file instead of
				// being dropped.
				Debug.log("jCIFs FileProvider", Debug.LOG_LOW, smbe);
				nfsObject = new JCifsNFSFile(file, bReadDetails);
			}
		}
		return nfsObject;
	}

		
		
		/**
		 *  Always returns null; this provider has no home directory.
		 */

		public String getUserHomePath()
		{
			return null;
		}




	/**
	 *  This returns the parent of the given path.  The path itself is returned
	 *  when it has no parent below the server level.
	 */

	public String parseParentPath(String path)
	{
		String parentPath = path;

		// Example: "//server/share/dir" gives "//server/share". A null or one-character path comes
		// back unchanged.
		if (path != null && path.length() > 1)
		{
			int lastSlashPos = path.lastIndexOf('/');
			// A path such as "/dir" has its only slash at index 0 and yields "/", which the check
			// below then rejects.
			if (lastSlashPos == 0)
			{
				parentPath = path.substring(0, lastSlashPos+1);
			}
			else if (lastSlashPos > 1)
			{
				parentPath = path.substring(0, lastSlashPos);
			}

			// A parent whose last slash lies before index 2 would sit above the share:
			// "//server/share" would give "//server", so "//server/share" is returned itself and
			// the share is the top level.
			int testPos = parentPath.lastIndexOf('/');
			if (testPos < 2)
			{
				parentPath = path;
			}
		}
		return parentPath;
	}



	/**
	 *  Does nothing - you don't set a home path for SMB.
	 */

	public void setUserHomePath(String path)
	{
		return;
	}
	
	
	/**
	 * The path goes straight to SmbFile with no baseAuthInfo prefix, so it must already be a full
	 * smb URL. Only when mkdir succeeds is it recorded as userHomePath and the current path reset
	 * to "/". Failures are logged and leave the state as it was.
	 */
	public void setUserHomePathInternal(String path)
	{
		if (path != null)
		{
			SmbFile fileDir = null;
			try
			{
				fileDir = new SmbFile(path);
			}
			catch(Exception e)
			{
				Debug.log("JCIFS", e);
				return;
			}
			
			try
			{
				fileDir.mkdir();
				userHomePath = path;
				try
				{
					setCurrentPath("/");
				}
				catch(InvalidPathException ipe)
				{}
			}
			catch(SmbException smbe)
			{
				Debug.log("JCifsFileProvider", Debug.LOG_HIGH, smbe);
			}
			catch(SecurityException secE)
			{
				Debug.log("JCifsFileProvider", Debug.LOG_HIGH, secE);
			}
		}
	}




	/**
	 *  This returns an example path in this provider's notation.
	 */

	public String getPathExample()
	{
		return "//server/share/work/documents";
	}



	/**
	 *  This should return an InputStream object that can be read from, to return the file's command to 
	 *  the high-level client utility.
	 * 
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */

	public InputStream readFile(String path) throws NetworkFileProviderException
	{
		SmbFileInputStream fis = null;
		if (path != null)
		{
			try
			{
				// A "//server/share/file" path loses its "//" before the prefix is added; any
				// other path, such as "server/share/file", is appended as is.
				if (path.startsWith("//"))
				{
					fis = new SmbFileInputStream(new StringBuffer().append(baseAuthInfo).append(path.substring(2)).toString());
				}
				else
				{
					fis = new SmbFileInputStream(new StringBuffer().append(baseAuthInfo).append(path).toString());
				}
			}
			catch(Exception e)
			{
				// Any failure to open, such as a missing file or refused access, is reported as
				// ObjectNotFoundException. The caller owns the returned stream and has to close
				// it.
				throw new ObjectNotFoundException();
			}
		}
		else
		{
			throw new ObjectNotFoundException();
		}
		return fis;
	}



	/**
	 *  This should return an OutputStream object that can be written to, to "eat up" the file's contents 
	 *  from the high-level utility.  Returns null if the stream can't be opened.
	 */

	public OutputStream writeFile(String path) throws SecurityException 
	{
		// Unlike readFile, a null path or a failure to open gives a null result rather than an
		// exception, so callers must check what comes back.
		SmbFileOutputStream fos = null;
		if (path != null)
		{
			try
			{
				if (path.startsWith("//"))
				{
					fos = new SmbFileOutputStream(new StringBuffer().append(baseAuthInfo).append(path.substring(2)).toString());
				}
				else
				{
					fos = new SmbFileOutputStream(new StringBuffer().append(baseAuthInfo).append(path).toString());
				}
			}
			catch(Exception e)
			{
				Debug.log("JCifsFileProvider", Debug.LOG_HIGH, e);
			}
		}
		return fos;
	}
		
		
		
	/**
	*  This authenticates credentials under a particular path.  This may be called by the 
	*	high level abstract client utility, or by this provider through the prompting for
	*  credentials (during exception handling).
	* 
	*  This method throws an NetworkFileProviderException if the path is empty
	*  or can't be reached.
	*/
	
	public void authenticate(String path, BasicCredentials credentials) throws NetworkFileProviderException
	{
		// A null or empty path goes to the else branch at the end and is rejected.
		if (path != null && !path.equalsIgnoreCase(""))
		{
			String username = credentials.getUserName();
			
			// Use the common name of a distinguished name as the user name.
			if (username.startsWith("cn="))
			{
				// Example: "cn=admin,o=org" becomes "admin"; the text between "cn=" and the first
				// comma is kept. Without a comma, everything after "cn=" is kept.
				int commaPos = username.indexOf(",");
				username = (commaPos >= 0) ? username.substring(3, commaPos) : username.substring(3);
			}
			
			String serverPath;
			
			// Strip the leading // to get the server path.
			if (path.startsWith("//"))
			{
				serverPath = path.substring(2, path.length());
			}
			else
			{
				serverPath = path;
			}

			// Builds the prefix that every other method puts in front of its paths. Escaping keeps
			// a '@' or ':' in a name or password from ending the user part early; for example,
			// password "p@ss" is stored as "p%40ss".
			baseAuthInfo = new String(new StringBuffer().append("smb://").append(escapeUserInfo(username)).append(":").append(escapeUserInfo(credentials.getPassword())).append("@").toString());
			
			// This share URL is used only to test that the credentials reach the share. A trailing
			// slash is cut below, as in the other methods.
			String path2 = new String(new StringBuffer().append(baseAuthInfo).append(serverPath).toString());

			if (path2.endsWith("/"))
			{
				path2 = path2.substring(0, path2.length()-1);
			}
			
			try
			{
				SmbFile testDir = new SmbFile(path2);
				// A path reported as missing raises no error; the flow still goes on to store the
				// credentials and seed the path, as on success.
				if (testDir.exists())
				{
					if (currentPath == null || currentPath.length() == 0)
					{
						currentPath = new StringBuffer().append("//").append(serverPath).toString();
					}
				}
			}
			catch(SmbException smbe)
			{
				// SmbException is caught before IOException because it is a subtype of it. In both
				// error cases currentPath is still seeded from the given path before the throw, so
				// getAuthenticationPrompt can name that location.
				Debug.log("JCifsFileProvider", Debug.LOG_HIGH, smbe);
				if ((currentPath == null) || (currentPath.length() == 0))
				{
					currentPath = new StringBuffer().append("//").append(serverPath).toString();
				}
				throw new NetworkFileProviderException();
			}
			catch(IOException ioe)
			{
				if ((currentPath == null) || (currentPath.length() == 0))
				{
					currentPath = new StringBuffer().append("//").append(serverPath).toString();
				}
				Debug.log("JCifsFileProvider", Debug.LOG_HIGH, ioe);
				throw new NetworkFileProviderException();
			}
			
			// The share could be reached, so keep the credentials.
			m_credentials = new BasicCredentials(username, credentials.getPassword());
			
			// currentPath is seeded only while it is empty, so authenticating again keeps the
			// location that was already reached.
			if ((currentPath == null) || (currentPath.length() == 0))
			{
				currentPath = new StringBuffer().append("//").append(serverPath).toString();
			}
		}
		else
		{
			throw new NetworkFileProviderException();
		}

		return;
	}
	
	
	
	/**
	*  This unauthenticates credentials under a particular path, effectively removing this 
	* 	path from the list of authenticated shares.
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*  Unauthentication is not a 100% thing, since a user may move into a directory 
	*	that was already open by another user, unknowingly.
	*/
	
	public void unauthenticate(String path) throws NetworkFileProviderException
	{
		if (path != null && path.length() > 0)
		{
			// The first character picks a flag, e.g. "C..." gives index 2; a path starting with
			// '/' gives a negative index and changes nothing.
			int index = getCharVal(path.charAt(0));
			// Only paths starting with a letter have an entry.
			if (index >= 0 && index < authenticated.length)
			{
				authenticated[index] = false;
			}
		}
		else
		{
			String sPrompt = null;
			if (m_res != null)
			{
				sPrompt = m_res.getString("CantAuthenticateFrom");
			}
			else
				sPrompt = "Can't unauthenticate from {0}";
			// Reached only for a null or empty path, which is then what the message shows.
			throw new AuthenticationException(MessageFormat.format(sPrompt, path));
		}
	}



	/**
	*  This unauthenticates all authenticated credentials by this provider. 
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*  Unauthentication is not a 100% thing, since a user may move into a directory 
	*	that was already open by another user, unknowingly.
	*/
	
	public void unauthenticate() throws NetworkFileProviderException
	{
		// Only the per-letter flags are cleared; baseAuthInfo and m_credentials keep their values.
		for (int i=0; i<authenticated.length; i++)
		{
			authenticated[i] = false;
		}
	}
	

	
	/**
	*  Authentication is required as long as no credentials have been accepted.
	*/
	
	public boolean requiresAuthentication(String path)
	{
		// The path argument plays no part in the answer.
		if (m_credentials != null)
			return false;
		else
			return true;
	}
	
	
	
	/**
	*  This takes in a path and returns the root path that will be authenticated
	* 	under a particular path: the part up to the second slash after the leading "//",
	*  or an empty string if there is none.
	*/
	
	public String getDestinationEntity(String path)
	{
		// Examples: "//server/share/dir" gives "//server/share", "//server/share" gives itself,
		// and "//server" gives "". The search starts at index 2 to skip the leading "//".
		String basePath = "";
		
		int firstSlash = path.indexOf("/", 2);
		
		if (firstSlash > 0)
		{

			int secondSlash = path.indexOf("/", firstSlash+1);
			
			if (secondSlash > 0)
			{
				basePath = path.substring(0, secondSlash);
			}
			else
			{
				basePath = path;
			}
		}
		
		return basePath;
	}
	

	
	// Percent-encodes URL delimiters in a user name or password for the smb URL;
	// ';' is kept so that a "domain;user" name still names the domain.
	private static String escapeUserInfo(String s)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Only ASCII characters are tested: letters, digits and the listed marks pass through,
			// and everything else becomes %XX. Example: ':' is 0x3A, which has high nibble 3 and
			// low nibble A, so it becomes "%3A". Non-ASCII characters are left as they are.
			if (c < 128 && !Character.isLetterOrDigit(c) && "-_.!~*'();".indexOf(c) < 0)
			{
				sb.append('%');
				sb.append(Character.toUpperCase(Character.forDigit((c >> 4) & 0xF, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Index of a letter in the authenticated array.
	private int getCharVal(char c)
	{
		// Example: 'C' becomes 'c', giving 2. Letters map to 0–25, and any other character falls
		// outside the array bounds.
		c = Character.toLowerCase(c);
		return (c-'a');
	}

	

	public void createDirectory(String directoryName) throws NetworkFileProviderException
	{
		// Passes the current path minus "//"; for example, "//server/share/docs" becomes
		// "server/share/docs".
		createDirectory(getCurrentPath().substring(2), directoryName);
	}



	public void createDirectory(String parentPath, String directoryName) throws NetworkFileProviderException
	{
		if (directoryName != null && parentPath != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(baseAuthInfo);
			sb.append(parentPath.startsWith("//") ? parentPath.substring(2) : parentPath);
			// Whether a slash goes between parent and name depends on currentPath's last
			// character, not on parentPath's.
			if (currentPath.charAt(currentPath.length()-1) != '/')
			{
				sb.append("/");
			}
			sb.append(directoryName);

			SmbFile file = null;
			try
			{
				file = new SmbFile(sb.toString());
			}
			catch(Exception uhe)
			{
				Debug.log(DT, uhe);
				throw new InvalidPathException();
			}

			try
			{
				// An SmbException from mkdir becomes a NetworkFileProviderException with a
				// readable message, and a SecurityException becomes InsufficientAccessException.
				file.mkdir();
			}
			catch(SmbException smbe)
			{
				Debug.log(DT, smbe);
				String sError = null;
				if (m_res != null)
				{
					sError = m_res.getString("ErrorCreateDirProblem");
				}
				else
					sError = "Could not create the specified directory.  Either there's an invalid path, you don't have rights, or the directory already existed.";
				throw new NetworkFileProviderException(sError);
			}
			catch(SecurityException se)
			{
				throw new InsufficientAccessException();
			}
		}
		else
		{
			throw new InvalidPathException();
		}	
	}




	public void deleteDirectory(String directoryName) throws NetworkFileProviderException
	{
		deleteDirectory(getCurrentPath().substring(2), directoryName);
	}



	public void deleteDirectory(String parentPath, String directoryName) throws NetworkFileProviderException
	{
		// Directories and files share one delete path; deleteFile checks that a directory is empty
		// before removing it.
		deleteFile(parentPath, directoryName);
	}




	/**
	 *	Deletes the given file or empty directory in the current path.
	 */

	public void deleteFile(String parentPath, String fileName) throws NetworkFileProviderException
	{
		// baseAuthInfo has to be set, so deleting works only after authenticate; a missing name or
		// missing state gives InvalidPathException.
		if (fileName != null && baseAuthInfo != null && currentPath != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(baseAuthInfo);
			// parentPath is not read. The target is always currentPath plus fileName; for example,
			// "//server/share/docs" and "a.txt" give baseAuthInfo + "server/share/docs/a.txt".
			sb.append(currentPath.substring(2));
			if (currentPath.charAt(currentPath.length()-1) != '/')
			{
				sb.append("/");
			}
			sb.append(fileName);

			SmbFile file = null;
			try
			{
				file = new SmbFile(sb.toString());
			}
			catch(Exception e)
			{
				Debug.log(DT, e);
				throw new InsufficientAccessException();
			}

			try
			{
				SmbFile[] files;
				if (file.isDirectory())
				{
					file = new SmbFile(sb.append("/").toString());
					try
					{
						files = file.listFiles();
						// A null listing is treated like a non-empty directory, so the directory
						// is kept.
						if (files == null || files.length > 0)
						{
							throw new DirectoryNotEmptyException();
						}
						else
						{
							file.delete();
						}
					}
					catch(SmbException smbeAux)
					{
						// Listing failed; delete anyway.
						file.delete();
					}
				}
				else
				{
					file.delete();
				}
			}
			catch(IOException smbe)
			{
				// Any jcifs failure while checking or deleting is reported as missing rights.
				Debug.log("Unable to delete: "+currentPath+"/"+file.getName());
				throw new InsufficientAccessException();
			}
			catch(SecurityException se)
			{
				throw new InsufficientAccessException();
			}
		}
		else
		{
			throw new InvalidPathException();
		}
	}



	public void deleteFile(String fileName) throws NetworkFileProviderException
	{
		// Forwards the current path minus "//" as the parent, which the two-argument form does not
		// read.
		deleteFile(currentPath.substring(2), fileName);
	}

	
	
	/**
	 *	Does nothing.
	 */

	public void renameFile(String parentPath, String oldFileName, String newFileName) throws NetworkFileProviderException
	{
	}



	/**
	 *	Renames a file; failures are logged and reported as NetworkFileProviderException.
	 */

	public void renameFile(String oldFileName, String newFileName) throws NetworkFileProviderException
	{
		try
		{
			SmbFile oldFile;
			// Only one leading slash is dropped before the name is joined to baseAuthInfo, so
			// "/server/share/a.txt" becomes baseAuthInfo + "server/share/a.txt".
			if (oldFileName.startsWith("/"))
			{
				oldFile = new SmbFile(new StringBuffer().append(baseAuthInfo).append(oldFileName.substring(1)).toString());
			}
			else
			{
				oldFile = new SmbFile(new StringBuffer().append(baseAuthInfo).append(oldFileName).toString());
			}
			SmbFile newFile;
			if (newFileName.startsWith("/"))
			{
				newFile = new SmbFile(new StringBuffer().append(baseAuthInfo).append(newFileName.substring(1)).toString());
			}
			else
			{
				newFile = new SmbFile(new StringBuffer().append(baseAuthInfo).append(newFileName).toString());
			}
			oldFile.renameTo(newFile);
		}
		catch(Exception e)
		{
			// Every failure, including a rename the server refuses, is logged and passed on to
			// the caller.
			Debug.log("jCifs", Debug.LOG_HIGH, e);
			throw new NetworkFileProviderException();
		}
	}
	
	
	
	/**
	 *	Returns the size of a file given by full path or relative to the current path.
	 */

	public int getFileSize(String fileName) throws NetworkFileProviderException
	{
		SmbFile file = null;
		int fileSize = 0;
		if (fileName != null && currentPath != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(baseAuthInfo);
			// A "//" path is taken as a full path. Anything else is joined to the current path
			// with one slash; for example, "b.txt" in "//server/share/docs" gives
			// "server/share/docs/b.txt".
			if (fileName.startsWith("//"))
			{
				sb.append(fileName.substring(2));
			}
			else
			{
				sb.append(currentPath.substring(2));
				if (currentPath.charAt(currentPath.length()-1) != '/')
				{
					sb.append("/");
				}
				sb.append(fileName);
			}

			try
			{
				file = new SmbFile(sb.toString());
			}
			catch(Exception e)
			{
				Debug.log("JCifsFileProvider", e);
				throw new InvalidPathException();
			}
			if (file != null)
			{
				try
				{
					// The long length is cast to int, so a length above Integer.MAX_VALUE keeps
					// only its low 32 bits.
					fileSize = (int)file.length();
				}
				catch(SmbException smbe)
				{
					Debug.log("JCifsFileProvider", Debug.LOG_HIGH, smbe);
					throw new InvalidPathException();
				}
			}
			else
			{
				throw new InvalidPathException();
			}
		}
		else
		{
			throw new InvalidPathException();
		}
		return fileSize;
	}
	
	
	
		
private ResourceBundle m_res = null;
/**
 * One flag per letter a–z, indexed by getCharVal; it is cleared by the constructor and by both
 * unauthenticate methods.
 */
private boolean[] authenticated = new boolean[26];
private String baseAuthInfo = null;
 	/**
 	 * The current location, stored with its leading "//"; most methods strip those two characters
 	 * before building a URL.
 	 */
 	private String currentPath = "";
  /**
   * Set only by setUserHomePathInternal, after a successful mkdir.
   */
  private String userHomePath = null;
	
	
	private static final String[] SUPPORTED_PROTOCOLS = {"file"};

	/**
	 * Tag passed to Debug.log.
	 */
	private static final String DT = "JCifsFileProvider";	
}
