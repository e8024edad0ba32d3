/*
 * Unpacks a gadget package archive into a web application tree and registers the gadget in the
 * portal directory. The constructor parses GadgetSetup.xml into setupConfig, which the getGadget
 * accessors read from. installGadget extracts the files through unZip. There, extractEntry picks a
 * target folder and extractWithin checks the target before extractFile writes it. installGadget
 * then builds or loads a GadgetConfig, adds the package location and runs an optional install
 * class. Each method that reads the archive reopens the shared zipFile field, so extractFile works
 * only while unZip holds it open.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstall;
import com.novell.nps.i18n.XliffUtil;
import com.novell.nps.tools.NPSClassLoader;
import com.novell.xml.parser.SAXParserImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UnZipGadget
{
	public UnZipGadget( String path ) throws java.io.IOException
	{
		currentPackage = path;
		setupConfig = getGadgetSetupConfig();
	}
	
	/* Additional paths for loading install classes. */
	public void addAdditionalPaths( String path )
	{
		// Once any path is added, installGadget loads the install class through an NPSClassLoader
		// over these paths instead of Class.forName.
		m_vPaths.add(path);
	}
	
	public Enumeration getAdditionalPaths()
	{
		return m_vPaths.elements();
	}
	
	/**
	 * Must run while unZip has zipFile open; every failure is logged and passed on, so the
	 * install fails instead of leaving missing or truncated files.
	 */
	public void extractFile( ZipEntry zipEntry, String name) throws IOException
	{
		try
		{
			File  outputFile = null;
			try
			{
				outputFile = new File(name);
			}
			catch( NullPointerException e )
			{
			}
// Names ending in '/' are directories; everything else is written out as a file.
				if( name.lastIndexOf("/") != name.length()-1 )
				{
					FileOutputStream fOut = null;
					try
					{
						fOut = new FileOutputStream( outputFile );
					}
					catch ( Exception e )
					{
						// The first open fails when parent folders are missing; they are created
						// and the open is retried once, and a second failure reaches the outer
						// catch.
						new File( outputFile.getParent() ).mkdirs();
						fOut =  new FileOutputStream( outputFile );
					}

					try
					{
					InputStream is = zipFile.getInputStream( zipEntry );
					byte [] buffer = new byte[10240];
					int iNumBytes = is.read(buffer);
					while( iNumBytes != -1 )
					{
						fOut.write( buffer, 0, iNumBytes );
						iNumBytes = is.read(buffer);
					}
					}
					finally
					{
					fOut.close();
					}
					fOut.flush();
				}
				else
				{
					outputFile.mkdirs();
				}
		}
		catch ( Exception e )
		{
			Debug.log( "UnZipGadget", 1, e );
			throw e;
		}
	}	
	
	/**
	 * Drops the "src/" prefix that extractEntry matched and rebases the rest, so "src/a/B.class"
	 * with "/w/classes" becomes "/w/classes/a/B.class"; backslashes become slashes after joining.
	 */
	public void extractGadget( ZipEntry zipEntry, String gadgetsDir ) throws IOException
	{
		String fileName = zipEntry.getName();
		fileName = fileName.substring(4);
		fileName = gadgetsDir+"/"+fileName;	
		fileName = fileName.replace('\\','/');

		extractWithin( zipEntry, gadgetsDir, fileName );
	}
	
	/**
	 * Drops "bin/lib" and appends the rest with no added separator: "bin/lib/x.jar" leaves
	 * "/x.jar", so "/w/lib" gives "/w/lib/x.jar".
	 */
	public void extractJar( ZipEntry zipEntry, String libDir ) throws IOException
	{
		String fileName = zipEntry.getName();
		fileName = fileName.substring( '/' == fileName.charAt(0) ? 8 : 7 );
		fileName = libDir +fileName;	
		fileName = fileName.replace('\\','/');

		extractWithin( zipEntry, libDir, fileName );
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so a name like
	 * "src/../../x" whose target lands outside baseDir is logged and skipped. The separator is
	 * added to the base first, so a sibling such as "/w/classes2" doesn't pass as inside
	 * "/w/classes".
	 */
	private void extractWithin( ZipEntry zipEntry, String baseDir, String fileName ) throws IOException
	{
		try
		{
			String base = new File( baseDir ).getCanonicalPath();
			String target = new File( fileName ).getCanonicalPath();
			String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
			if( !target.equals( base ) && !target.startsWith( prefix ) )
			{
				throw new IOException( "Zip entry outside target directory: " + zipEntry.getName() );
			}
		}
		catch ( IOException e )
		{
			Debug.log( "UnZipGadget", 1, e );
			return;
		}

		extractFile( zipEntry, fileName );
	}

	/**
	 * Names containing "bin/resources" keep only what follows it and others keep their full name,
	 * both under portalDir/<gadget code>. Skipping 14 or 13 characters covers an optional leading
	 * slash, so "bin/resources/a.xsl" becomes "<portalDir>/<code>/a.xsl".
	 */
	public void extractStylesheet( ZipEntry zipEntry, String portalDir ) throws Exception
	{
		String fileName = zipEntry.getName();
		int index = fileName.lastIndexOf('.');
		String type = null;
    	if (index != -1) 
	    	type = fileName.substring(index+1);
		
		if( -1 != fileName.indexOf( "bin/resources" ) )
		{
			if( '/' == fileName.charAt(0) )
			{
				fileName = portalDir+"/"+getGadgetCode()+fileName.substring(14);
			}
			else
			{
				fileName = portalDir+"/"+getGadgetCode()+fileName.substring(13);
			}
		}
		else
		{
			fileName = portalDir+"/"+getGadgetCode()+"/"+fileName;		
		}

		fileName = fileName.replace('\\','/');

		extractWithin( zipEntry, portalDir, fileName );
	}

	/**
	 * A "src/" start goes to the classes tree, any name containing "bin/lib/" goes to the library
	 * folder, and everything else goes to the gadget folder, root files like GadgetSetup.xml
	 * included. A name shorter than four characters makes substring throw out of unZip.
	 */
	public void extractEntry ( ZipEntry zipEntry, String classesDir, String portalDir, String libDir ) throws Exception
	{	
		String name = zipEntry.getName();
		String subStr = name.substring(0,4);
				
		if( ( subStr.equals("src/") ) )
			extractGadget( zipEntry, classesDir );
		else
		if( -1 != name.indexOf("bin/lib/") )
			extractJar( zipEntry, libDir );
		else
			extractStylesheet( zipEntry, portalDir );
	}

	public void unZip ( String classesDir, String portalDir, String libDir, int type ) throws Exception
	{
		zipFile = null;
		try
		{
			zipFile = new ZipFile( currentPackage );
			
			for(Enumeration e = zipFile.entries(); e.hasMoreElements(); ) 
			{				
				extractEntry( (ZipEntry)e.nextElement(), classesDir, portalDir, libDir );
			}
		}
		catch (IOException ioe)
		{
			Debug.log( "UnZipGadget", 1, ioe );
			throw ioe;
		}	
		
		
		finally
		{
		//	Close the file.
		if( null != zipFile )
		{
			try
			{
				zipFile.close();
			}
			catch ( IOException ioE )
			{
				Debug.log( "UnZipGadget", 1, ioE );
			}
		}
		}	
	}

	public String getGadgetCode()
	{
		return setupConfig.getProperty("GADGETCODE");
	}
	
	public String getGadgetName()
	{			
		return setupConfig.getProperty("GADGETNAME");
	}
	
	/**
	 * StringTokenizer drops empty tokens but keeps spaces, so "News;Sports,,Web" gives [News,
	 * Sports, Web] and "News; Web" gives [News, " Web"]; a missing value gives an empty vector.
	 */
	public Vector getGadgetCategories()
	{
		Vector vCat = new Vector();

		//we put ";" in the delimiter token so we can have multiple delimiters.
		String gadgetCategories = setupConfig.getProperty("GADGETCATEGORIES");
		if(gadgetCategories != null)
		{
			StringTokenizer st = new StringTokenizer(gadgetCategories, ",;");
			while (st != null && st.hasMoreElements())
			{
				vCat.add(st.nextToken());
			}
		}

		return vCat;
	}
	
	public String getGadgetVersion()
	{
		return setupConfig.getProperty("GADGETVERSION");
	}
	
    public String getGadgetInstallClass()
    {
        return setupConfig.getProperty("GADGETINSTALLCLASS");
    }

    public boolean getGadgetIsUsingInit()
    { 
    	boolean isUsingInit = false;
    	String gadgetIsUsingInitClass = setupConfig.getProperty("GADGETUSINGINIT");
    	if(gadgetIsUsingInitClass != null && gadgetIsUsingInitClass.equalsIgnoreCase("true"))
    	{
    		isUsingInit = true;
    	}
    	return isUsingInit;
    }

	/**
	 * The archive stays open in zipFile because the returned stream reads from it. A missing entry
	 * makes getInputStream throw, so then, as on any failure, the archive is closed and null is
	 * returned.
	 */
	public InputStream getAvailableSettingsStream()
	{
		zipFile = null;
		
		ZipEntry 	zipEntry = null;
		InputStream stream = null;

		try
		{
			zipFile = new ZipFile( currentPackage );
			
			zipEntry = zipFile.getEntry("AvailableSettings.xml");
			
			stream = zipFile.getInputStream( zipEntry );
		}
		catch (Exception e)
		{
			if (null != zipFile)
			{
				try
				{
					zipFile.close();
				}
				catch( IOException ioE )
				{
					Debug.log( "UnZipGadget", 1, ioE );
				}
			}
			stream = null;
		}	

		return stream;
	}

	/**
	 * Tries the name with a leading slash first and then without, since archives may store either
	 * form.
	 */
	public InputStream getSettingsStream()
	{
		zipFile = null;
		
		ZipEntry 	zipEntry = null;
		InputStream stream = null;

		try
		{
			zipFile = new ZipFile( currentPackage );
			
			zipEntry = zipFile.getEntry("/bin/resources/GadgetSettings.xml");
			
			if( null == zipEntry )
			{
				zipEntry = zipFile.getEntry("bin/resources/GadgetSettings.xml");
			}

			stream = zipFile.getInputStream( zipEntry );
		}
		catch (Exception e)
		{
			if (null != zipFile)
			{
				try
				{
					zipFile.close();
				}
				catch( IOException ioE )
				{
					Debug.log( "UnZipGadget", 1, ioE );
				}
			}
			stream = null;
		}	

		return stream;
	}

	public Properties getGadgetSetupConfig() throws java.io.IOException
	{
		zipFile = null;
		
		ZipEntry 	zipEntry = null;
		Document 	setupDoc = null;

		zipFile = new ZipFile( currentPackage );
			
		try
		{
		zipEntry = zipFile.getEntry("GadgetSetup.xml");
			
		SAXParserImpl sp = new SAXParserImpl();
		setupDoc = sp.parse( zipFile.getInputStream( zipEntry ) );
		}
		finally
		{

		if (null != zipFile)
		{
			try
			{
				zipFile.close();
			}
			catch( IOException ioE )
			{
				Debug.log( "UnZipGadget", 1, ioE );
			}
		}

		}
		return domToProperties(setupDoc);
	}

	/**
	 * Each child of the root element becomes a property named after it and valued with its first
	 * child's value, so <setup><GADGETCODE>x</GADGETCODE></setup> yields GADGETCODE=x. Childless
	 * nodes, such as whitespace text between elements, are skipped.
	 */
	public Properties domToProperties( Document doc )
	{
		Node currNode = doc;
		Properties props = new Properties();
		currNode = currNode.getFirstChild();
		
		currNode = currNode.getFirstChild();
		for( ; currNode != null; currNode = currNode.getNextSibling() )
		{
			Node child = (Node)currNode.getFirstChild();
			if( child != null )
			{
				props.setProperty( currNode.getNodeName(), child.getNodeValue() );
			}
		}
		
		return props;
	}

	//	Installs with forceInstall set.
	public void installGadget( PortalConnection conn, String portalDir, String serverAddress, String appRoot, String gadgetCfg) throws PortalDirectoryException, Exception
	{
		installGadget( conn, portalDir, serverAddress, appRoot, gadgetCfg, true );
	}

	/**
	 * With forceInstall a new gadget object is built from the setup values and created under
	 * gadgetCfg; without it the existing object is loaded by GUID. Both paths then add the package
	 * location and run the install class.
	 */
	public void installGadget( PortalConnection conn, String portalDir, String serverAddress, String appRoot, String gadgetCfg, boolean forceInstall ) throws PortalDirectoryException, Exception
	{
		//install Gadget		
		if( false == portalDir.endsWith("\\") && false == portalDir.endsWith("/") )
		{
			// One trailing separator lets the fixed subpaths be appended directly: "/opt/web"
			// becomes "/opt/web/".
			portalDir += "/";
		}

		m_webAppBase = portalDir;
		
		if( null != currentPackage )
			{
				unZip( 	 portalDir+"WEB-INF"+"/classes", 
						 portalDir+"portal/gadgets", 
						 portalDir+"WEB-INF"+"/lib",
						 1 );
			}

		GadgetConfig objectConfig = null;
		if(true == forceInstall)
		{
			objectConfig = new GadgetConfig();

			String gadgetcode = getGadgetCode();
			objectConfig.setGadgetInstanceClass( gadgetcode );

			if( getGadgetIsUsingInit() == true)
			{
				objectConfig.setGadgetClass( gadgetcode );
			}
			
			objectConfig.setGadgetName( getGadgetName() );
			// Example: "C:\pkg\a.zip" is stored as "C:\5cpkg\5ca.zip".
			if ( -1 != currentPackage.indexOf('\\') )
			{
				StringBuffer buf = new StringBuffer();
				// So we have this encoded in the package name
				for(int i=0; i<currentPackage.length(); i++)
				{
					if( '\\' == currentPackage.charAt(i) )
						buf.append("\\5c");
					else
						buf.append( currentPackage.charAt(i));
				}
				objectConfig.setPackageName(buf.toString());
			}
			else
				objectConfig.setPackageName( currentPackage );			
			objectConfig.setVersion( getGadgetVersion() );	
			
			Vector vCat = getGadgetCategories();
			
			if(null != vCat && vCat.size() > 0)
			{
				String categories[] = new String[vCat.size()];
				vCat.toArray(categories);
				//getGadgetObjectSettings returns null if the setting isn't found.
				ConfigSettings cfgSettings = objectConfig.getGadgetObjectSettings();
				if(null == cfgSettings)
				{
					cfgSettings = new ConfigSettings();
				}
				cfgSettings.setSetting( "Categories", categories );	
				objectConfig.setGadgetObjectSettings( cfgSettings );
			}
			
			InputStream settingsStream = getSettingsStream();
			
			if( null != settingsStream ) 
			{
				//load config settings from stream
				try
				{
					objectConfig.setConfigSettings( settingsStream );
				}
				finally
				{
					zipFile.close();
				}
			}
			//set gadget config in the portal
			objectConfig.createObject( conn, appRoot, gadgetCfg); 
		}
		else
		{
			objectConfig = new GadgetConfig( conn, appRoot, conn.getObjectGUID( gadgetCfg ) );
		}
			
		// The file name follows the last '/' or else the last '\'; for a bare "a.zip" both give
		// -1, and -1 plus one keeps the whole name.
		int nLastPackageSep = currentPackage.lastIndexOf('/');
		if(-1 == nLastPackageSep)
			nLastPackageSep = currentPackage.lastIndexOf('\\');
		String strPackage = currentPackage.substring(nLastPackageSep+1);
			
		String packageLocation = "http://" + serverAddress + "/" + PACKAGES_DIR + "/"+strPackage;
			
		try
		{
			objectConfig.addLocation( conn, packageLocation, false );
		}
		catch( PortalDirectoryException e )
		{
				/* We don't really care. */
		}

		{
	               
			//get the gadget install class so they can execute there install element
	                String gadgetInstallClass = getGadgetInstallClass();
	                
	                // The class must implement GadgetInstall with a public no-argument
	                // constructor, and it receives the same arguments, with portalDir already
	                // slash-terminated.
	                if( null != gadgetInstallClass )
	                {
	                	Class nextClass = null;
	                
	                	try
	                	{
	                		nextClass = null;
		   				
	                		if( 0 == m_vPaths.size() ) 
	                		{
	                			nextClass = Class.forName( gadgetInstallClass );
	                		}
	                		else
	                		{
	                			NPSClassLoader loader = new NPSClassLoader(m_vPaths);
	                			nextClass = loader.loadClass( gadgetInstallClass );
	                		}
	                
	                		GadgetInstall gadgetInstall = (GadgetInstall)nextClass.newInstance();
	                
	                		gadgetInstall.installGadget( conn, portalDir, serverAddress, appRoot, gadgetCfg, forceInstall ); 
	                	}
	                	catch(Exception e)
	                	{	
	                		/* Failures of the gadget's own install step are ignored. */
	                	}
	                }
		}
	}
	
	/*	Variables declarations here	*/
	Properties  setupConfig;
	String		currentPackage;		//package file name			
	ZipFile		zipFile;
	XliffUtil m_xliff = null;
	String 			m_webAppBase = "";
	Vector			m_vPaths = new Vector();
	
public static int STYLESHEETFILE = 1;
public static int GADGETFILE = 2;
public static int JARFILE = 3;

public static final String PACKAGES_DIR="packages";
 
}
