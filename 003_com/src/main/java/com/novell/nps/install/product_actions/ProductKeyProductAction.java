/*
 * Holds installer settings for the portal as bean properties and, at install time, writes them to
 * a product descriptor file of quoted key=value lines. The installer or a ProductService sets the
 * properties. install() then merges the configured version with the portal's built-in version,
 * resolves the install location in the current system's form and passes every value to
 * writeProductKeySettings. That method picks the file's directory from the OS type and records the
 * written path in productKeyFile. The install location is recomputed on each read from the
 * installer's absolute location and the stored directory type, which the static helpers set just
 * before reading it. parseProductKeyLine splits one line of that file back into key and value, and
 * build packs the classes and archives the action needs.
 */
package com.novell.nps.install.product_actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.service.product.ProductService;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.panels._SystemPanel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**

	ProductKeyProductAction
		- variables necessary for product key file generation
	all values and parameters can be set individually
	the values are written to the product descriptor file at install time
*/
public class ProductKeyProductAction extends ProductAction {
	// unique identifier for this bean for use in xml files
	public static final String BEAN_ID = "ProductKeyProductAction_beanId";
	// name of product descriptor file
	public static final String NPS_PRODUCT_FILENAME = "nps.pdt";
	// default values for NPS
	private static final String NPS_DESCRIPTION = "Novell Portal Services";
	/**
	 * install() writes this unchanged as the NPSKey value, just as NPS_DESCRIPTION above becomes
	 * the NPSDescription value.
	 */
	private static final String NPS_KEY = "NPS";
	// default locations for product descriptor file
	public static final String NPS_LINUX_PATH = "/usr";
	/**
	 * osType 1 selects this path in writeProductKeySettings; on a Windows machine it is first
	 * rewritten as a UNC path through the web server address.
	 */
	public static final String NPS_NETWARE_PATH = "SYS:system";
	/**
	 * osType 3 selects this path and osType 4 selects NPS_LINUX_PATH; both hold the same
	 * directory, so the two types write the same file.
	 */
	public static final String NPS_SOLARIS_PATH = "/usr";
	public static final String NPS_WINDOWS_PATH_OLD = "\\C$";
	/**
	 * Used for every osType other than 1, 3 and 4, including the field default 0.
	 */
	public static final String NPS_WINDOWS_PATH = "C:";
	// version of portal
	public static final String PROP_PRODUCT_VERSION = "productVersion"; // setable, default version
	/**
	 * Read-only in effect, because setVersion ignores its argument and getVersion derives the
	 * result from productVersion.
	 */
	public static final String PROP_VERSION = "version"; // current version

	/**
	 * Only stored and returned here; no value derived from it reaches the product file.
	 */
	public static final String PROP_UPGRADE_VERSION = "upgradeVersion";
	/**
	 * Setting this property before reading installDirectory chooses the form getInstallDirectory
	 * converts to, and the static getInstallDirectory helpers rely on that order.
	 */
	public static final String PROP_INSTALL_DIRECTORY_TYPE = "installDirectoryType";
	/**
	 * Backed by no field; every read recomputes it from the installer's absolute install location.
	 */
	public static final String PROP_INSTALL_DIRECTORY = "installDirectory";
	
	// variables for accessing the values
	public static final String PROP_OEM_DIRECTORY = "OEMDirectory";
	public static final String PROP_WEBACCESS_DIRECTORY = "webAccessDirectory";

	// variables for writing the values to the product descriptor file
	public static final String NPS_PRODUCT_VERSION = "NPSVersion";
	/**
	 * The NPS_PRODUCT_ keys are the left-hand sides of the lines writeProductKeySettings writes,
	 * and parseProductKeyLine returns them as element 0 of its result.
	 */
	public static final String NPS_PRODUCT_DESCRIPTION = "NPSDescription";
	public static final String NPS_PRODUCT_KEY = "NPSKey";
	public static final String NPS_PRODUCT_VER_INFO = "NPSVerInfo";
	public static final String NPS_PRODUCT_DIR = "NPSDir";
	/**
	 * PROP_ names that have no matching NPS_ key, such as this one, have no line in the product
	 * file.
	 */
	public static final String PROP_PRODUCT_PUBLIC_USER = "publicUserDN";
	public static final String PROP_PRODUCT_PUBLIC_PASSWORD = "publicUserPassword";
	/**
	 * writeProductKeySettings sets this property to the absolute path of the file it has just
	 * written.
	 */
	public static final String PROP_PRODUCT_KEY_FILE = "productKeyFile";
	public static final String PROP_UPGRADE_KEY_FILE = "upgradeKeyFile";
	public static final String PROP_PRODUCT_USER_CONTEXTS = "userContexts";
	
