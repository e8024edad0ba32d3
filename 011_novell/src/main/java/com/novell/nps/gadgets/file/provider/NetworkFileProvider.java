package com.novell.nps.gadgets.file.provider;

import com.novell.nps.authentication.BasicCredentials;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 *  Interface definition for an object that will provide network file access.
 */

public interface NetworkFileProvider
{
	/**
	 *	NFSProvider should set up their own translations given its own 
	 *	ResourceBundle.
	 */
	
	public void setResourceBundle(ResourceBundle res);

	/**
	 *  This should return an array of supported network protocols.  The first item in the list 
	 *	will be the default when it comes to prompting for information for the user.
	 *
	 *  The natural name for this protocols (cifs, nfs, etc) are the names of the protocols.
	 */

	public String[] getSupportedProtocols();



	/**
	 *  This returns the enumeration of handles to the children of the current path that have been  
	 *  explored through the following methods: 
	 *  setCurrentPath(), setUserHomePath().  Objects should be NFSObject classes.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	current path is invalid - it was deleted or modified, or the current location
	 * 			is unknown or inaccessible to the provider.
	 */

	public Enumeration getCurrentPathObjects(boolean bReadAttributes) throws NetworkFileProviderException;



	/**
	 *  This returns the enumeration of all the children of the given path.  
	 *	If the protocol associates any metadata with a file, then this
	 * 	information will be returned with the children.
	 *
	 *  Objects should be NFSObject classes.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path does not exist or is not accessible to the provider.
	 */

	public Enumeration getPathObjects(String path, boolean bReadAttributes) throws NetworkFileProviderException;



	/**
	 *  This returns the path that is currently associated with the children that are returned.
	 */

	public String getCurrentPath();



	/**
	 *  This sets the path to the given path.  You shouldn't alter the path parameter directly.
	 * 
	 *  This method should throw an InvalidPathException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */
	 
	public void setCurrentPath(String path) throws NetworkFileProviderException;
	


	/**
	 *  This returns the user's initial path as the user's home position within the provider.
	 */

	public String getUserHomePath();



	/**
	 *  This sets the user's home path to the given path.  You shouldn't alter the 
	 *  given path parameter directly.
	 *
	 *  This method should throw an InvalidPathException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */
	 
	public void setUserHomePath(String path) throws NetworkFileProviderException;



	/**
	 *  This returns the parent of the given path in the provider's notation.
	 */

	public String parseParentPath(String path);



	/**
	 *  This returns an example path in the provider's notation.
	 */

	public String getPathExample();



	/**
	 *  This should return an InputStream object that can be read from, to return the file's command to 
	 *  the high-level client utility.
	 * 
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */

	public InputStream readFile(String path) throws NetworkFileProviderException;



	/**
	 *  This should return an OutputStream object that can be written to, to "eat up" the file's contents 
	 *  from the high-level utility.
	 * 
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	path is invalid - it doesn't exist or the provider lacks sufficient rights.
	 */

	public OutputStream writeFile(String path) throws NetworkFileProviderException;
	
	
	
	/**
	*  This authenticates credentials under a particular path.  This may be called by the 
	*	high level abstract client utility, or by this provider through the prompting for
	*  credentials (during exception handling).
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*  Exception conditions are:
	*  	path is invalid - it doesn't exist.
	*/
	
	public void authenticate(String path, BasicCredentials credentials) throws NetworkFileProviderException;
	
	
	
	/**
	*  This unauthenticates credentials under a particular path, effectively removing this 
	* 	path from the list of authenticated shares.
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*  Unauthentication is not a 100% thing, since a user may move into a directory 
	*	that was already open by another user, unknowingly.
	*/
	
	public void unauthenticate(String path) throws NetworkFileProviderException;
	
	
	
	/**
	*  This unauthenticates all authenticated credentials by this provider. 
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*  Unauthentication is not a 100% thing, since a user may move into a directory 
	*	that was already open by another user, unknowingly.
	*/
	
	public void unauthenticate() throws NetworkFileProviderException;
	
	
	
	/**
	*  This determines whether the given path requires authentication.
	* 	This may be called by the high level abstract client utility when it wants to 
	*	authenticate a user's directory.  This method may also be called by itself, when
	*	a "locked directory" or an "access denial" situation has occured.
	*/
	
	public boolean requiresAuthentication(String path);
	
	
	
	/**
	*  This returns the text with which the user is asked for credentials.
	* 
	*  This method should throw an AuthenticationException if any errors occurred.
	*/
	
	public String getAuthenticationPrompt(String path) throws NetworkFileProviderException;
	
	
	
	/**
	*  This takes in a path and tells what entity location it is authenticated for.
	* 
	*  This method should throw an NetworkFileProviderException if any errors occurred.
	*  Exception conditions are:
	*  	entity type is unknown - it doesn't exist.
	*/
	
	public String getDestinationEntity(String path) throws NetworkFileProviderException;
	
	
	
	/**
	*  This creates a directory under the current path.
	*
	*  This method should throw an NetworkFileProviderException if any errors occurred.
	*  Exception conditions are:
	*  	The parent path isn't valid or owned by the user, or the user doesn't have sufficient 
	* 	rights to create a path.
	*/

	public void createDirectory(String directory) throws NetworkFileProviderException;


	
	/**
	 *  This creates a directory under a given parent path.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The parent path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to create a path.
	 */

	public void createDirectory(String parentPath, String directory) throws NetworkFileProviderException;




	/**
	 *  This deletes a path
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to delete the path, or the path is not empty.
	 */

	public void deleteDirectory(String directory) throws NetworkFileProviderException;


	
	/**
	 *  This deletes a directory under the given parent path.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to delete the path, or the path is not empty.
	 */

	public void deleteDirectory(String parentPath, String directory) throws NetworkFileProviderException;
	
	
	
	/**
	*  This deletes a file
	*
	*  This method should throw an NetworkFileProviderException if any errors occurred.
	*  Exception conditions are:
	*  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	* 	rights to delete the path, or the path is not empty.
	*/

	public void deleteFile(String file) throws NetworkFileProviderException;



	/**
	 *  This deletes the given file in the given parent path.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to delete the path, or the path is not empty.
	 */

	public void deleteFile(String parentPath, String file) throws NetworkFileProviderException;



	/**
	 *  This renames a file
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to rename the file.
	 */

	public void renameFile(String oldFileName, String newFileName) throws NetworkFileProviderException;



	/**
	 *  This renames a file in the given parent path.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or owned by the user, or the user doesn't have sufficient 
	 * 	rights to rename the file.
	 */

	public void renameFile(String parentPath, String oldFileName, String newFileName) throws NetworkFileProviderException;
	
	
	
	/**
	 *  This returns the size of a file.
	 *
	 *  This method should throw an NetworkFileProviderException if any errors occurred.
	 *  Exception conditions are:
	 *  	The path isn't valid or the file can't be read.
	 */

	public int getFileSize(String file) throws NetworkFileProviderException;

}
