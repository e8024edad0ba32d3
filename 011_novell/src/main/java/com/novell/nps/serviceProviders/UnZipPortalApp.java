/*
 * Opens a portal app archive, lazily loads an optional installer class named by the manifest's
 * Main-Class line, and serves texts, images and streams either from that installer or from
 * locale-matched resources in the archive. Installation extracts each requested gadget package
 * into a packages folder under the given path, installs it through UnZipGadget with the extra
 * class paths collected by addAdditionalPaths, then deletes the extracted file. Installer hooks
 * surround each stage in a fixed order: init and setData, preInstall, pre and post gadget install,
 * page building from the layout stream, then postInstall. Each caught exception goes to
 * errorInstall or errorGadgetInstall. Every method shares the one open ZipFile.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.debug.Debug;
import com.novell.nps.tools.NPSClassLoader;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.ImageIcon;

/**
 * Reads a portal app zip file (.npa) and installs the gadgets (Gadgets/XXXXXX.npg)
 * contained in it.
 */
public class UnZipPortalApp
{
    private final static String MANIFEST                = "META-INF/MANIFEST.MF";
    private final static String FOLDER_GADGETS          = "Gadgets/";
    private final static String EXTENSION_GADGET        = ".npg";
    private final static String MARKER_APP_INSTALLER    = "Main-Class:";
    private final static String APP_CLASSPATH           = "java.class.path";
    /**
     * Column indexes into each row of the gadgetParams array passed to installPortalApp.
     */
    public  static int          INDEX_CLASSNAME         = 0;
    public  static int          INDEX_PACKAGE_NAME      = 1;
    public  static int          INDEX_DN                = 2;
    /**
     * getImage maps its index 0 and 1 to these paths, and getLocalizedEntry may substitute a
     * locale-suffixed variant of each.
     */
    private final static String[] IMAGES     = {"Resources/Icon.gif",   "Resources/Banner.gif"};
	/**
	 * Index 1, the layout, is the stream installPortalApp builds pages from.
	 */
	private final static String[] STREAMS    = {"Resources/EULA.html",  "Resources/Layout.xml"};

    private final static String TEXT_BUNDLE_FILE = "Resources/TextBundle.properties";
    /**
     * getText reads the property key at the same position as its index, so index 1 reads
     * INDEX_TEXT_TITLE.
     */
    private final static String[] TEXT_BUNDLE_PROPERITES = {"INDEX_TEXT_NAME", "INDEX_TEXT_TITLE", "INDEX_TEXT_WELCOME", 
															"INDEX_TEXT_URL", "INDEX_TEXT_COPYRIGHT", 
															"INDEX_TEXT_SUMMARY_PRE", "INDEX_TEXT_SUMMARY_POST" 
														   };
	/**
	 * Jar paths handed to every UnZipGadget that installGadget creates, in insertion order;
	 * duplicates are kept.
	 */
	private Vector    m_vPaths      = new Vector();
	/**
	 * Stays null if the constructor was given a missing file or a directory.
	 */
	private ZipFile   m_zipFile     = null;
	private Frame     m_frameOwner  = null;
	
	/**
	 ************************************************************************************************
	 * Creates the UnZipPortalApp instance.
	 * <p>
	 * @param fileZip                    the portal app zip file
	 * @param frameOwner                 owner frame handed to the app installer
	 * @exception IOException            if the zip file cannot be opened
	 ************************************************************************************************
	 */
	public UnZipPortalApp( File fileZip, Frame frameOwner) throws IOException
	{
		m_frameOwner = frameOwner;
        // Only an existing regular file is opened; otherwise the object is left without an archive
        // or a name.
        if (fileZip.exists() && (fileZip.isDirectory() == false))
        {
			m_zipFile  = new ZipFile(fileZip);
			// Drops the last four characters whatever the real suffix is, so Sales.npa gives
			// Sales.
			m_sPortalAppName = fileZip.getName().substring(0, fileZip.getName().length()-".npa".length());
        }
	}