	public static final String NPS_PRODUCT_OS = "NPSOS";
	public static final String PROP_PRODUCT_OS = "OSType";
	public static final String NPS_PRODUCT_PCO = "NPSPCO";
	public static final String PROP_PRODUCT_PCO = "PCODN";
	/**
	 * The NPSSeed line carries the PCOPassword value, passed through install() as sSeed.
	 */
	public static final String NPS_PRODUCT_SEED = "NPSSeed";
	public static final String PROP_PRODUCT_SEED = "PCOPassword";
	public static final String NPS_PRODUCT_PORTAL_SSL = "NPSPortalSSL";
	public static final String PROP_PRODUCT_PORTAL_SSL = "portalSSL";
	public static final String NPS_PRODUCT_WEB_SERVER_TYPE = "NPSWebServerType";
	public static final String PROP_PRODUCT_WEB_SERVER_TYPE = "WSType";
	public static final String NPS_PRODUCT_WEB_SERVER_PROTOCOL = "NPSWebServerProtocol";
	public static final String PROP_PRODUCT_WEB_SERVER_PROTOCOL = "WSProtocol";
	public static final String NPS_PRODUCT_WEB_SERVER_ADDRESS = "NPSWebServerAddress";
	public static final String PROP_PRODUCT_WEB_SERVER_ADDRESS = "WSAddress";
	public static final String NPS_PRODUCT_WEB_SERVER_PORT = "NPSWebServerPort";
	public static final String PROP_PRODUCT_WEB_SERVER_PORT = "WSPort";
	public static final String NPS_PRODUCT_WEB_APP_SERVER_TYPE = "NPSWebAppServerType";
	public static final String PROP_PRODUCT_WEB_APP_SERVER_TYPE = "WASType";
	public static final String NPS_PRODUCT_LDAP_DIR = "NPSLDAPDir";
	public static final String PROP_PRODUCT_LDAP_DIR = "LDAPDirectory";
	public static final String NPS_PRODUCT_LDAP_INSTALL_PORT = "NPSLDAPInstallPort";
	public static final String PROP_PRODUCT_LDAP_INSTALL_PORT = "LDAPInstallPort";
	public static final String NPS_PRODUCT_ALIAS = "NPSAlias";
	public static final String PROP_PRODUCT_ALIAS = "publishAlias";
	public static final String PROP_PRODUCT_CONFIG_FILE = "configFile";
	public static final String PROP_PRODUCT_CONFIG_DIR = "configDir";
	public static final String PROP_PRODUCT_PUBLISH_DIR = "publishDir";
	public static final String NPS_PRODUCT_PORTAL_DIR = "NPSPortalDir";
	public static final String PROP_PRODUCT_PORTAL_DIR = "PortalDirectory";
	public static final String NPS_PRODUCT_LDAP_USER_PORT = "NPSLDAPUserPort";
	public static final String PROP_PRODUCT_LDAP_USER_PORT = "LDAPUserPort";
	public static final String NPS_PRODUCT_INSTALL_SSL = "NPSInstallSSL";
	public static final String PROP_PRODUCT_INSTALL_SSL = "InstallSSL";
	public static final String NPS_PRODUCT_ENABLE_COMMUNITIES = "NPSEnableCommunities";
	public static final String PROP_PRODUCT_ENABLE_COMMUNITIES = "enableCommunities";
	public static final String NPS_PRODUCT_COMMUNITIES_CONTEXT = "NPSCommunitiesContext";
	public static final String PROP_PRODUCT_COMMUNITIES_CONTEXT = "communitiesContext";
	public static final String NPS_PRODUCT_COMMUNITY_PAGE_NAME = "NPSCommunityPageName";
	public static final String PROP_PRODUCT_COMMUNITY_PAGE_NAME = "communityPageName";
	
	/**
	 * Backs p_bRunTime, which only its own getter and setter touch.
	 */
	public static final String PROP_PRODUCT_RUNTIME = "runTime";
	

	// private variables for storing values
	private String p_sProductVersion = null;
	private String p_sUpgradeVersion = null;
	/**
	 * -1 keeps the install location in the current system's form. getInstallDirectory converts
	 * only for types 1, 3 or 4, and only when running on Windows.
	 */
	private int p_iInstallDirectoryType = -1;
	private String p_sOEMDirectory = null;
	private String p_sWebAccessDirectory = null;

	/**
	 * 0 falls to the default branch of writeProductKeySettings, so the product file goes under
	 * NPS_WINDOWS_PATH until setOSType changes it.
	 */
	private int p_iOSType = 0;
	/**
	 * Written unchanged as NPSPCO; an unset value appears as the text null.
	 */
	private String p_sPCODN = null;
	private String p_sPCOPassword = null;
	/**
	 * Defaults to true, so NPSPortalSSL is written as true unless setPortalSSL changes it.
	 */
	boolean p_bPortalSSL = true;
	private String p_sWebServerProtocol = null;
	/**
	 * Written through Integer.toString as NPSWebServerType; it stays 0 unless set.
	 */
	private int p_iWebServerType = 0;
	private String p_sWebServerAddress = null;
	/**
	 * Ports are kept as strings and written verbatim, with no numeric check.
	 */
	private String p_sWebServerPort = null;
	private int p_iWebAppServerType = 0;
	private String p_sLDAPDirectory = null;
	private String p_sLDAPInstallPort = null;
	private String p_sPublishAlias = null;
	/**
	 * Written as NPSPortalDir; "nps" applies when nothing is set.
	 */
	private String p_sPortalDir = "nps";
	/**
	 * Written as NPSLDAPUserPort; "389" applies when nothing is set.
	 */
	private String p_sLDAPUserPort = "389";
	/**
	 * Defaults to false, unlike p_bPortalSSL, so NPSInstallSSL is false unless set.
	 */
	boolean p_bInstallSSL = false;
	

