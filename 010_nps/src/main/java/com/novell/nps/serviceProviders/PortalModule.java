package com.novell.nps.serviceProviders;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.LayoutSettings;
import com.novell.nps.configManager.ModuleConfig;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.utils.DOMUtil;
import com.novell.nps.utils.Log;
import com.novell.nps.tools.NPSClassLoader;
import com.novell.nps.utils.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * PortalModule is an object for obtaining information about and installing a portal module.
 */
public class PortalModule {

	// folder and file names
	public static final String FOLDER_ADDITIONAL_FILES  = "currentwebapp/";
	public static final String FOLDER_MODULE_FILES 		= "currentmodule/";
	public static final String FOLDER_PRECOMPILED_JSP	= "jsp/";
	public static final String FILE_MODULE_PROPERTIES	= "module";  // plus locale.extension
	public static final String FILE_EXT_PROPERTIES		= ".properties";
	public static final String FILE_EXT_GADGET			= ".npg";
	public static final String FILE_EXT_PORTAL_MODULE	= ".npm";

	// XSL and GadgetSetup.xml names and markers
	private static final String DEFAULT_FILE_XSL = "main.xsl";
	private static final String FILENAME_GADGET_SETUP = "GadgetSetup.xml";
	private static final String TAG_OPEN_GADGET_CLASS_NAME = "<GADGETCODE>";
	private static final String TAG_CLOSE_GADGET_CLASS_NAME = "</GADGETCODE>";
	private static final String MARKER_HREF = "href";
	private static final String MARKER_INCLUDE = "xsl:include";
	
	private static final String MANIFEST = "META-INF/MANIFEST.MF";
	private static final String KEY_MANIFEST_VERSION = "Manifest-Version";
	private static final String KEY_MODULE_INSTALLER = "Main-Class";
	private static final String KEY_MODULE_TITLE = "Implementation-Title";
	private static final String KEY_MODULE_VERSION = "Implementation-Version";
	private static final String KEY_MODULE_DESCRIPTION = "Implementation-Description";
	private static final String KEY_MODULE_VENDOR = "Implementation-Vendor";
	private static final String KEY_MODULE_ID = "Module-ID";

	private static final String PSP_DIRECTORY = File.separator + "WEB-INF";
	private static final String SERVLET_PROPERTIES_FILE_NAME = "PortalServlet.properties"; 
	private static final String ENTRY_RESOURCES = "Resources";
	private static final String SYS_PROPERTY_TMP_DIR = "java.io.tmpdir";

	// stream index -> entry name in the module package
	private static final Object ZIP_ENTRIES[][] = {
		{new Integer(258), ENTRY_RESOURCES + "/EULA.html"},
		{new Integer(257), ENTRY_RESOURCES + "/Layout.xml"},
		{new Integer(259), ENTRY_RESOURCES + "/" + SERVLET_PROPERTIES_FILE_NAME}
	};

	private static final String DT = "PortalModule";
	
	private JarFile m_jarFile = null;
	private File m_fArchiveFile = null;
	private PortalConnection  m_portalConn = null;
	private String m_sWebServerAddress = null;
	private File m_fDestFolder = null;
	private File m_fJSPPath = null;
	
	private String m_sModuleCN = null;
	private String m_sModuleDN = null;
	private String m_sModuleTitle = null;
	private String m_sModuleDescription = null;
	private String m_sModuleVersion = null;
	private String m_sModuleID = null;
	private boolean m_bInstall = true;

	private Manifest m_manifest = null;
			
	private PortalModuleInstaller m_installer = null;

	public static class PortalModuleDescriptor {
		File m_fArchiveFile;
		String m_sModuleCN;
		
		PortalModuleDescriptor(File fArchiveFile, String sModuleCN) {
			m_fArchiveFile = fArchiveFile;
			m_sModuleCN = sModuleCN;
		}
	}
	
	PortalModule(PortalConnection portalConn, String sPCODN, String sWebServerAddress, 
		File fDestFolder, PortalModuleDescriptor descriptor) throws IOException {
			
		this(portalConn, sPCODN, sWebServerAddress, fDestFolder, descriptor.m_fArchiveFile, 
			descriptor.m_sModuleCN);
	}

	PortalModule(PortalConnection portalConn, PCO pco, String sWebServerAddress, 
		File fDestFolder, PortalModuleDescriptor descriptor) throws IOException {
			
		this(portalConn, pco, sWebServerAddress, fDestFolder, descriptor.m_fArchiveFile, 
			descriptor.m_sModuleCN);
	}

	PortalModule(PortalConnection portalConn, PCO pco, String sWebServerAddress, 
		File fDestFolder, File fArchiveFile) throws IOException  {

		this(portalConn, pco, sWebServerAddress, fDestFolder, fArchiveFile, null/*sModuleCN*/);
	}