	String m_sPortalAppName = null;	    
	public String getName()
	{
		return m_sPortalAppName;
	}
    
	/**
	 * Cached installer; it is null both before the first lookup and when no class could be loaded,
	 * so in the latter case every getInstaller call retries the load.
	 */
	AppInstaller m_installer = null;
	public AppInstaller getInstaller()
	{
		if (null == m_installer)
		{
			loadAppInstaller(m_frameOwner);
		}
 		return m_installer;   
	}

	/**
	 ************************************************************************************************
	 * Retrieves a text bundle.
	 * <p>
	 * @param	iText		Index into the text bundle properties. 
	 * @return   	String		Requested text.                              
	 ************************************************************************************************
	 */
	public String getText(int iText)
	{   
		String sText = null;
		try
		{
		    AppInstaller installer = getInstaller();
		    if(null != installer)
		    {
				// A value that is not a String throws ClassCastException, which the catch below
				// swallows, so null is returned without trying the bundle.
				sText = (String)installer.getData(iText);
		    }
	
		    // If the app installer was not used look for the Resources/TextBundle.properties
		    if(null == sText)
            {
				// Under the fr_FR locale this tries Resources/TextBundle_fr_FR.properties, then
				// _fr, then the plain file.
				ZipEntry zipentry = getLocalizedEntry(TEXT_BUNDLE_FILE);
			    if(null != zipentry)
			    {
			        Properties props = new Properties();
			        // The bundle is reloaded from the archive on every call; nothing is cached.
			        InputStream isProps = m_zipFile.getInputStream(zipentry);
			        try
			        {
			            props.load(isProps);
			        }
			        finally
			        {
			            isProps.close();
			        }
			        sText = props.getProperty(TEXT_BUNDLE_PROPERITES[iText]);
			    }
			}                
        }   
		catch(Throwable t){}
		return sText;
	}
    
	/**
	 ************************************************************************************************
	 * Retrieves a image.
	 * <p>
	 * @param	iImage				Index into the image array. 
	 * @return   	Image			Requested image.                              
	 ************************************************************************************************
	 */
	public Image getImage(int iImage)
	{	
		Image img = null;
		try
		{
		    AppInstaller installer = getInstaller();
		    if(null != installer)
		    {
				img = (Image)installer.getData(iImage);
		    }
	
		    // If the app installer was not used look for the image in the zipfile
		    if(null == img)
		    {    
		        ZipEntry zipentry = getLocalizedEntry(IMAGES[iImage]);
			    if(null != zipentry)
			    {
			        InputStream isImage      = m_zipFile.getInputStream(zipentry);
			        // Sizes the buffer from the entry's recorded uncompressed size; the loop keeps
			        // reading until that many bytes are filled, because a single read may return
			        // fewer bytes than requested.
			        try
			        {
			            byte   binaryData[] = new byte[(int)zipentry.getSize()];
			            for(int iOffset = 0; binaryData.length > iOffset; iOffset += isImage.read(binaryData, iOffset, ((int)zipentry.getSize())-iOffset)){}
			            // ImageIcon decodes the raw bytes into an image.
			            img = new ImageIcon(binaryData).getImage(); 
			        }
			        finally
			        {
			            isImage.close();
			        }
			    }
		    }
		}   
		catch(Throwable t){}
		
		return img;
	}

	/**
	 ************************************************************************************************
	 * Retrieves a stream.
	 * <p>
	 * @param	index	index of the stream 
	 * @return   	InputStream                                          
	 ************************************************************************************************
	 */
	public InputStream getStream(int index)
	{	
		InputStream is = null;
		try
		{
		    AppInstaller installer = getInstaller();
		    if(null != installer)
		    {
				is = (InputStream)installer.getData(index);
		    }
	
		    // If the app installer was not used look for the stream in the zipfile
		    if(null == is)
		    {    
		        // Index 0 is the EULA and index 1 the layout; the caller receives an open stream.
		        ZipEntry zipentry = getLocalizedEntry(STREAMS[index]);
			    if(null != zipentry)
			    {
			        is = m_zipFile.getInputStream(zipentry); 
			    }
		    }
		}   
		catch(Throwable t){}
		
		return is;
	}
    