	// not written to the product file
	private String p_sPublicUserDN = null;
	private String p_sPublicUserPassword = null;
	private String p_sProductKeyFile = null;
	private String p_sUpgradeKeyFile = null;
	/**
	 * The setter stores the caller's array reference and the getter returns that same reference,
	 * so changes to the array show through the bean.
	 */
	private String[] p_saUserContexts = null;

	/**
	 * configFile, configDir and publishDir are only stored and returned here.
	 */
	private String p_sConfigFile = null;
	private String p_sConfigDir = null;
	private String p_sPublishDir = null;
	
	/**
	 * Written as NPSEnableCommunities, which is false unless set.
	 */
	private boolean p_bEnableCommunities = false;
	private String p_sCommunitiesContext = null;
	private String p_sCommunityPageName = null;
	
	boolean p_bRunTime = false;

	/**
		constructor
	*/
	public ProductKeyProductAction() {
		// The bean id is the key that product.xml lookups, such as the static getInstallDirectory
		// helpers, use to reach this action.
		setBeanId( BEAN_ID );
	}

	/**
	*		part of the product bean
		get current product version
		@returns current product version
	*/
	public String getProductVersion() {
		return( p_sProductVersion );
	}
	/**
	*		part of the product bean
		set product version, typically done at startup
		@param productVersion - productVersion of the portal
	*/
	public void setProductVersion( String sProductVersion ) {
		p_sProductVersion = sProductVersion;
	}

	/**
		stub so that version is a read/write bean property;
		the value passed in is ignored
	*/
	public void setVersion( String sVersion ) {
	}

	/**
		get version of product
		@returns product version
	*/
	public String getVersion() {
		// When productVersion is empty, the result is entirely the portal's built-in version.
		NPSVersion ver = new NPSVersion(p_sProductVersion);
		NPSVersion npsver = NPSVersion.getPortalVersion();
		// combine default version info with passed in version info
		if (ver.isEmpty())
			ver = npsver;
		else
		{
			// A zero revision counts as unset and takes the portal's revision, while the caller's
			// other parts are kept.
			if (0 == ver.getRevision())
			{
				int iRev = npsver.getRevision();
				ver.setRevision(iRev);
			}
			// An empty information string is filled from the portal version in the same way; a
			// non-empty one is kept as given.
			if (0 >= ver.getInformation().length())
			{
				String sInfo = npsver.getInformation();
				ver.setInformation(sInfo);
			}
		}
		// The merged version's own string form is returned, and install() parses it again to split
		// out the numeric part and the information part.
		return( ver.toString() );
	}

	/**
		get upgradeVersion which is the version installed, if any.
		@returns upgradeVersion
	*/
	public String getUpgradeVersion() {
		return( p_sUpgradeVersion );
	}
	/**
		set upgradeVersion
	*/
	public void setUpgradeVersion( String sUpgradeVersion ) {
		p_sUpgradeVersion = sUpgradeVersion;
	}

