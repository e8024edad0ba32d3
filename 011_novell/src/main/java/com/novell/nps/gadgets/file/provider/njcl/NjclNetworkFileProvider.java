/*
 * Wraps one of two reflectively loaded file provider implementations and forwards every interface
 * call to it. The constructor picks the clientless implementation when the RMI server address
 * property is configured, and the base implementation otherwise. If loading fails, njclProvider
 * stays null and every forwarding method quietly returns null, false or 0, or does nothing,
 * instead of throwing. Only getSupportedProtocols, getPathExample and the static parseFileName are
 * answered here without the delegate. The resource bundle is handed to the delegate both at
 * construction and on each later setResourceBundle call.
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgets.file.provider.NetworkFileProvider;
import com.novell.nps.gadgets.file.provider.NetworkFileProviderException;
import com.novell.service.session.SessionManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * An implementation of the network file provider interface for NetWare.
 */
public class NjclNetworkFileProvider
    implements NetworkFileProvider
{

    public NjclNetworkFileProvider() {

        // use the clientless (RMI-based) Njcl file provider if an RMI server
        // address is configured, otherwise use the base Njcl file provider
        rmiServerAddress = ConfigManager
            .getProperty(CONFIG_SETTING_RMI_SERVER_ADDRESS);

        // get the appropriate Njcl file provider impl
        String providerImplName = null;
        if ( rmiServerAddress != null )
            providerImplName = NJCL_CLIENTLESS_PROVIDER_CLASS_NAME;
        else
            providerImplName = NJCL_BASE_PROVIDER_CLASS_NAME;

        try {
            // The chosen class must be on the classpath and have an accessible no-argument
            // constructor. A class that loads but does not implement NetworkFileProvider raises
            // ClassCastException, which none of the catches below handle.
            Class providerClass = Class.forName( providerImplName );

            // create a new instance of the file provider and hold on to it
            njclProvider = (NetworkFileProvider)providerClass.newInstance();

            // initialize the new provider with the local resource bundle
            njclProvider.setResourceBundle( m_res );
        }
        catch ( ClassNotFoundException e ) {
            // Each load failure is only logged at level 1 under DT. The object is still
            // constructed and degrades to the no-delegate behaviour.
            Debug.log( DT, Debug.LOG_HIGH, e );
        }
        catch ( IllegalAccessException e ) {
            Debug.log( DT, Debug.LOG_HIGH, e );
        }
        catch ( InstantiationException e ) {
            Debug.log( DT, Debug.LOG_HIGH, e );
        }
    }

    public String[] getSupportedProtocols()
    {
        return SUPPORTED_PROTOCOLS;
    }

    /**
     * Without a delegate this returns null, not an empty enumeration, so callers must check for
     * null before iterating.
     */
    public Enumeration getPathObjects( String filePath, boolean bReadDetails )
        throws NetworkFileProviderException
    {
        Enumeration pathObjects = null;
        if ( njclProvider != null )
            pathObjects = njclProvider.getPathObjects( filePath, bReadDetails );

        return pathObjects;
    }

    public Enumeration getCurrentPathObjects( boolean bReadDetails )
        throws NetworkFileProviderException
    {
        Enumeration pathObjects = null;
        if ( njclProvider != null )
            pathObjects = njclProvider.getCurrentPathObjects( bReadDetails );

        return pathObjects;
    }

    public String getCurrentPath()
    {
        String currentPath = null;
        if ( njclProvider != null )
            currentPath = njclProvider.getCurrentPath();

        return currentPath;
    }

    public void setCurrentPath( String filePath )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.setCurrentPath( filePath );
    }

    public String getUserHomePath()
    {
        String userHomePath = null;
        if ( njclProvider != null )
            userHomePath = njclProvider.getUserHomePath();

        return userHomePath;
    }

    public void setUserHomePath( String filePath )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.setUserHomePath( filePath );
    }

    public String parseParentPath( String path )
    {
        String parentPath = null;
        if ( njclProvider != null )
            parentPath = njclProvider.parseParentPath( path );

        return parentPath;
    }

    /**
     * Returns the text after the last "/": "/a/b.txt" gives "b.txt", a string with no slash comes
     * back whole because lastIndexOf gives -1 and the start becomes 0, and "a/" gives "". A null
     * path returns null.
     */
    public static String parseFileName( String path )
    {
        String fileName = null;
        if ( path != null ) {
            try {
                fileName = path.substring( path.lastIndexOf( '/' ) + 1, path
                    .length() );
            }
            catch ( IndexOutOfBoundsException e ) {
                // fileName won't be set
            }
        }

        return fileName;
    }

    // action: getPathExample
    public String getPathExample()
    {
        return PATH_EXAMPLE;
    }

    // action: readFile
    public InputStream readFile( String filePath )
        throws NetworkFileProviderException
    {
        InputStream is = null;
        if ( njclProvider != null )
            is = njclProvider.readFile( filePath );

        return is;
    }

    // action: writeFile
    public OutputStream writeFile( String filePath )
        throws NetworkFileProviderException
    {
        OutputStream os = null;
        if ( njclProvider != null )
            os = njclProvider.writeFile( filePath );

        return os;
    }

    public void authenticate( String destinationEntity, BasicCredentials authenticationObject )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.authenticate( destinationEntity, authenticationObject );
    }

    public void unauthenticate( String destinationEntity )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.unauthenticate( destinationEntity );
    }

    public void unauthenticate()
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.unauthenticate();
    }

    /**
     * Reports false when no delegate loaded, so a caller consulting this before asking for
     * credentials will skip authentication.
     */
    public boolean requiresAuthentication( String action )
    {
        boolean bRequiresAuthentication = false;
        if ( njclProvider != null )
            bRequiresAuthentication = njclProvider.requiresAuthentication( action );

        return bRequiresAuthentication;
    }

    public String getAuthenticationPrompt( String destinationEntity )
        throws NetworkFileProviderException
    {
        String prompt = null;
        if ( njclProvider != null )
            prompt = njclProvider.getAuthenticationPrompt( destinationEntity );

        return prompt;
    }

    public String getDestinationEntity( String action )
        throws NetworkFileProviderException
    {
        String destinationEntity = null;
        if ( njclProvider != null )
            destinationEntity = njclProvider.getDestinationEntity( action );

        return destinationEntity;
    }

    public void createDirectory( String directoryName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.createDirectory( directoryName );
    }

    public void createDirectory( String parentPath, String directoryName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.createDirectory( parentPath, directoryName );
    }

    public void deleteDirectory( String directoryName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.deleteDirectory( directoryName );
    }

    public void deleteDirectory( String parentPath, String directoryName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.deleteDirectory( parentPath, directoryName );
    }

    public void deleteFile( String parentPath, String fileName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.deleteFile( parentPath, fileName );
    }

    public void deleteFile( String fileName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.deleteFile( fileName );
    }

    public void renameFile( String parentPath, String oldFileName,
                            String newFileName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.renameFile( parentPath, oldFileName, newFileName );
    }

    public void renameFile( String oldFileName, String newFileName )
        throws NetworkFileProviderException
    {
        if ( njclProvider != null )
            njclProvider.renameFile( oldFileName, newFileName );
    }

    /**
     * Returns 0 when no delegate loaded, which callers cannot tell apart from an empty file.
     */
    public int getFileSize(String fileName)	throws NetworkFileProviderException
    {
    	int iFileSize = 0;

        if ( njclProvider != null )
        	iFileSize = njclProvider.getFileSize(fileName);

        return iFileSize;
    }

    /**
   	 * Sets the resource bundle file provider implementations should
   	 * use for displaying user messages.
   	 *
   	 * @param res Gadget's resource bundle
   	 */
       public void setResourceBundle(ResourceBundle res)
       {
           // Keeps the bundle and forwards it at once. A delegate created later in the constructor
           // would receive the stored value.
           m_res = res;
           if ( njclProvider != null )
               njclProvider.setResourceBundle( res );
       }


    private ResourceBundle m_res = null;

    // fields
    private String mainTreeName = null;

    private String mainUserName = null;

    private SessionManager resolver = null;

    private Hashtable connections = new Hashtable();

    private Hashtable serverTreeMap = new Hashtable();

    private String currentPath = null;

    /**
     * Protocol name this wrapper reports, regardless of which delegate was loaded.
     */
    private static final String[] SUPPORTED_PROTOCOLS =
        {
            "njcl"
        };

    private static final String PATH_EXAMPLE =
        "//MyNetWareServer/Data/users/jdoe/documents";

    private static final String DT = "NjclNetworkFileProvider";

    /**
     * Public configuration key read once in the constructor. Changing it after construction has no
     * effect on an existing instance.
     */
    public static final String CONFIG_SETTING_RMI_SERVER_ADDRESS =
        "com.novell.nps.gadgets.file.provider.njcl.RMIServerAddress";
    private String rmiServerAddress = null;

    private static String FULL_DISTINGUISHED_IDS[] =
        {
            "cn=", "ou=", "o=", "c=", "l=", "dc=", "st=", "street=", "uid=" };

    private static String SPACE_ARRAY[] =
        { " " };

    private static String USERNAME_ATTR_ARRAY[] =
        { "USER_NAME" };

    private static final String treeNameAttr[] =
        {
            "TREE_NAME"
        };

    // njclProvider holds the NjclBaseNetworkFileProvider or NjclClientlessNetworkFileProvider
    // instance that we should delegate the method calls to.
    private NetworkFileProvider njclProvider = null;

    /**
     * Fully qualified name handed to Class.forName. If the class is moved or renamed, loading
     * fails and the failure is only logged.
     */
    private static final String NJCL_BASE_PROVIDER_CLASS_NAME =
        "com.novell.nps.gadgets.file.provider.njcl.NjclBaseNetworkFileProvider";
    /**
     * Loaded instead of the base class whenever the RMI server address property is present.
     */
    private static final String NJCL_CLIENTLESS_PROVIDER_CLASS_NAME =
        "com.novell.nps.gadgets.file.provider.njcl.NjclClientlessNetworkFileProvider";
}
