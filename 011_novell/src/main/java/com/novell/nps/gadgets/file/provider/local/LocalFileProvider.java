/*
 * Presents one directory on the local disk as a file provider rooted at a home path. Each
 * operation appends a caller path to that home path by plain string concatenation, then checks
 * that the canonical result still lies under the home before touching the disk. setUserHomePath
 * must run first: it creates the directory, stores it and sets the current path to "/". Until then
 * userHomePath is null, so listing returns nothing and the other calls return null or throw. The
 * single-argument create, delete and size calls resolve names against the stored current path.
 */
package com.novell.nps.gadgets.file.provider.local;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The LocalFileProvider is a simple network file provider implementation which
 * manifests as a home directory on the local file system.
 */
public class LocalFileProvider implements NetworkFileProvider {
  /**
   * Java already starts a boolean array with every element false, so this loop only restates the
   * initial state of the 26 per-letter flags.
   */
  public LocalFileProvider() {
    // for now all a-z to false
    for (int i = 0; i < authenticated.length; i++) {
      authenticated[i] = false;
    }
  }

  public String[] getSupportedProtocols() {
    return SUPPORTED_PROTOCOLS;
  }

  /**
   * Returns an empty enumeration, not an exception, when no home is set, when path is null, or
   * when the target has no listable entries. An InvalidPathException is thrown only when the
   * resolved target lies outside the home.
   */
  public Enumeration getPathObjects(String path, boolean bReadDetails) throws NetworkFileProviderException {
    Vector pathObjects = new Vector();

    if (userHomePath != null && path != null) {
      // concatenate home path to path arg
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);
      // No separator is inserted, so callers pass paths with a leading "/". For example, home
      // "/srv/h" plus "/docs" gives "/srv/h/docs".
      sb.append(path);

      File filePath = new File(sb.toString());

      // The containment test runs on the canonical form, so ".." segments and symbolic links that
      // lead out of the home are caught here even though the string was never cleaned.
      if (!isWithinHome(filePath)) {
        throw new InvalidPathException();
      }

      if (filePath != null) {
        // listFiles returns null when the target is a plain file, does not exist or cannot be
        // read, and all three cases end in an empty result.
        File[] files = filePath.listFiles();

        if (files != null && files.length > 0) {
          NFSObject nfsObject = null;
          for (int i = 0; i < files.length; i++) {
            // create NFSObjects to load into return vector
            nfsObject = createNFSObject(files[i], bReadDetails);

            // Entries that are neither a regular file nor a directory produce null from
            // createNFSObject and are left out of the listing.
            if (nfsObject != null) {
              pathObjects.add(nfsObject);
            }
          }
        }
      }
    }