	/**
		get installDirectoryType which is conversion of main install location
		@returns installDirectoryType
	*/
	public int getInstallDirectoryType() {
		// Stays -1 until set, and getCurrentInstallDirectory resets it to -1.
		return( p_iInstallDirectoryType );
	}
	/**
		set installDirectoryType
	*/
	public void setInstallDirectoryType( int iInstallDirectoryType ) {
		// Takes effect on the next getInstallDirectory call; nothing is converted at the moment it
		// is set.
		p_iInstallDirectoryType = iInstallDirectoryType;
	}
	/**
		get installDirectory which is main install location
		converted to a common format.
		or if the install type passed in matches this machine type or
		is of the format of this machine type then return as-is
		@returns installDirectory
	*/
	public String getInstallDirectory() {
	  	// The location is resolved fresh from the installer's absoluteInstallLocation property on
	  	// each call, so no result is cached.
	  	String sDirectory = resolveString("$P(absoluteInstallLocation)");
	  	sDirectory = sDirectory.trim();
	  	int iInstallDirectoryType = getInstallDirectoryType();
	  	// Type -1 means no conversion. Any other type is converted only on Windows, so on other
	  	// systems only the trim and the trailing-separator step apply.
	  	boolean bNormal = ( -1 == iInstallDirectoryType )?true:false;
	  	if ( !bNormal && ( JRVUtilities.isWindows() ) ) {
	  		// no drive letter means a UNC path, otherwise a mapped drive
	  		bNormal = ( 0 > sDirectory.indexOf( ":" ) )?true:false;
	  		if ( bNormal ) {
	  			// Type 1 converts to NetWare form and types 3 and 4 to NFS form; any other type
	  			// leaves the location as it is.
	  			if ( 1 == iInstallDirectoryType ) {
	  				sDirectory = JRVUtilities.UNCtoNetWare( sDirectory );
	  			}
	  			else if ( ( 3 == iInstallDirectoryType )
	  				|| ( 4 == iInstallDirectoryType )
	  			) {
	  	  			sDirectory = JRVUtilities.UNCtoNFS( sDirectory );
	  			}
	  		}
	  		else {
	  			// A location containing a colon takes the MAPto converters instead, with the same
	  			// choice of type.
	  			if ( 1 == iInstallDirectoryType ) {
	  				sDirectory = JRVUtilities.MAPtoNetWare( sDirectory );
	  			}
	  			else if ( ( 3 == iInstallDirectoryType )
	  				|| ( 4 == iInstallDirectoryType )
	  			) {
	  				sDirectory = JRVUtilities.MAPtoNFS( sDirectory );
	  			}
	  		}
	  	}
	  	// do not leave with a trailing path separator
	  	char c1 = sDirectory.charAt( sDirectory.length() - 1 );
	  	// Only one trailing separator is removed, so C:\nps\ becomes C:\nps. The step reads the
	  	// last character, so it needs a non-empty location.
	  	if ( ( '/' == c1 ) || ( '\\' == c1 ) ) {
	  		sDirectory = sDirectory.substring( 0, sDirectory.length() - 1 );
	  	}
		return( sDirectory );
	}
	// stub, installDirectory is computed and cannot be set
	public void setInstallDirectory( String sInstallDirectory ) {
	}
	/**
		force the reload of the main install location type
		from -1, which is the current system type
		@returns main install location
	*/
	public String getCurrentInstallDirectory() {
		// The reset lasts: later getInstallDirectory calls on this bean also return the
		// unconverted form until another type is set.
		setInstallDirectoryType( -1 );
		return( getInstallDirectory() );
	}
	/**
		get OEMDirectory
	*/
	public String getOEMDirectory() {
		return( p_sOEMDirectory );
	}
	/**
		set OEMDirectory
	*/
	public void setOEMDirectory( String sOEMDirectory ) {
		p_sOEMDirectory = sOEMDirectory;
	}
	/**
		get WebAccessDirectory
	*/
	public String getWebAccessDirectory() {
		return( p_sWebAccessDirectory );
	}
	/**
		set WebAccessDirectory
	*/
	public void setWebAccessDirectory( String sWebAccessDirectory ) {
		p_sWebAccessDirectory = sWebAccessDirectory;
	}





	/**
		get integer equivalent of os type
		@returns integer equivalent of os type
	*/
	public int getOSType() {
		return( p_iOSType );
	}
	/**
		set integer equivalent of os type
		@param integer equivalent of os type
	*/
	public void setOSType( int iOSType ) {
		p_iOSType = iOSType;
	}

	/**
		get PCO name, fully distinguished
		@returns PCO name
	*/
	public String getPCODN() {
		return( p_sPCODN );
	}
	/**
		set PCO name
		@param PCO name
	*/
	public void setPCODN( String sPCODN ) {
		p_sPCODN = sPCODN;
	}

	/**
		get PCO password
		@returns PCO password
	*/
	public String getPCOPassword() {
		return( p_sPCOPassword );
	}
	/**
		set PCO password
		@param PCO password
	*/
	public void setPCOPassword( String sPCOPassword ) {
		p_sPCOPassword = sPCOPassword;
	}

	/**
		get PortalSSL or if property not loaded 
		a default value
		@returns true if using ssl for the portal
	*/
	public boolean getPortalSSL() {
		return( p_bPortalSSL );
	}
	/**
		set PortalSSL
		@param isSSL
	*/
	public void setPortalSSL( boolean isSSL ) {
		p_bPortalSSL = isSSL;
	}

	/**
		get web server protocol, typically HTTP or HTTPS
		@returns server protocol
	*/
	public String getWSProtocol() {
		return( p_sWebServerProtocol );
	}
	/**
		set web server protocol
		@param server protocol
	*/
	public void setWSProtocol( String sWebServerProtocol ) {
		p_sWebServerProtocol = sWebServerProtocol;
	}

	/**
		get integer equivalent of web server type
		@returns integer equivalent of the web server type
	*/
	public int getWSType() {
		return( p_iWebServerType );
	}
	/**
		set integer equivalent of the web server type
		@param integer equivalent of the web server type
	*/
	public void setWSType( int iWebServerType ) {
		p_iWebServerType = iWebServerType;
	}