	/**                  
	 ************************************************************************************************
	 * Adds a jar file path to the list of additional paths for the gadget class loader
	 * @param  sPath                    
	 ************************************************************************************************
	 */
	public void addAdditionalPaths(String sPath)
	{
		m_vPaths.add(sPath);
	}

	/**                  
	 ************************************************************************************************
	 * Return a list of additional paths for the classloader.
	 * <p>
	 * @return                    
	 ************************************************************************************************
	 */
	public Enumeration getAdditionalPaths()
	{
		// The enumeration walks the live vector, so paths added later show up in it.
		return m_vPaths.elements(); 
	}
    /**
	 ************************************************************************************************
	 * Returns an array of gadget entries from inside the app zip file.
	 * <p>
	 * @return   	ZipEntry[]                                          
	 ************************************************************************************************
	 */
	public ZipEntry[] getGadgetEntries()
	{
		Vector vEntries = new Vector();
		Enumeration enumEntries = m_zipFile.entries();
		while(enumEntries.hasMoreElements())
		{
			ZipEntry zipentry = (ZipEntry)enumEntries.nextElement();
			// Nested entries such as Gadgets/sub/Mail.npg also match, because only the name's
			// start and end are tested.
			if( zipentry.getName().startsWith(FOLDER_GADGETS) &&
			   (zipentry.getName().endsWith(EXTENSION_GADGET))  )
			{
				vEntries.add(zipentry);
			}
		}
	    
		// Entries keep the archive's enumeration order.
		return (ZipEntry[])vEntries.toArray(new ZipEntry[0]);
	}

	/**
	 ************************************************************************************************
	 * Returns an array of gadget names from inside the app zip file.
	 * <p>
	 * @return   	String[]                                          
	 ************************************************************************************************
	 */
	public String[] getGadgetNames()
	{
		// Names keep any subfolder and the .npg extension, so Gadgets/Mail.npg becomes Mail.npg.
		int iPrefix = FOLDER_GADGETS.length();
		ZipEntry gadgetEntries[] = getGadgetEntries();
		String sGadgets[] = new String[gadgetEntries.length];
		for(int iGadget = 0; iGadget < sGadgets.length; iGadget++)
		{
			sGadgets[iGadget] = gadgetEntries[iGadget].getName().substring(iPrefix);
		}
		return sGadgets;
	}

	/**
	 ************************************************************************************************
	 * Returns the zip entry for the manifest file inside the app zip file.
	 * <p>
	 * @return   	ZipEntry		META-INF/MANIFEST.MF
	 ************************************************************************************************
	 */
	public ZipEntry getManifestEntry()
	{
		// Returns null when the archive has no manifest.
		return m_zipFile.getEntry(MANIFEST);
	}