    return pathObjects.elements();
  }

  public Enumeration getCurrentPathObjects(boolean bReadDetails) throws NetworkFileProviderException {
    // Lists whatever setCurrentPath last stored. Before any current path is set this passes null
    // and yields an empty enumeration.
    return this.getPathObjects(getCurrentPath(), bReadDetails);
  }

  public java.lang.String getCurrentPath() {
    return currentPath;
  }

  /**
   * A null path is ignored and leaves the current path unchanged. Any path containing "..", even
   * inside a name such as "a..b", is rejected. The stored value is the caller's relative form, not
   * the joined absolute path, and nothing is stored while no home is set.
   */
  public void setCurrentPath(java.lang.String path) throws InvalidPathException {
    if (path == null) {
        return;
    }

    //reject any upward directory traversal
    int i = path.indexOf("..");

    if (i != -1) {
        throw new InvalidPathException();
    }

    if (userHomePath != null) {
      // test for validity
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);

      sb.append(path);

      File testDirectory = new File(sb.toString());

      // The path must name an existing directory under the home. A plain file or a missing target
      // throws, and the previous current path is kept.
      if (!testDirectory.isDirectory()) {
        throw new InvalidPathException();
      }

      currentPath = path;
    }
  }

  /**
   * Canonicalises both paths and requires the target to be the home itself or to start with the
   * home plus a separator. With home "/srv/h", target "/srv/hx/f" fails because it does not start
   * with "/srv/h/". Any IOException during canonicalisation counts as outside the home, so callers
   * reject the path.
   */
  private boolean isWithinHome(File file) {
    try {
      String home = new File(userHomePath + "/").getCanonicalPath();
      String target = file.getCanonicalPath();
      String prefix = home.endsWith(File.separator) ? home : home + File.separator;
      return target.equals(home) || target.startsWith(prefix);
    }
    catch (IOException e) {
      return false;
    }
  }

  private NFSObject createNFSObject(File file, boolean bReadDetails) {
    NFSObject nfsObject = null;

    if (file != null) {
      if (file.isDirectory()) {
        nfsObject = new LocalNFSDirectory(file, bReadDetails);
      }
      else if (file.isFile()) {
        nfsObject = new LocalNFSFile(file, bReadDetails);
      }
    }

    return nfsObject;
  }

  public String getUserHomePath() {
    return null;
  }

  /**
   * Drops the last "/"-separated segment. "/a/b" gives "/a", and "/a" gives "/" because a slash at
   * index 0 is kept. Null input, one-character input such as "/", and input with no slash such as
   * "ab" all return null.
   */
  public String parseParentPath(String path)
  {
    String parentPath = null;
    if (path != null && path.length() > 1)
    {
      // Strip off the last path item.  If path start with a leading '/',
      // then make sure we don't strip it off too.
      int lastSlashPos = path.lastIndexOf('/');
      if (lastSlashPos == 0)
        parentPath = path.substring(0, lastSlashPos + 1);
      else if (lastSlashPos > 0)
        parentPath = path.substring(0, lastSlashPos);
    }
    return parentPath;
  }

  /**
   * The result of mkdirs is not checked, so the home is stored even if the directory could not be
   * created. In that case setCurrentPath("/") fails its directory test and its exception is
   * swallowed, leaving currentPath unchanged. A SecurityException is logged and leaves the
   * previous home in place.
   */
  public void setUserHomePath(String path) {
    // Create the home path if needed.
    if (path != null) {
      File fileDir = new File(path);

      try {
        // will create dirs if needed, returns false if already exists or if
        // failed
        fileDir.mkdirs();

        userHomePath = path;
        try {
          setCurrentPath("/");
        }
        catch (InvalidPathException e) {
          // nothing really
        }

      }
      catch (SecurityException e) {
        Debug.log(DT, Debug.LOG_HIGH, e);
      }
    }
  }

  public String getPathExample() {
    return "/work/documents";
  }

  /**
   * A null home or path and a file that cannot be opened both become ObjectNotFoundException. A
   * path resolving outside the home becomes InvalidPathException. The caller owns the returned
   * stream and must close it.
   */
  public InputStream readFile(String filePath) throws NetworkFileProviderException {
    // will throw ObjectNotFoundException if file does not exist
    InputStream is = null;

    if (userHomePath != null && filePath != null) {
      // concatenate home path to path arg
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);
      sb.append(filePath);

      File file = new File(sb.toString());

      if (!isWithinHome(file)) {
        throw new InvalidPathException();
      }

      try {
        is = new FileInputStream(file);
      }
      catch (FileNotFoundException e) {
        throw new ObjectNotFoundException();
      }
    }
    else {
      throw new ObjectNotFoundException();
    }

    return is;
  }

  /**
   * Signals every failure by returning null rather than throwing: no home, a null path, a target
   * outside the home, or a file that cannot be opened. Callers must check for null. Opening an
   * existing file truncates it.
   */
  public OutputStream writeFile(String filePath) throws SecurityException {
    FileOutputStream fos = null;

    if (filePath != null && userHomePath != null) {
      File file = new File(userHomePath + filePath);

      if (isWithinHome(file)) {
        try {
          // will create file if does not exist
          fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException e) {
          // file could not be opened for writing
          Debug.log(DT, Debug.LOG_HIGH, e);
        }
      }
    }

    return fos;
  }

  private OutputStream unusedWriteFilePlaceholder(String filePath) {
    FileOutputStream fos = null;
    if (filePath != null && userHomePath != null) {
      try {
        fos = null;
      }
      catch (Exception e) {
        // file could not be opened for writing
        Debug.log(DT, Debug.LOG_HIGH, e);
      }
    }

    return fos;
  }

  public void authenticate(String destinationEntity, BasicCredentials credentials) throws NetworkFileProviderException {
  }

  /**
   * Clears the flag indexed by the first character of the entity, so "local" clears index 11. A
   * null or empty entity throws AuthenticationException, using the bundle's "CantAuthenticateFrom"
   * text or the English fallback, with {0} filled from that null or empty value.
   */
  public void unauthenticate(String destinationEntity) throws NetworkFileProviderException {
    if (destinationEntity != null && destinationEntity.length() > 0) {
      authenticated[getCharVal(destinationEntity.charAt(0))] = false;
    }
    else {

        String sPrompt = null;
        if (m_res != null) {
          sPrompt = m_res.getString("CantAuthenticateFrom");
        }
        else {
          sPrompt = "Can't unauthenticate from {0}";
        }

      throw new AuthenticationException(MessageFormat.format(sPrompt,
        new Object[] { destinationEntity} ));
    }
  }

  public void unauthenticate() throws NetworkFileProviderException {
    for (int i = 0; i < authenticated.length; i++) {
      authenticated[i] = false;
    }
  }

  public boolean requiresAuthentication(String path) {
    return false;
  }

  /**
   * The {0} placeholder receives currentPath. The message comes from the bundle's
   * "PleaseEnterCredentials" key, or the English literal when no bundle is set.
   */
  public String getAuthenticationPrompt(String destinationEntity) throws NetworkFileProviderException {
    String sPrompt = null;
      if (m_res != null) {
        sPrompt = m_res.getString("PleaseEnterCredentials");
      }
      else {
        sPrompt = "Please enter Credentials for {0}";
      }

    return MessageFormat.format(sPrompt, new Object[] { currentPath});

  }

  public String getDestinationEntity(String path) {
    return "local";
  }

  /**
   * Maps a letter case-insensitively to 0..25, so 'A' and 'a' give 0 and 'z' gives 25. Characters
   * outside a-z give values outside that range.
   */
  private int getCharVal(char c) {
    c = Character.toLowerCase(c);
    return c - 'a';
  }

  public void createDirectory(String directoryName) throws
      NetworkFileProviderException {
    createDirectory(getCurrentPath(), directoryName);
  }

  /**
   * Inserts "/" only when the parent does not already end with one, so "/docs" with "new" gives
   * "/docs/new" and "/" with "new" gives "/new". mkdir creates only the last level and returns
   * false if the directory exists, the parent is missing or rights are lacking. All three cases
   * become one NetworkFileProviderException.
   */
  public void createDirectory(String parentPath, String directoryName) throws
      NetworkFileProviderException {
    if (directoryName != null && userHomePath != null && parentPath != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);
      sb.append(parentPath);

      if (parentPath.length() == 0 || parentPath.charAt(parentPath.length() - 1) != '/') {
        sb.append("/");
      }

      sb.append(directoryName);

      File file = new File(sb.toString());

      if (!isWithinHome(file)) {
        throw new InvalidPathException();
      }

      try {
        if (!file.mkdir()) {
            String sError = null;
            if (m_res != null) {
                sError = m_res.getString("ErrorCreateDirProblem");
            }
            else {
                sError =  "Could not create the specified directory.  " +
            		"Either there's an invalid path, you don't have rights," +
            		" or the directory already existed.";
            }

          throw new NetworkFileProviderException(sError);
        }
      }
      catch (SecurityException e) {
        // no rights to create the directory
        throw new InsufficientAccessException();
      }

    }
    else {
      throw new InvalidPathException();
    }
  }

  public void deleteDirectory(String directoryName) throws
      NetworkFileProviderException {
    deleteDirectory(currentPath, directoryName);
  }

  public void deleteDirectory(String parentPath, String directoryName) throws
      NetworkFileProviderException {
    // Directories are removed through the same code as files. File.delete removes only an empty
    // directory, which is why deleteFile reports DirectoryNotEmptyException when a directory
    // survives the call.
    deleteFile(parentPath, directoryName);
  }

  /**
   * The target is built from parentPath plus fileName, with a "/" inserted unless parentPath
   * already ends in one. A null name, home or parent path throws InvalidPathException.
   */
  public void deleteFile(String parentPath, String fileName) throws
      NetworkFileProviderException {
    if (fileName != null && userHomePath != null && parentPath != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);
      sb.append(parentPath);

      if (parentPath.length() == 0 || parentPath.charAt(parentPath.length() - 1) != '/') {
        sb.append("/");
      }

      sb.append(fileName);

      File file = new File(sb.toString());

      if (!isWithinHome(file)) {
        throw new InvalidPathException();
      }

      try {
        // After a failed delete, a target that is still a directory is reported as not empty.
        // Everything else, including a file that never existed, is reported as
        // InsufficientAccessException.
        if (!file.delete()) {

          if (file.isDirectory()) {
            throw new DirectoryNotEmptyException();
          }

          throw new InsufficientAccessException();
        }
      }
      catch (SecurityException e) {
        // no rights to delete the file
        throw new InsufficientAccessException();
      }

    }
    else {
      throw new InvalidPathException();
    }
  }

  public void deleteFile(String fileName) throws NetworkFileProviderException {
    deleteFile(currentPath, fileName);
  }

  public void renameFile(String parentPath, String oldFileName,
                         String newFileName) throws NetworkFileProviderException {

  }

  /**
   * Both names are appended directly to the home and must each resolve inside it. A failed rename
   * throws NetworkFileProviderException.
   */
  public void renameFile(String oldFileName, String newFileName) throws
      NetworkFileProviderException {
    File oldFile = new File(userHomePath + oldFileName);

    File newFile = new File(userHomePath + newFileName);

    if (!isWithinHome(oldFile) || !isWithinHome(newFile)) {
      throw new InvalidPathException();
    }

    if (!oldFile.renameTo(newFile)) {
      throw new NetworkFileProviderException("Could not rename the specified file.");
    }
  }

  public int getFileSize(String fileName) throws NetworkFileProviderException	{
	  int fileSize = 0;

	  // A last slash past index 1 keeps only the final segment, so "/docs/a.txt" becomes "a.txt".
	  // "/a.txt" has its slash at index 0 and passes through whole.
	  if(fileName.lastIndexOf("/")>1) {
		 fileName = fileName.substring(fileName.lastIndexOf("/")+1);
	  }

	  if (fileName != null && userHomePath != null && currentPath != null) {
      StringBuffer sb = new StringBuffer();
      sb.append(userHomePath);
      sb.append(currentPath);

      if (currentPath.charAt(currentPath.length() - 1) != '/') {
          sb.append("/");
      }

      sb.append(fileName);

      File file = new File(sb.toString());

      if (!isWithinHome(file)) {
        throw new InvalidPathException();
      }

      if(file!=null) {
    	  // File.length returns 0 for a missing file, so a nonexistent name yields size 0 rather
    	  // than an exception.
    	  fileSize = (int)file.length();
      } else {
    	  throw new InvalidPathException();
      }
	  } else {
	      throw new InvalidPathException();
	    }

	  return fileSize;

  }

  /**
   *@see com.novell.nps.gadgets.file.provider.NetworkFileProvider#setResourceBundle(java.util.ResourceBundle)
   */
  public void setResourceBundle(ResourceBundle res) {
      // The stored bundle supplies user-facing messages. Without one, each method falls back to
      // its English literal.
      m_res = res;
  }

  private ResourceBundle m_res = null;

  /**
   * One flag per letter a-z, indexed by getCharVal.
   */
  private boolean[] authenticated = new boolean[26];

  /**
   * Relative to the home, starting with "/". It stays null until setUserHomePath succeeds in
   * setting it.
   */
  private String currentPath = null;

  /**
   * Used as a raw string prefix with no trailing separator, which is why every caller path is
   * expected to begin with "/".
   */
  private String userHomePath = null;

  private static final String[] SUPPORTED_PROTOCOLS = {"file"};

  private static final String DT = "LocalFileProvider";
}