	/**
		get web server address, or DNS name or IP address
		@returns server address
	*/
	public String getWSAddress() {
		return( p_sWebServerAddress );
	}
	/**
		set web server address
		@param server address
	*/
	public void setWSAddress( String sWebServerAddress ) {
		p_sWebServerAddress = sWebServerAddress;
	}

	/**
		get server's port number
		@returns port number
	*/
	public String getWSPort() {
		return( p_sWebServerPort );
	}
	/**
		set server's port number
		@param port number
	*/
	public void setWSPort( String sWebServerPort ) {
		p_sWebServerPort = sWebServerPort;
	}

	/**
		get integer equivalent of web application server type
		@returns integer equivalent of the web application server type
	*/
	public int getWASType() {
		return( p_iWebAppServerType );
	}
	/**
		set integer equivalent of the web application server type
		@param integer equivalent of the web application server type
	*/
	public void setWASType( int iWebAppServerType ) {
		p_iWebAppServerType = iWebAppServerType;
	}

	/**
		get LDAP Directory
		@returns LDAP Directory
	*/
	public String getLDAPDirectory() {
		return( p_sLDAPDirectory );
	}
	/**
		set LDAP Directory
		@param sLDAPDir
	*/
	public void setLDAPDirectory( String sLDAPDir ) {
		p_sLDAPDirectory = sLDAPDir;
	}

	/**
		get LDAP Install Port
		@returns LDAP install port
	*/
	public String getLDAPInstallPort() {
		return( p_sLDAPInstallPort );
	}
	/**
		set LDAP Install Port
		@param sLDAPInstallPort
	*/
	public void setLDAPInstallPort( String sLDAPInstallPort ) {
		p_sLDAPInstallPort = sLDAPInstallPort;
	}

	/**
		get publish Alias, the portal directory where no panel set one
		@returns publish Alias
	*/
	public String getPublishAlias() {
		return( null == p_sPublishAlias ? p_sPortalDir : p_sPublishAlias );
	}
	/**
		set publish Alias
		@param sPublishAlias
	*/
	public void setPublishAlias( String sPublishAlias ) {
		p_sPublishAlias = sPublishAlias;
	}

	/**
		get Portal directory, "nps" by default
		@returns PortalDir
	*/
	public String getPortalDirectory() {
		return( p_sPortalDir );
	}
	/**
		set Portal directory
		@param PortalDir
	*/
	public void setPortalDirectory( String sPortalDir ) {
		p_sPortalDir = sPortalDir;
	}

	/**
		get LDAP User Port, "389" by default
		@returns LDAP User Port
	*/
	public String getLDAPUserPort() {
		return( p_sLDAPUserPort );
	}
	/**
		set LDAP User Port
		@param sLDAPUserPort
	*/
	public void setLDAPUserPort( String sLDAPUserPort ) {
		p_sLDAPUserPort = sLDAPUserPort;
	}

	/**
		get InstallSSL, or if property not loaded 
		a default value
		@returns true if using ssl for the install
	*/
	public boolean getInstallSSL() {
		return( p_bInstallSSL );
	}
	/**
		set InstallSSL
		@param isSSL
	*/
	public void setInstallSSL( boolean isSSL ) {
		p_bInstallSSL = isSSL;
	}

	/**
		get PublicUserDN
		@returns PublicUserDN
	*/
	public String getPublicUserDN() {
		return( p_sPublicUserDN );
	}
	/**
		set PublicUserDN
		@param sPublicUserDN
	*/
	public void setPublicUserDN( String sPublicUserDN ) {
		p_sPublicUserDN = sPublicUserDN;
	}

	/**
		get PublicUserPassword
		@returns PublicUserPassword
	*/
	public String getPublicUserPassword() {
		return( p_sPublicUserPassword );
	}
	/**
		set PublicUserPassword
		@param sPublicUserPassword
	*/
	public void setPublicUserPassword( String sPublicUserPassword ) {
		p_sPublicUserPassword = sPublicUserPassword;
	}

	/**
		get ProductKeyFile
		@returns ProductKeyFile
	*/
	public String getProductKeyFile() {
		return( p_sProductKeyFile );
	}
	/**
		set ProductKeyFile, an empty name is stored as null
		@param sProductKeyFile
	*/
	public void setProductKeyFile( String sProductKeyFile ) {
		// Null passes through unchanged, so a missing name and an empty name both read back as
		// null afterwards.
		if ( ( null != sProductKeyFile ) && ( 0 >= sProductKeyFile.length() ) ) {
			sProductKeyFile = null;
		}
		p_sProductKeyFile = sProductKeyFile;
	}

	/**
		get UpgradeKeyFile
		@returns UpgradeKeyFile
	*/
	public String getUpgradeKeyFile() {
		return( p_sUpgradeKeyFile );
	}
	/**
		set UpgradeKeyFile, an empty name is stored as null
		@param sUpgradeKeyFile
	*/
	public void setUpgradeKeyFile( String sUpgradeKeyFile ) {
		// Same rule as setProductKeyFile: an empty string becomes null and null stays null.
		if ( ( null != sUpgradeKeyFile ) && ( 0 >= sUpgradeKeyFile.length() ) ) {
			sUpgradeKeyFile = null;
		}
		p_sUpgradeKeyFile = sUpgradeKeyFile;
	}