	/**
	 ************************************************************************************************
	 * Installs the gadgets contained in this app zip file.
	 * <p>
	 * @param connection
	 * @param app
	 * @param dn
	 * @param owner
	 * @param path
	 * @param gadgetParams
	 * @param addInstaller
	 * @param numIntParam
	 ************************************************************************************************
	 */
	public void installPortalApp(final PortalConnection connection,
								  final String          app, 
								  final String          dn, 
								  final String          owner,
								  final String          path,
								  final String          gadgetParams[][],
								        boolean         addInstaller,
								        int             numIntParam)
	{
		AppInstaller installer = getInstaller();
		if(null != installer)
		{
			installer.init(app, owner, path);
			// Slot 0 gets numIntParam and slot 1 the addInstaller flag.
			installer.setData(0, new Integer(numIntParam));
			installer.setData(1, new Boolean(addInstaller));
		}

		// A preInstall failure is reported but does not stop gadget installation.
		try
		{
		    if(null != installer)
		    {
				installer.preInstall(connection);
		    }
		}            
		catch(Exception e)
		{
		    if(null != installer)
		    {
				installer.errorInstall(e, connection);
		    }
		}            

		try
		{
			// Each row supplies the package file name under Gadgets/ and the gadget DN, and rows
			// are processed in order.
			for(int iGadget = 0; gadgetParams.length > iGadget; iGadget++)
	        {
				// extractGadget logs any write failure and still returns the target File, which
				// installGadget then fails to install.
				File packetFile = extractGadget(m_zipFile.getEntry(FOLDER_GADGETS+gadgetParams[iGadget][INDEX_PACKAGE_NAME]),
				                                   path+System.getProperty("file.separator")+"packages");
                if(null != installer)
                {
					installer.preGadgetInstall(connection, packetFile, dn, gadgetParams[iGadget][INDEX_DN]);
                }
				try
				{
					// dn is passed as parent and the row's DN as name, and owner lands in
					// installGadget's url parameter.
					installGadget(packetFile, connection, path, dn, gadgetParams[iGadget][INDEX_DN], owner);
	                if(null != installer)
	                {
						installer.postGadgetInstall(connection, packetFile, dn, gadgetParams[iGadget][INDEX_DN]);
	                }
	            }
	            catch(Exception e)
	            {
			        if(null != installer)
			        {
			        	installer.errorGadgetInstall(e, connection, packetFile, dn, gadgetParams[iGadget][INDEX_DN]);
			        }
	            }

				// The extracted package is deleted whether or not its install succeeded.
				try{packetFile.delete();}catch(Exception e){} // don't keep the extracted package
	        }
		}            
		catch(Exception e)
		{
		    if(null != installer)
		    {
		    	installer.errorInstall(e, connection);
		    }
		}

		// build the pages from the layout stream
		try
		{
			// Stream index 1 is the layout resource.
			new PageBuilder(connection, owner).build(getStream(1));
		}            
		catch(Exception e)
		{
		    if(null != installer)
		    {
		    	installer.errorInstall(e, connection);
		    }
		}

		try
		{
		    if(null != installer)
		    {
		        installer.postInstall(connection);
		    }
		}            
		catch(Exception e)
		{
		    installer.errorInstall(e, connection);
		}            
	}
	
	/**
	 ************************************************************************************************  
	 * Loads the installer class named in the manifest of the npa.
	 * <p>
	 * @param frameOwner
	 ************************************************************************************************
	 */
	private void loadAppInstaller(Frame frameOwner)
	{
		String sInstaller = null;
		try
		{
			ZipEntry zipentry = getManifestEntry();
		    InputStream isManifest  = m_zipFile.getInputStream(zipentry);
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(isManifest));
			// Look for the installer class line in the manifest
			for(String sLine = bufRead.readLine(); null != sLine; sLine = bufRead.readLine())
		    {
		        if(sLine.startsWith(MARKER_APP_INSTALLER))
		        {
		            sInstaller = sLine.substring(MARKER_APP_INSTALLER.length()).trim();
		            break;
		        }    
		    }
			bufRead.close();
		} 
		catch(Throwable t){}            
	