	PortalModule(PortalConnection portalConn, String sPCODN, String sWebServerAddress, 
		File fDestFolder, File fArchiveFile, String sModuleCN) throws IOException {

		if (fArchiveFile.exists() && fArchiveFile.isFile() && fArchiveFile.canRead()) {
			
			m_portalConn = portalConn;
			m_sWebServerAddress = sWebServerAddress;
			m_fDestFolder = fDestFolder;
			m_fArchiveFile = fArchiveFile;
	
			if (m_fArchiveFile.canRead()) {
				m_jarFile = new JarFile(m_fArchiveFile);
			}
			
			try {
				m_manifest = m_jarFile.getManifest();
			} catch (Throwable t) {

				Log.log(DT, 1, "*************************************");
				Log.log(DT, 1, "Bad Manifest in Module: "+fArchiveFile.getAbsolutePath(), t);
				Log.log(DT, 1, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

				// got a bad Manifest, see if we can get the info out manually
				try {
					ZipEntry entry = m_jarFile.getEntry(MANIFEST);
					InputStream inputStream = m_jarFile.getInputStream(entry);
					Properties properties = new Properties();
					properties.load(inputStream);
					inputStream.close();
					
					ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
					
					String sVersion = properties.getProperty(KEY_MANIFEST_VERSION);
					if(null != sVersion)
						baOutputStream.write((KEY_MANIFEST_VERSION+": "+sVersion+"\r\n").getBytes());

					Enumeration enumeration = properties.keys();
					while(enumeration.hasMoreElements()) {

						String sKey = enumeration.nextElement().toString();
						if(KEY_MANIFEST_VERSION.equalsIgnoreCase(sKey))
							continue;

						String sValue = properties.getProperty(sKey);
						baOutputStream.write((sKey+": "+sValue+"\r\n").getBytes());
					}
					
					baOutputStream.close();
					
					byte baBuff[] = baOutputStream.toByteArray();
					ByteArrayInputStream baInputStream = new ByteArrayInputStream(baBuff);
					m_manifest = new Manifest(baInputStream);
					
				} catch (Throwable t1) {
					Log.log(DT, 1, "Could not get manifest information", t1);
				}
			}

			if(null != m_manifest) {
				// get module title
				m_sModuleTitle = m_manifest.getMainAttributes().getValue(KEY_MODULE_TITLE);
			}

			if (m_sModuleTitle == null) {
				m_sModuleTitle = m_fArchiveFile.getName().substring(0, m_fArchiveFile.getName().length() - FILE_EXT_PORTAL_MODULE.length());
			}				
			if ( sModuleCN != null ) m_sModuleCN = sModuleCN;
			else m_sModuleCN = makeCN(m_sModuleTitle);
			
			if(null != m_manifest) {
				// get module description
				m_sModuleDescription = m_manifest.getMainAttributes().getValue(KEY_MODULE_DESCRIPTION);
			}
			
			if(null != m_manifest) {
				// get module version
				m_sModuleVersion = m_manifest.getMainAttributes().getValue(KEY_MODULE_VERSION);
			}
	
			if(null != m_manifest) {
				// get module id
				m_sModuleID = m_manifest.getMainAttributes().getValue(KEY_MODULE_ID);
				if(null == m_sModuleID) {
					
					String sVendor = m_manifest.getMainAttributes().getValue(KEY_MODULE_VENDOR);
					String sTitle = m_manifest.getMainAttributes().getValue(KEY_MODULE_TITLE);
	
					if(null != sVendor && null != sTitle)
						m_sModuleID = sVendor +": "+ sTitle;				
				}	
			}
	
			loadInstaller(sPCODN);		
		}
	}	

	PortalModule(PortalConnection portalConn, PCO pco, String sWebServerAddress, 
		File fDestFolder, File fArchiveFile, String sModuleCN) throws IOException {

		this(portalConn, pco.getFDN(), sWebServerAddress, fDestFolder, fArchiveFile, sModuleCN);
		
		try {
			ModuleConfig moduleConfig = pco.getModule(m_sModuleID);
			if(null != moduleConfig) {
				m_sModuleDN = moduleConfig.getFDN();

				String sVersion = moduleConfig.getVersion();
				if(null != sVersion && 0 > new NPSVersion(sVersion).compareTo(getModuleVersion())) {
					Log.log(DT, 2, "Do Not install:"+ getModuleTitle() +": "+ getModuleDescription());
					Log.log(DT, 2, "\tVersion: "+ getModuleVersion());
					Log.log(DT, 2, "\tAlready installed Version: "+ sVersion);
					m_bInstall = false;
				}
			}
		} catch (Exception e) {
			Log.log(DT, 1, e);
		}
	}	
	
	/**
	 * Allows the caller to set the path for precompiled jsps.
	 * @param fJSPPath - directory for precompiled jsps.
	 */
	public void setJSPPath(File fJSPPath) {
		m_fJSPPath = fJSPPath;
	}

	/**
	 * Generates a valid cn from the provided value by keeping only letters and digits.
	 */
	private String makeCN(String sCN) {
		StringBuffer sb = new StringBuffer(sCN.length());
		
		for (int i = 0; i < sCN.length(); i++) {
			char ch = sCN.charAt(i);
			if (Character.isLetterOrDigit(ch)) sb.append(ch);
		}
		
		return sb.toString();		
	}
	
	 /**
	 * Returns the Module Title
	 */
	public String getModuleTitle() {
		return m_sModuleTitle;
	}	

	 /**
	 * Returns the Module Description
	 */
	public String getModuleDescription() {
		return m_sModuleDescription;
	}	

	 /**
	 * Returns the Module Version
	 */
	public String getModuleVersion() {
		return m_sModuleVersion;
	}	

	/**
	 * Returns the Module DN
	 * Can return null if there is a communication error with the directory service
	 */	
	public String getModuleDN(PCO pco) {
		
		// Get the DN
		if (null == m_sModuleDN) {
			try {
				m_sModuleDN = m_portalConn.getUniqueDN(m_sModuleCN, pco.getFDN().substring(pco.getFDN().indexOf(',') + 1));
			} catch (Exception e) {
				Log.log(DT, 1, "Error getting unique DN for module: " + m_sModuleCN, e);
			}
		}
		
		return m_sModuleDN;
	}	

	/**
	 * Returns the Module ID
	 */
	public String getModuleID() {
		return m_sModuleID;
	}	

	/**
	 * Returns boolean If Module should be installed. <BR>
	 * false if the version is lower
	 */	
	public boolean getInstallStatus() {
		return m_bInstall;
	}	

	public InputStream getStream(int iStreamIndex, Locale locale) {

		InputStream rcode = null;
		try {
			if(null != m_installer) {
				rcode = (InputStream)m_installer.getData(iStreamIndex, locale);
			}
			
			if(null == rcode) {
				
				// look for localized entry in zip
				ZipEntry ze = getLocalizedEntry(getZipEntry(iStreamIndex), locale);
				if(null != ze) {
					rcode = m_jarFile.getInputStream(ze);
				}
			}
		} catch (Throwable t) {
			Log.log(DT, 1, "Error getting Stream from module", t);
		}		
		
		return rcode;
	}	

	
	public boolean hasUI(PCO pco) {
		boolean bRet = false;

		if(null != m_installer && m_installer instanceof PortalModuleUI)
			bRet = true;

		return bRet;		
	}

	public String getData(HttpServletRequest request)  {
		String sRet = null;
		
		if(m_installer instanceof PortalModuleUI) {
			sRet = ((PortalModuleUI)m_installer).getData(request);
			if(null != sRet) {					
				sRet = getOutput(sRet, request.getLocale());
			}
		}
		
		return sRet;
	}

	private String getOutput(String sXML, Locale locale) {

		String sRet = sXML;
		
		try {

			Document domXSL = getXSL(sXML, locale);
			if(null != domXSL) {
				// build XSL
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer(new DOMSource(domXSL));
				// transform
				// Set all the options
				Properties transformProperties = new Properties();
				transformProperties.put(OutputKeys.METHOD, "xml");
				transformProperties.put(OutputKeys.ENCODING, "UTF-8");
				transformProperties.put(OutputKeys.INDENT, "yes");
				// Apply the options
				transformer.setOutputProperties(transformProperties);
				CharArrayWriter writer = new CharArrayWriter();
				transformer.transform(new StreamSource(new StringReader(sXML)), new StreamResult(writer));
				sRet = writer.toString();
			}
		} catch (Exception e) {
			Log.log(DT, 1, e);	
		}
		
		return sRet;
	}	

	public String install(String sHost, String sWebAppContextPath, PCO pco, boolean isAdmin) 
	throws PortalDirectoryException {
		return install(sHost, sWebAppContextPath, pco, isAdmin, true);
	}

	public String install(String sHost, String sWebAppContextPath, PCO pco, boolean isAdmin, boolean bWriteLocation) 
	throws PortalDirectoryException {

		String sRet = "";
		
		ModuleConfig moduleConfig = null;

		
		if(m_bInstall) {
			
			// write out info in moduleConfig
			if (isAdmin) {

				moduleConfig = new ModuleConfig();
				moduleConfig.setFDN(getModuleDN(pco));
				moduleConfig.setID(getModuleID());
	
				setModuleConfigInfo(moduleConfig, sHost, sWebAppContextPath, bWriteLocation);
				
				try {
					moduleConfig.createObject(m_portalConn, getModuleDN(pco), pco.getFDN());
					pco.refreshModule(m_portalConn, moduleConfig.getFDN());
				} catch (Exception e) {
					Log.log(DT, 1, e);
				}
	
			} else {
				moduleConfig = new ModuleConfig(m_portalConn, m_sModuleDN, m_portalConn.getObjectGUID(pco.getFDN()));

				setModuleConfigInfo(moduleConfig, sHost, sWebAppContextPath, bWriteLocation);
					
				try {
					moduleConfig.writeParameters(m_portalConn);
				} catch (Exception e) {
					Log.log(DT, 1, e);
				}
			}
			
			try {
				if(null != m_installer) {
					// module DN
					m_installer.setData(1, m_sModuleDN);
				}
			} catch (Throwable t) {
				Log.log(DT, 1, "installer threw when called \"setData(MODULE_DN)\"", t);
			}
				
			try {
				// do pre install stuff
				if(null != m_installer) {
					m_installer.preInstall();
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}	
	
			try {
				// do pre files install stuff
				if(null != m_installer) {
					m_installer.preFilesInstall();
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}	
			
			try {
				// install files
				ZipUtils.extract(m_jarFile, FOLDER_ADDITIONAL_FILES, m_fDestFolder);
				
				// extract precompiled jsps
				try {
					Object oTempDir = null;
					if (null != m_fJSPPath) {
						oTempDir = m_fJSPPath;
					} else {
						ServletContext servletContext = null;
								
						try {servletContext = WebappUtil.getStaticServletContext();} catch(Throwable t) {}
								
						if(null != servletContext) {
							oTempDir = servletContext.getAttribute("javax.servlet.context.tempdir");
						} else {
							oTempDir = null;
							Log.log(DT, 1, "Path for precompiled JSPs was not specified!!!");
						}					
					}
								
					if(null != oTempDir && oTempDir instanceof File) {
						// extract compiled jsps			
						try {
							ZipUtils.extract(m_jarFile, "compiledjsps/nps/", (File)oTempDir);
						} catch (Throwable t) {}
						
						ZipUtils.extract(m_jarFile, (FOLDER_MODULE_FILES + FOLDER_PRECOMPILED_JSP), (File)oTempDir);
					}					
				} catch (Throwable t) {
					Log.log(DT, 2, t);				
				}
				
				if(null != m_installer) {
					m_installer.postFilesInstall();
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorFilesInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
				
				releaseResources();
				throw new PortalDirectoryException(t.getLocalizedMessage());
			}
			
			
			// Install PortalModules that are in packages folder
			String saModules[] = getModuleNames();
			if(0 < saModules.length) {
				try {
					// get host without protocol
					int iIndex = sHost.indexOf("//");
					String sWebServerAddress;
					if(0 <= iIndex) {
						sWebServerAddress = sHost.substring(iIndex + "//".length());
					} else {
						sWebServerAddress = sHost;
					}
		
					// extract module into temp files
					File faModules[] = new File[saModules.length];
	
					for(int i=0; i < saModules.length; ++i) {
						faModules[i] = ZipUtils.extractFile(m_jarFile,  "packages/"+saModules[i], new File(System.getProperty(SYS_PROPERTY_TMP_DIR), saModules[i]));
					}				
	
					// create installers for modules
					PortalModuleInstallManager installManager = new PortalModuleInstallManager(faModules, m_portalConn, pco, sWebServerAddress, m_fDestFolder);
	
					installManager.getData(null);
					
					// install				
					installManager.install(sHost, sWebAppContextPath, pco, true/*isAdmin*/, false/*bWriteLocation*/);
					
				} catch (Throwable t) {
					Log.log(DT, 1, t);
				}
			}
			
			try {
				// get gadgets out of module and call the installer
				Vector vGadgets = new Vector();
									
				String sContext = pco.getFDN().substring(pco.getFDN().indexOf(',') + 1);
						
				// Get an array of names of the Gadgets
				String saGadgets[] = getGadgetNames();
					
				//Convert Portal Url to host without protocol
				int iIndex = sHost.indexOf("//");
				String sContextPath;
				if(0 <= iIndex)
					sContextPath = sHost.substring(iIndex + "//".length());
				else
					sContextPath = sHost;
				sContextPath = sContextPath + sWebAppContextPath;
					
				for (int i=0; i < saGadgets.length; ++i) {
		
					// extract gadget into temp files
					File fGadgetPackage = ZipUtils.extractFile(m_jarFile,  "packages/" + saGadgets[i], new File(System.getProperty(SYS_PROPERTY_TMP_DIR), saGadgets[i]));
		
					// get gadget DN
					String sGadgetDN = getGadgetDN(fGadgetPackage, sContext, pco);
		
					try {
						// do pre gadget install stuff
						if(null != m_installer) {
							m_installer.preGadgetInstall(fGadgetPackage, sContextPath, sGadgetDN);
						}
					} catch (Throwable t) {
						Log.log(DT, 2, t);
						try {
							if(null != m_installer) {
								m_installer.errorInstall(new Exception(t));
							}
						} catch(Throwable t1) {}					
					}	
		
					try {
						boolean bInstalled = installGadget(fGadgetPackage, m_fDestFolder, sContextPath, sGadgetDN, pco.getFDN(), isAdmin);
		
						vGadgets.add(sGadgetDN);
						
						 // update cached gadget list
						pco.getGadgetDNList(m_portalConn).add(sGadgetDN);
						
						// update cached gadget config
						pco.getGadgetConfig(m_portalConn, sGadgetDN);
						
						if(bInstalled && null != m_installer) {
							m_installer.postGadgetInstall(fGadgetPackage, sContextPath, sGadgetDN);
						}
					} catch (Throwable t) {
						Log.log(DT, 2, t);
						try {
							if(null != m_installer) {
								m_installer.errorGadgetInstall(new Exception(t), fGadgetPackage, sContextPath, sGadgetDN);
							}
						} catch(Throwable t1) {}					
					}		
						
					try {
						if(!fGadgetPackage.delete()) {
							fGadgetPackage.deleteOnExit();
						}
					} catch (Throwable t) {
						Log.log(DT, 2, t);
						try {
							if(null != m_installer) {
								m_installer.errorInstall(new Exception(t));
							}
						} catch(Throwable t1) {}					
					}
				}
	
				moduleConfig.setGadgetList(vGadgets);					
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}
			
			if (!isAdmin) {
				releaseResources();
				return sRet;
			}
			
			try {
				// install main layout
				LayoutSettings layoutSettings = new LayoutSettings(m_portalConn, pco);	
				Vector vPageSets = new Vector();
				Vector vPages = new Vector();
				Vector vThemes = new Vector(); 
				layoutSettings.setVector(1, vPageSets); // page sets
				layoutSettings.setVector(2, vPages); // pages
				layoutSettings.setVector(3, vThemes); // themes
				
				// layout stream
				InputStream isPageLayout = getStream(257, null);
				
				if(isPageLayout != null) {
					layoutSettings.importSettings(isPageLayout);
				}
				
				if(0 < vPageSets.size()) {
					moduleConfig.setPageSetList(vPageSets);
				}
				
				if(0 < vPages.size()) {
					moduleConfig.setPageList(vPages);
				}
				
				if(0 < vThemes.size()) {
					moduleConfig.setThemeList(vThemes);
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}
				
			// update PortalServlet properties
			try {
				InputStream isPortalServletProperties = getStream(259, null);
			
				if (isPortalServletProperties != null) {
					Properties properties = new Properties();
					properties.load(isPortalServletProperties);
					
					isPortalServletProperties.close();
					
					File fileProperties = new File(m_fDestFolder + PSP_DIRECTORY, SERVLET_PROPERTIES_FILE_NAME);
					
					if (fileProperties.exists()) {
		      			// then add original ones in
		     			try {
	     					FileInputStream inputStream = new FileInputStream(fileProperties);
	     					properties.load(inputStream);
	    					inputStream.close();
		     			} catch (Throwable t) {
		     				Log.log(DT, 1, "Couldn't add settings to " + SERVLET_PROPERTIES_FILE_NAME, t);
		     			}    						  						 		
					}
					
					// store in file again
		 			try {
		 				FileOutputStream outputStream = new FileOutputStream(fileProperties);
		 				try {
		 					properties.store(outputStream, "eXtend");
		 				} finally {
		 					outputStream.close();
		 				}
		 			} catch (Throwable t) {
		 				Log.log(DT, 1, "Could store " + SERVLET_PROPERTIES_FILE_NAME, t);
		 			}
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}
				
			try {
				// do post install stuff
				if(null != m_installer) {
					m_installer.postInstall();
				}
			} catch (Throwable t) {
				Log.log(DT, 2, t);
				try {
					if(null != m_installer) {
						m_installer.errorInstall(new Exception(t));
					}
				} catch(Throwable t1) {}					
			}
			
			try {
				moduleConfig.writeParameters(m_portalConn);
			} catch (Throwable t) {
				Log.log(DT, 1, t);
			}

			try {
				moduleConfig.writeModuleObjectSettings(m_portalConn);
			} catch (Throwable t) {
				Log.log(DT, 1, t);
			}
		}
		
		
		if(null != m_jarFile) {
			try {
				m_jarFile.close();
				m_jarFile = null;
			} catch(Throwable t) {}
		}
		
		return sRet;
	}

	/**
	 * Release Class Resources for closing down webapp
	 */
	public void releaseResources() {
		
		// close jarfile
		if(null != m_jarFile) {
			try {
				m_jarFile.close();
				m_jarFile = null;
			} catch(IOException ioe) {
				// Considered a No Op
			}
		}		
	}

	private void setModuleConfigInfo(ModuleConfig moduleConfig, String sHost, String sWebAppContextPath, boolean bWriteLocation) {

		// Manage the module's .npm location in the new location object 
		// Maintain the existing module.location as well
		if (true == bWriteLocation) {
			Vector vLocation = moduleConfig.getLocation();
			if(null == vLocation)
				vLocation = new Vector();
			
			String sPackageName = m_fArchiveFile.getName();
			if (sPackageName.startsWith("tmp-")) sPackageName = sPackageName.substring(4);
				 
			vLocation.add(sHost +sWebAppContextPath+"/"+"packages"+"/"+sPackageName);
			moduleConfig.setLocation(vLocation);
		}
		
		moduleConfig.setVersion(getModuleVersion());
		moduleConfig.setName(getModuleTitle());
		moduleConfig.setDescription(getModuleDescription());
		
		// setup ConfigSettings object for module config
		ConfigSettings configSettings = moduleConfig.getModuleObjectSettings();
		
		// add manifest attributes as settings
		if(null != m_manifest) {

			Attributes attributes = m_manifest.getMainAttributes();
			Object oaKeys[] = attributes.keySet().toArray();
			for(int i=0; i < oaKeys.length; ++i) {
				configSettings.addSettingValue(oaKeys[i].toString(), attributes.getValue(oaKeys[i].toString()));
			}					
		}

		// enumerate properties files and create setting with locale information
		ZipEntry zeModuleProperties;
		
		zeModuleProperties = m_jarFile.getEntry(FOLDER_MODULE_FILES+FILE_MODULE_PROPERTIES+FILE_EXT_PROPERTIES);
		if(null != zeModuleProperties) {
			// open stream and load props
			try {
				Properties propModule = new Properties();
				propModule.load(m_jarFile.getInputStream(zeModuleProperties));
				Enumeration e = propModule.keys();
				while(e.hasMoreElements()) {
					
					// get key and actual value
					String sKey = (String)e.nextElement();
					String sActualValue = propModule.getProperty(sKey);
					
					// add setting to config settings
					Setting settingTemp = new Setting();
					settingTemp.setTranslatableValues(true);
					settingTemp.setName(sKey);
					
					HashMap hmTranslations = new HashMap();
					
					SettingValue value = new SettingValue(sActualValue, hmTranslations);
					Vector v = new Vector();
					v.add(value);
														
					settingTemp.setValues(v);
					configSettings.setSingleSettingObject(settingTemp);
				}
							
				// loop through properties files and add to the setting
				Vector vLocales = getModulePropertiesLocales();
				
				Enumeration enumLocales = vLocales.elements();
				while(enumLocales.hasMoreElements()) {
					
					String sLocale = (String)enumLocales.nextElement();
					
					// make sure the entry exists in module
					zeModuleProperties = m_jarFile.getEntry(FOLDER_MODULE_FILES+FILE_MODULE_PROPERTIES+"_"+sLocale+FILE_EXT_PROPERTIES);
					if(null != zeModuleProperties) {
									
						// load props
						propModule = new Properties();
						propModule.load(m_jarFile.getInputStream(zeModuleProperties));
						
						// get local value for each key
						e = propModule.keys();
						while(e.hasMoreElements()) {
							
							// get key and actual value
							String sKey = (String)e.nextElement();
							
							// find setting
							Setting setting = configSettings.getSingleSettingObject(sKey);
							if(null != setting) {
								Vector v = setting.getValues();
								SettingValue settingValue = (SettingValue)v.elementAt(0);
								HashMap hmTranslations = settingValue.getDisplayValueMap();
								
								// add local value
								hmTranslations.put(sLocale, propModule.getProperty(sKey));
							} 
						}
					}
				}
			} catch (Exception e) {
				Log.log(DT, 1, e);
			}
		}			

		// update config settings object in moduleConfig
		moduleConfig.setModuleObjectSettings(configSettings);
	}

	/**
	 * Get list of locales checked for module properties files.
	 * @return Vector of strings that represents a locale
	 */
	private Vector getModulePropertiesLocales() {
		
		Vector vRet = new Vector();
		
		vRet.add("en");
		vRet.add("pt");
		vRet.add("fr");
		vRet.add("it");
		vRet.add("de");
		vRet.add("es");
		vRet.add("ja");
		
		return vRet;
	}

	/**
	 * Returns the DN of an existing gadget on the same portal with the same class as the specified
	 * gadget package. If the package is not installed already it returns a unique DN under the
	 * given context, built from the package name.
	 */
	private String getGadgetDN(File fGadgetPackage, String sContext, PCO pco) {
		
		// See if the gadget has already been installed
		String sGadgetDN = null;
			
		// Get Custom Class name
		String sGadgetClass = getPackageClassName(fGadgetPackage);

		// See if the custom name is already installed
		try {
			Vector vGadgetDNs = pco.getGadgetDNList();
			if(null != vGadgetDNs) {
				
				Enumeration eGadgetDNs = vGadgetDNs.elements();
				while(eGadgetDNs.hasMoreElements()) {
					String sDN = eGadgetDNs.nextElement().toString();
					
					String sClass = getGadgetClassName(sDN);
					if(sClass.equals(sGadgetClass)) {
						sGadgetDN = sDN;
						break;
					}					
				}
			}
		} catch (Exception e) {
			Log.log(DT, 1, e);
		}

		if (null == sGadgetDN) {
			// Install the Gadget
			try {
				String sGadgetName = fGadgetPackage.getName();
				sGadgetDN = m_portalConn.getUniqueDN(sGadgetName.substring(0, (sGadgetName.length() - FILE_EXT_GADGET.length())), sContext);
			} catch (Exception e) {
				Log.log(DT, 1, e);
			}
		}		

		return sGadgetDN;		
	}

	/**
	 * Get the custom class name from the gadget
	 * Can throw PortalDirectoryException
	 */
	public String getGadgetClassName(String sGadgetDN) throws PortalDirectoryException {
		return m_portalConn.readStringAttribute(sGadgetDN, "bhInstanceClassName");
	}
	
	/**
	 * Look in gadget.npg and get the custom class name
	 */
	public static String getPackageClassName(File fGadgetPackage) {
		String sRet = null; 
		
		try {
			if(fGadgetPackage.canRead()) {
				ZipFile zipFile = new ZipFile(fGadgetPackage);
				try {
		    	ZipEntry zeGadgetSetup = zipFile.getEntry(FILENAME_GADGET_SETUP);
				StringBuffer sb = new StringBuffer();
				InputStream inputStream = zipFile.getInputStream(zeGadgetSetup);
				byte buf[] = new byte[4096];
				for (int i = inputStream.read(buf); i != -1; i = inputStream.read(buf))
		          	sb.append(new String(buf, 0, i));
				
				String sGadgetSetup = sb.toString();
				
				// Extract the class name
				int iBegin = sGadgetSetup.indexOf(TAG_OPEN_GADGET_CLASS_NAME) + TAG_OPEN_GADGET_CLASS_NAME.length(); 
				int iEnd = sGadgetSetup.indexOf(TAG_CLOSE_GADGET_CLASS_NAME);
				sRet = sGadgetSetup.substring(iBegin, iEnd);
				
				} finally {
					zipFile.close();
				}
			}
		} catch (Exception e) {
			Log.log(DT, 1, e);
		}

		return sRet;
	}

	/**
	 * Resolves the correct localized entry
	 *
	 */
	private InputStream findI18NEntry(String sFileName, Locale locale) {
		
		InputStream inputstreamRet = null;
		
		int iIndex = sFileName.lastIndexOf('.');
		String sFileBase;
		String sFileExt;
		
		if(-1 == iIndex) {
			sFileBase = sFileName;
			sFileExt = "";
		} else {
			sFileBase = sFileName.substring(0, iIndex);
			sFileExt = sFileName.substring(iIndex);
		}
		
		try {
			// get entry
			ZipEntry entry = null;
			
			// look for exact match
			entry = m_jarFile.getEntry(ENTRY_RESOURCES+"/"+sFileBase+"_"+locale.toString()+sFileExt);
			
			// look for match for current language
			if(null == entry) {
				entry = m_jarFile.getEntry(ENTRY_RESOURCES+"/"+sFileBase+"_"+locale.getLanguage()+sFileExt);
				
				// get unlocalized entry
				if(null == entry) {
					entry = m_jarFile.getEntry(ENTRY_RESOURCES+"/"+sFileName);
				}
			}

			// get input stream
			if(null != entry) {
				inputstreamRet = m_jarFile.getInputStream(entry);
			}
		} catch (Exception e) {
			Log.log(DT, 1, e);
		}

		return inputstreamRet;
	}
	
	/**
	 * Resolves the correct localized entry
	 *
	 */
	private ZipEntry getLocalizedEntry(String sEntryName, Locale locale) {
		ZipEntry rcode = null;

		// make sure locale is set
		if(null == locale)
			locale = Locale.getDefault();

		try {
			// generate file name based on locale
			int iIndexExtension = sEntryName.lastIndexOf('.'); 
			int iIndexSeparator = sEntryName.lastIndexOf('/'); 

			String sEntryNameLessExt;
			String sExtension;

			// This handles entries with . in the directorys they live in.
			// for instance: "packages/myFile.display/myPortalModule.npm"
			if (iIndexExtension > iIndexSeparator) {
				sEntryNameLessExt = sEntryName.substring(0, iIndexExtension);
				sExtension = sEntryName.substring(iIndexExtension);
			} else {
				sEntryNameLessExt = sEntryName;
				sExtension = "";
			}
			
			// try to get entry localized to locale
			rcode = m_jarFile.getEntry(sEntryNameLessExt+"_"+locale.toString()+sExtension);
			
			// try to get entry localized to just language specified by locale
			if(null == rcode) {
				rcode = m_jarFile.getEntry(sEntryNameLessExt+"_"+locale.getLanguage()+sExtension);

				// try to get entry without localization
				if(null == rcode)
					rcode = m_jarFile.getEntry(sEntryName);
			}
			
		} catch (Throwable t) {
			Log.log(DT, 1, t);
		}

		return rcode;
	}
	
	/**
	 * get array of gadget filenames
	 */
	private String[] getGadgetNames() {
		ZipEntry zeaGadgets[] = getGadgetEntries();

		String rcode[] = new String[zeaGadgets.length];
		
		for (int i=0; i < zeaGadgets.length; ++i) {
			rcode[i] = zeaGadgets[i].getName().substring("packages/".length());
		}

		return rcode;
	}

	/**
	 * get array of module filenames
	 */
	private String[] getModuleNames() {
		ZipEntry zeaModules[] = getModuleEntries();

		String rcode[] = new String[zeaModules.length];
		
		for (int i=0; i < zeaModules.length; ++i) {
			rcode[i] = zeaModules[i].getName().substring("packages/".length());
		}

		return rcode;
	}

	/**
	 * Returns entry name matching the index passed in
	 * @param iIndex - unique index passed in.
	 * @return name of the zip entry in zip package.
	 */
	private String getZipEntry(int iIndex) {
		String sRet=null;
		
		for(int i=0; i < ZIP_ENTRIES.length; ++i) {
			Integer iInt = (Integer)ZIP_ENTRIES[i][0];
			if(iInt.intValue() == iIndex) {
				sRet = (String)ZIP_ENTRIES[i][1];
				break;
			}
		}
		
		return sRet;
	}

	/**
	 * Return array of gadget zip entries
	 */
	private ZipEntry[] getGadgetEntries() {
        Vector v = new Vector();
        Enumeration e = m_jarFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry)e.nextElement();
            if (zipEntry.getName().startsWith("packages/") && zipEntry.getName().endsWith(FILE_EXT_GADGET)
                && isInsideTempDir(zipEntry.getName().substring("packages/".length())))
                v.add(zipEntry);
        }
        return (ZipEntry[])v.toArray(new ZipEntry[0]);
    } 

	/**
	 * Return array of module zip entries
	 */
	private ZipEntry[] getModuleEntries() {
        Vector v = new Vector();
        Enumeration e = m_jarFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry)e.nextElement();
            if (zipEntry.getName().startsWith("packages/") && zipEntry.getName().endsWith(FILE_EXT_PORTAL_MODULE)
                && isInsideTempDir(zipEntry.getName().substring("packages/".length())))
                v.add(zipEntry);
        }
        return (ZipEntry[])v.toArray(new ZipEntry[0]);
    } 

	/**
	 * Returns true if the given name, placed in the temp directory, stays inside it.
	 */
	private static boolean isInsideTempDir(String sName) {
		try {
			String sTempDir = new File(System.getProperty(SYS_PROPERTY_TMP_DIR)).getCanonicalPath();
			String sTarget = new File(System.getProperty(SYS_PROPERTY_TMP_DIR), sName).getCanonicalPath();
			String sPrefix = sTempDir.endsWith(File.separator) ? sTempDir : sTempDir + File.separator;
			return sTarget.startsWith(sPrefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Create the correct installer from the manifest of the package 
	 * for this module and call init() also.
	 */
	private void loadInstaller(String sPCODN) {
		
		if(null != m_manifest) {
			String sPortalModuleInstaller = m_manifest.getMainAttributes().getValue(KEY_MODULE_INSTALLER);
			if(null != sPortalModuleInstaller) {
				try {
					Class newClass;
					NPSClassLoader loader = new NPSClassLoader(m_jarFile.getName(),getClass().getClassLoader());
					newClass = loader.loadClass(sPortalModuleInstaller);
					
					m_installer = (PortalModuleInstaller)newClass.newInstance();

					if(null != m_installer) {
						m_installer.init(m_portalConn);
						m_installer.setData(513, m_fArchiveFile); // module file
						m_installer.setData(3, m_sWebServerAddress); // web server address
						m_installer.setData(2, sPCODN); // PCO DN
						m_installer.setData(514, m_fDestFolder); // web file system folder
					}
					
				} catch (Exception e) {
					Log.log(DT, 1, e);
				}
			}			
		}
	}

	/** 
	 * Install a gadget given the following parameters.<BR> 
     * @param fGadgetPackage - file gadget package<BR>
     * @param fDestFolder - The path to place the gadget extracted files.<BR>
     * @param sContextPath - The context path the gadget installed to.<BR>
     * @param sGadgetDN - gadgetDN that the current gadget will use.<BR>
     * @param sPCODN - The parent object of the gadget.<BR>
     * @param isAdmin - whether the install is done as admin<BR>
     * @return boolean if it is installed or not.
     */
	private boolean installGadget(File fGadgetPackage, File fDestFolder, String sContextPath, String sGadgetDN, String sPCODN, boolean isAdmin) {
		boolean bInstalled = false;
				
		try {
			UnZipGadget npgPackageInstaller = new UnZipGadget(fGadgetPackage.getAbsolutePath());

			bInstalled = npgPackageInstaller.installGadget(m_portalConn, fDestFolder.getAbsolutePath(), sContextPath, sGadgetDN, sPCODN, isAdmin, false/*overrideContextPath*/);
		} catch (Throwable t) {
			Log.log(DT, 1, "Error installing gadget: "+sGadgetDN+" ("+fGadgetPackage.getAbsolutePath()+")", t);
		}		
		
		return bInstalled;	
	}

	/**
	 * Get the xsl from the xml content. The first processing instruction
	 * of the xml names the xsl with an href; without one main.xsl is used.<BR>
	 * 
	 */
	private Document getXSL(String sXML, Locale locale) {
		
		Document domRet=null;
		
		try {
			// initialize factory
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// transform to DOM
			DOMResult resultDOM = new DOMResult();
			transformer.transform(new StreamSource(new StringReader(sXML)), resultDOM);
			// find the first processing instruction
			Node node = resultDOM.getNode();
			NodeList nodelist = node.getChildNodes();
			for(int i=0; i < nodelist.getLength(); ++i) {
				Node nodeChild = nodelist.item(i);
				if(Node.PROCESSING_INSTRUCTION_NODE == nodeChild.getNodeType()) {
					// Extract href value from processing instruction
					String sValue = nodeChild.getNodeValue();
					int iIndexBegin = sValue.indexOf(MARKER_HREF);
					InputStream inputstreamXSL;
					
					if(0 <= iIndexBegin) {
						iIndexBegin += MARKER_HREF.length()+2;
						
						int iIndexEnd = sValue.indexOf('"', iIndexBegin);  
						
						// Get the localized entry for xsl
						inputstreamXSL = findI18NEntry(sValue.substring(iIndexBegin, iIndexEnd), locale);
					} else {
						// Get the localized entry for the main xsl
						inputstreamXSL = findI18NEntry(DEFAULT_FILE_XSL, locale);
					}

					// load the xsl
					if(null != inputstreamXSL) {
							
						// transform xsl to a Document to manipulation xsl:includes
						resultDOM = new DOMResult();
						transformer.transform(new StreamSource(inputstreamXSL), resultDOM);
	
						// manipulate xsl doc
						Node nodeDOM = resultDOM.getNode();
						if (Node.DOCUMENT_NODE == nodeDOM.getNodeType()) {
							
							NodeList nodelistDOM = nodeDOM.getFirstChild().getChildNodes();
							
							// replace includes
							for(int j=0; j < nodelistDOM.getLength(); ++j) {
								Node nodeSubChild = nodelistDOM.item(j); 
								if(MARKER_INCLUDE.equalsIgnoreCase(nodeSubChild.getNodeName())) {
									
									// get include name
									String sInclude = nodeSubChild.getAttributes().getNamedItem(MARKER_HREF).getNodeValue();
									
									// look for localized entry
									InputStream inputstreamInclude = findI18NEntry(sInclude, locale);
									
									// create include document
									Document domInclude = DOMUtil.XMLToDOM(inputstreamInclude, "UTF-8");
																											
									// replace node with include document									
									DOMUtil.replaceNode(nodeSubChild, domInclude);
								}
							}
							domRet = (Document)nodeDOM;
							break;
						}
					}
					break;
				}
			} 
		} catch (Exception e) {
			Log.log(DT, 1, e);
		}
		
		return domRet;
	}
}