	/**
		get UserContexts
		@returns UserContexts
	*/
	public String[] getUserContexts() {
		return( p_saUserContexts );
	}
	/**
		set UserContexts
		@param saUserContexts
	*/
	public void setUserContexts( String[] saUserContexts )
	{
		p_saUserContexts = saUserContexts;
	}

	/**
		get ConfigFile
		@returns ConfigFile
	*/
	public String getConfigFile() {
		return( p_sConfigFile );
	}
	/**
		set ConfigFile
		@param sConfigFile
	*/
	public void setConfigFile( String sConfigFile ) {
		p_sConfigFile = sConfigFile;
	}

	/**
		get ConfigDir
		@returns ConfigDir
	*/
	public String getConfigDir() {
		return( p_sConfigDir );
	}
	/**
		set ConfigDir
		@param sConfigDir
	*/
	public void setConfigDir( String sConfigDir ) {
		p_sConfigDir = sConfigDir;
	}

	/**
		get PublishDir
		@returns PublishDir
	*/
	public String getPublishDir() {
		return( p_sPublishDir );
	}
	/**
		set PublishDir
		@param sPublishDir
	*/
	public void setPublishDir( String sPublishDir ) {
		p_sPublishDir = sPublishDir;
	}
	
	/**
		update EnableCommunities
		@param True - enable communities
		@param False - disable communities
	*/
	public void setEnableCommunities( boolean bEnable ) {
		p_bEnableCommunities = bEnable;
	}
	/**
		get EnableCommunities
		@return True - communities enabled
		@return False - communities disabled
	*/
	public boolean getEnableCommunities() {
		return( p_bEnableCommunities );
	}
	
	/**
		get CommunitiesContext
		@returns CommunitiesContext
	*/
	public String getCommunitiesContext() {
		return( p_sCommunitiesContext );
	}
	/**
		set CommunitiesContext
		@param sCommunitiesContext
	*/
	public void setCommunitiesContext( String sCommunitiesContext ) {
		p_sCommunitiesContext = sCommunitiesContext;
	}
	
	/**
		get CommunityPageName
		@returns CommunityPageName
	*/
	public String getCommunityPageName() {
		return( p_sCommunityPageName );
	}
	/**
		set CommunityPageName
		@param sCommunityPageName
	*/
	public void setCommunityPageName( String sCommunityPageName ) {
		p_sCommunityPageName = sCommunityPageName;
	}
	
	/**
		get RunTime
		@return True - runtime
		@return False - Build time
	*/
	public boolean getRunTime() {
		return( p_bRunTime );
	}
	/**
		set RunTime
		@param bRunTime
	*/
	public void setRunTime( boolean bRunTime ) {
		p_bRunTime = bRunTime;
	}

	/**
		install routine
		save the installation values to the product file
		@param oSupport current produce support
	*/
	public void install(ProductActionSupport oSupport) {
		// getVersion already returns the merged version. Wrapping it again splits it into the
		// numeric part for NPSVersion and the information part for NPSVerInfo.
		NPSVersion npsVer = new NPSVersion(getVersion());
		String sVersion = npsVer.getNumericVersion();
		String sDescription = NPS_DESCRIPTION;
		String sKey = NPS_KEY;
		String sVerInfo = npsVer.getInformation();
		// save installation values to product file
		String sDirectory = getCurrentInstallDirectory();
		// getCurrentInstallDirectory resets the directory type to -1 first, so the file always
		// records the location in the current system's form, even if a helper left another type
		// set.
		writeProductKeySettings( 
			sVersion, 
			sDescription, 
			sKey, 
			sVerInfo,
			getOSType(),
			sDirectory,
			getPCODN(),
			getPCOPassword(),
			getPortalSSL(),
			getInstallSSL(),
			getWSProtocol(), 
			getWSType(), 
			getWSAddress(),
			getWSPort(),
			getWASType(),
			getLDAPDirectory(),
			getLDAPInstallPort(),
			getLDAPUserPort(),
			getPublishAlias(),
			getPortalDirectory(),
			getEnableCommunities(),
			getCommunitiesContext(),
			getCommunityPageName());
	}
	/**
		uninstall routine
		nothing is removed
		@param oSupport current produce support
	*/
	public void uninstall(ProductActionSupport oSupport) {
	}
	


	
	
	