		if(null != sInstaller)
		{
		    try
		    {
				// Loads the class through an NPSClassLoader built from the archive's path and
				// creates it with its no-argument constructor; construct then receives the owner
				// frame and the archive file.
				m_installer = (AppInstaller)(new NPSClassLoader(m_zipFile.getName()))
				                              .loadClass(sInstaller).newInstance();
				m_installer.construct(frameOwner, new File(m_zipFile.getName()));
		    }
		    catch(Throwable t){}
		}
	}
	
	/**
	 ************************************************************************************************  
	 * Extracts an individual gadget from the zip file into its own file.
	 *
	 * @param entry
	 * @param sFolderStore
	 * @return
	 ************************************************************************************************
	 */
	private File extractGadget(ZipEntry entry, String sFolderStore)
	{
		File file = null;
	    try
	    {
			InputStream is = m_zipFile.getInputStream(entry);
			try
			{
	        // Only the last component of the entry name is used, so Gadgets/Mail.npg is written as
	        // Mail.npg in sFolderStore, replacing any existing file there.
	        File fileFrm   = new File(entry.getName());
	        file          = new File(sFolderStore, fileFrm.getName());
	        FileOutputStream fos = new FileOutputStream(file);
	        try
	        {
	        byte[] aBuffer = new byte[4096];
	        int iRead;
			// Copies in 4096-byte chunks until read returns -1.
			for(iRead = is.read(aBuffer); iRead != -1; iRead = is.read(aBuffer))
	        {
	            fos.write(aBuffer, 0, iRead);
	        }        
	        fos.flush();
	        }
	        finally
	        {
	            fos.close();
	        }
			}
			finally
			{
				is.close();
			}
	    }        
	    catch (Exception ex)
	    {
	        Debug.log("UnZipPortalApp",Debug.LOG_HIGH, ex);
	    }        
		return file;
	}

	/**
	 * Wraps the package in an UnZipGadget, passes it every additional path, and installs it; a
	 * failure, such as a package that extractGadget could not write whole, is passed on to
	 * installPortalApp's per-gadget catch.
	 */
	public void installGadget(File   fileGadget, 
			                  PortalConnection connection,
							  String       tree, 
							  String       parent,
							  String       name, 
							  String       url) throws Exception
	{
	    try
	    {
			// Let the gadget class loader see the additional paths
			UnZipGadget gadget = new UnZipGadget(fileGadget.getAbsolutePath());
			Enumeration enumPaths = m_vPaths.elements();
			while(enumPaths.hasMoreElements())
			{
				gadget.addAdditionalPaths((String)enumPaths.nextElement());    
			}
			gadget.installGadget(connection, tree, parent, name, url);
		}
	    catch(Exception e)
	    {
	        throw e; // installPortalApp's per-gadget catch reports it to the app's installer
	    }
	    catch(Throwable t){}
	}

	/**
	 * Returns the best match for the default locale, or null when no variant exists.
	 */
	private ZipEntry getLocalizedEntry(String sFilePath)
	{
		ZipEntry zipEntry = null;
		try
		{
		    String sFileName;
			String sFileExtension;
			// A period counts as an extension separator only after the last slash, so
			// Resources/Icon.gif splits into Resources/Icon and .gif, while a name with no period
			// gets an empty extension.
			int iLastPeriod = sFilePath.lastIndexOf('.');
			if(iLastPeriod > sFilePath.lastIndexOf('/'))
			{
				sFileName        = sFilePath.substring(0,iLastPeriod);
				sFileExtension = sFilePath.substring(iLastPeriod);
			}
			else
			{
				sFileName = sFilePath;
				sFileExtension = "";
			}
	
			// access the localized version of the file, falling back to the language, then the plain file
			Locale locale = Locale.getDefault();
			// Under fr_FR this tries Resources/Icon_fr_FR.gif, then Resources/Icon_fr.gif, then
			// Resources/Icon.gif.
			zipEntry = m_zipFile.getEntry(sFileName+"_"+locale.toString()+sFileExtension);
			if(null == zipEntry)
			{
				zipEntry = m_zipFile.getEntry(sFileName+"_"+locale.getLanguage()+sFileExtension);
				if(null == zipEntry)
				{
					zipEntry = m_zipFile.getEntry(sFilePath);
				}
			}
		} catch(Throwable t){};
		return zipEntry;
	}
}
