package com.novell.nps.resourceSet;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;

/**
 * Loads classes from the WEB-INF/classes folders of the resource set files in
 * the resource set folder (by default /WEB-INF/resourceSets of the web
 * application). One loader serves the whole web application.
 */
public class ResourceSetClassLoader extends URLClassLoader
{
	private static final String DEFAULT_FOLDER = "/WEB-INF/resourceSets";

	private static ResourceSetClassLoader sm_loader = null;

	private ServletContext m_context;
	private ResourceSet m_resourceSet;

	private ResourceSetClassLoader(File fFolder, ServletContext context, ClassLoader parent)
	{
		super(new URL[0], parent);
		m_context = context;
		m_resourceSet = new ResourceSet(fFolder);
		addURLs();
	}

	private void addURLs()
	{
		File[] faFiles = m_resourceSet.getResourceSetFiles();
		for (int i = 0; i < faFiles.length; i++)
			{
			try
				{
				addURL(new URL("jar:" + faFiles[i].toURI().toURL() + "!/WEB-INF/classes/"));
				}
			catch (MalformedURLException e)
				{
				// a file name the URL can't hold is skipped
				}
			}
	}

	/**
	 * Creates the loader of the web application, unless it exists already.
	 * @param sResourceFolder the resource set folder, or null for the default one
	 */
	public static synchronized ResourceSetClassLoader createClassLoader(String sResourceFolder,
		ServletContext context, ClassLoader parent)
	{
		if (null == sm_loader)
			{
			if (null == sResourceFolder)
				{
				sResourceFolder = context.getRealPath(DEFAULT_FOLDER);
				}
			if (null == sResourceFolder)
				{
				// compressed WAR: no real path
				sResourceFolder = new File(System.getProperty("java.io.tmpdir"), "resourceSets").getPath();
				}
			sm_loader = new ResourceSetClassLoader(new File(sResourceFolder), context, parent);
			}
		return sm_loader;
	}

	public static ResourceSetClassLoader getClassLoader()
	{
		return sm_loader;
	}

	public ResourceSet getResourceSet()
	{
		return m_resourceSet;
	}

	public File getResourceSetFolder()
	{
		return m_resourceSet.getResourceSetFolder();
	}

	public ServletContext getServletContext()
	{
		return m_context;
	}

	/**
	 * @return the highest version of the resource set files ("" if none has one)
	 */
	public String getResourceSetVersion()
	{
		String sRet = "";
		File[] faFiles = m_resourceSet.getResourceSetFiles();
		for (int i = 0; i < faFiles.length; i++)
			{
			String sVersion = ResourceSet.getVersion(faFiles[i].getName());
			if (0 < new com.novell.nps.configManager.NPSVersion(sRet).compareTo(sVersion))
				{
				sRet = sVersion;
				}
			}
		return sRet;
	}

	/**
	 * Deploys the resource set files of the XAR archive into the resource set
	 * folder and loads them.
	 */
	public synchronized void update(ZipFile zipXAR) throws IOException
	{
		ResourceSet.deploy(getResourceSetFolder(), zipXAR);
		m_resourceSet = new ResourceSet(getResourceSetFolder());
		addURLs();
	}

	/**
	 * @return an HTML list of the resource files in each loaded resource set file
	 */
	public static String dumpAll()
	{
		StringBuffer sb = new StringBuffer("<html><body>");
		if (null != sm_loader)
			{
			File[] faFiles = sm_loader.getResourceSet().getResourceSetFiles();
			for (int i = 0; i < faFiles.length; i++)
				{
				sb.append("<h3>").append(faFiles[i].getAbsolutePath()).append("</h3><ul>");
				try
					{
					ZipFile zip = new ZipFile(faFiles[i]);
					Enumeration entries = zip.entries();
					while (entries.hasMoreElements())
						{
						sb.append("<li>").append(((ZipEntry)entries.nextElement()).getName()).append("</li>");
						}
					zip.close();
					}
				catch (IOException e)
					{
					sb.append("<li>").append(e.getMessage()).append("</li>");
					}
				sb.append("</ul>");
				}
			}
		return sb.append("</body></html>").toString();
	}
}