	/**
		write the productkey file with given information,
		one quoted "key=value" line per setting
		@param sVersion
		@param sDescription
		@param sKey
		@param sVerInfo - includes build number
		@param osType - selects the location of the product file
		@param sDirectory - install directory for portal
		@param sPCO
		@param sSeed
		@param sWebServerAddress - also used to reach a NetWare server from Windows
	*/
	private void writeProductKeySettings( 
		String sVersion, 
		String sDescription, 
		String sKey, 
		String sVerInfo,
		int osType,
		String sDirectory,
		String sPCO,
		String sSeed,
		boolean isPortalSSL,
		boolean isInstallSSL,
		String sWebServerProtocol,
		int iWebServerType, 
		String sWebServerAddress,
		String sWebServerPort,
		int iWebAppServerType,
		String sLDAPDirectory,
		String sLDAPInstallPort,
		String sLDAPUserPort,
		String sPublishAlias,
		String sPortalDir,
		boolean bEnableCommunities,
		String sCommunitiesContext,
		String sCommunityPageName
	) {
		RandomAccessFile oRAF = null;
		String sPath = null;
		// osType picks only the directory of the product file; the same value is also written to
		// the file as NPSOS.
		switch(osType)
		{
			case 1:
				sPath = NPS_NETWARE_PATH;
				// From a Windows machine the NetWare path becomes a UNC path built with the web
				// server address, so that address must name the NetWare server.
				if ( JRVUtilities.isWindows() ) {
					sPath = JRVUtilities.NetWaretoUNC( sPath, sWebServerAddress );
				}
				break;
			case 3:
				sPath = NPS_SOLARIS_PATH;
				break;
			case 4:
				sPath = NPS_LINUX_PATH;
				break;
			default:
				sPath = NPS_WINDOWS_PATH;
				break;
		}
		// File joins the chosen directory and NPS_PRODUCT_FILENAME with the platform's separator.
		File oFile = new File( sPath, NPS_PRODUCT_FILENAME );
		try {
			// Mode "rw" creates the file if it is absent and otherwise opens the existing file for
			// writing from its start; setLength(0) drops the old file's lines.
			oRAF = new RandomAccessFile( oFile, "rw" );
			oRAF.setLength( 0 );
			// String concatenation writes null values as the text null and booleans as true or
			// false. Each line is wrapped in quotes and ends in CR LF on every platform; for
			// example key NPSKey with value NPS gives "NPSKey=NPS". Only the NPSVerInfo line has a
			// space after its '='.
			String sContents = "\"" + NPS_PRODUCT_VERSION + "=" + sVersion + "\"\r\n"
							+ "\"" + NPS_PRODUCT_DESCRIPTION + "=" + sDescription + "\"\r\n"
							+ "\"" + NPS_PRODUCT_KEY + "=" + sKey + "\"\r\n"
							+ "\"" + NPS_PRODUCT_VER_INFO + "= " + sVerInfo + "\"\r\n"
							+ "\"" + NPS_PRODUCT_OS + "=" + Integer.toString(osType) + "\"\r\n"
							+ "\"" + NPS_PRODUCT_DIR + "=" + sDirectory + "\"\r\n"
							+ "\"" + NPS_PRODUCT_PCO + "=" + sPCO + "\"\r\n"
							+ "\"" + NPS_PRODUCT_SEED + "=" + sSeed + "\"\r\n"
							+ "\"" + NPS_PRODUCT_PORTAL_SSL + "=" + isPortalSSL + "\"\r\n"
							+ "\"" + NPS_PRODUCT_INSTALL_SSL + "=" + isInstallSSL + "\"\r\n"
							+ "\"" + NPS_PRODUCT_WEB_SERVER_TYPE + "=" + Integer.toString(iWebServerType) + "\"\r\n"
							+ "\"" + NPS_PRODUCT_WEB_SERVER_PROTOCOL + "=" + sWebServerProtocol + "\"\r\n"
							+ "\"" + NPS_PRODUCT_WEB_SERVER_ADDRESS + "=" + sWebServerAddress + "\"\r\n"
							+ "\"" + NPS_PRODUCT_WEB_SERVER_PORT + "=" + sWebServerPort + "\"\r\n"
							+ "\"" + NPS_PRODUCT_WEB_APP_SERVER_TYPE + "=" + Integer.toString(iWebAppServerType) + "\"\r\n"
							+ "\"" + NPS_PRODUCT_LDAP_DIR + "=" + sLDAPDirectory + "\"\r\n"
							+ "\"" + NPS_PRODUCT_LDAP_INSTALL_PORT + "=" + sLDAPInstallPort + "\"\r\n"
							+ "\"" + NPS_PRODUCT_LDAP_USER_PORT + "=" + sLDAPUserPort + "\"\r\n"
							+ "\"" + NPS_PRODUCT_ALIAS + "=" + sPublishAlias + "\"\r\n"
							+ "\"" + NPS_PRODUCT_PORTAL_DIR + "=" + sPortalDir + "\"\r\n"
							+ "\"" + NPS_PRODUCT_ENABLE_COMMUNITIES + "=" + bEnableCommunities + "\"\r\n"
							+ "\"" + NPS_PRODUCT_COMMUNITIES_CONTEXT + "=" + sCommunitiesContext + "\"\r\n"
							+ "\"" + NPS_PRODUCT_COMMUNITY_PAGE_NAME + "=" + sCommunityPageName + "\"\r\n";
			// writeBytes keeps only the low eight bits of each char, so characters outside that
			// range are not written as they were.
			oRAF.writeBytes( sContents );
			oRAF.close();
			// Recorded only after a successful write, so productKeyFile names the file just
			// written; on failure it keeps its earlier value.
			setProductKeyFile( oFile.getAbsolutePath() );
		}
		catch( IOException ioe )
		{
			// Both the exception and a readable message are logged, and nothing is rethrown, so
			// install() returns normally either way.
			logEvent( this, "err", ioe );
			logEvent( this, "err", "Error writing NPS product file." );
		}
		finally
		{
			if ( null != oRAF ) {
				try { oRAF.close(); } catch ( IOException e ) { }
			}
		}
	}

	//
	// static helper methods for property retrieval
	//

	/**
	 * force the directory type on the product bean and read back the install directory
	 * @param oPduService
	 * @param iDType
	 * @returns oInstallationDirectory, or null if the properties cannot be accessed
	 */
	public static String getInstallDirectory(ProductService oPduService, int iDType)
	{
		String oInstallationDirectory = null;
		// force directory type, and retrieve installation directory
		try
		{
			// The type must be set before the directory is read, because the installDirectory
			// getter converts according to the stored type. The forced type is not restored
			// afterwards.
			oPduService.setProductBeanProperty( "/product.xml", ProductKeyProductAction.BEAN_ID, ProductKeyProductAction.PROP_INSTALL_DIRECTORY_TYPE, new Integer( iDType ) );
			oInstallationDirectory = (String)oPduService.getProductBeanProperty( "/product.xml", ProductKeyProductAction.BEAN_ID, ProductKeyProductAction.PROP_INSTALL_DIRECTORY );
		}
		catch ( Exception e ) { }
		// If either property call throws, the exception is swallowed and the result stays null.
		return( oInstallationDirectory );
	}
	/**
	 * only calls previous routine with the current system type
	 * @param oPduService
	 * @returns oInstallationDirectory
	 */
	public static String getInstallDirectory(ProductService oPduService) {
		// -1 asks for the location in the current system's form, with no conversion.
		return( getInstallDirectory( oPduService, -1 ) );
	}


	//
	// static helper method for file parsing
	//

	/**
	 * accepts: sKeyValuePair - a quoted "key=value" line of the product file
	 * returns: key and value without the enclosing quotes,
	 * 						both null if no key is found
	 */
	public static String[] parseProductKeyLine( String sKeyValuePair ) {
		String[] oResult = new String[ 2 ];
		// Only the first '=' splits the line, so a value may itself contain '='.
		int i = sKeyValuePair.indexOf( '=' );
		// If there is no '=', or it sits at index 0, both elements stay null. The first and last
		// characters are taken to be quotes and dropped: for "NPSKey=NPS" in quotes, i is 7, the
		// key is characters 1 to 6 and the value runs from 8 to one before the end, giving NPS.
		// The NPSVerInfo value keeps the space written after its '='.
		if ( 0 < i ) {
			oResult[ 0 ] = sKeyValuePair.substring( 1, i );
			oResult[ 1 ] = sKeyValuePair.substring( i+1, sKeyValuePair.length() - 1 );
		}
		return( oResult );
	}



	/**
		build routine
		save classes and archives that will be needed in order 
		for a fresh unzipping to begin
		@param oSupport current produce support
	*/
	public void build(ProductBuilderSupport support) {
		// The superclass build runs first. This class and the classes it needs at install time are
		// then registered, followed by whole archives taken with AllArchiveFilter.
		super.build(support);
		try
		{
	  		support.putClass( getClass().getName() );
	  		support.putClass( _SystemPanel.class.getName() );
	  		support.putClass( JRVUtilities.class.getName() );
	  		support.putArchive( "nps.jar", new AllArchiveFilter() );
	  		support.putArchive( "collections.jar", new AllArchiveFilter() );
	  		support.putArchive( "nxsl.jar", new AllArchiveFilter() );
	  		support.putArchive( "servlet.jar", new AllArchiveFilter() );
	  		support.putArchive( "xp.jar", new AllArchiveFilter() );
	  		support.putArchive( "jsse.jar", new AllArchiveFilter() );
	  		support.putArchive( "ldapbp.jar", new AllArchiveFilter() );
	  		support.putArchive( "novbp.jar", new AllArchiveFilter() );
	  		support.putArchive( "soap.jar", new AllArchiveFilter() );
	  		support.putArchive( "xerces.jar", new AllArchiveFilter() );
		}
		catch ( Exception e )
		{
			// The first failure skips all remaining registrations; one error naming this class is
			// logged and build returns normally.
			support.logEvent( this, "err", "Unable to build " + getClass().getName() );
		}
	}
	

}
