package com.novell.nps.resourceSet;

import com.novell.nps.configManager.NPSVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The resource set files (.nps or .rs archives) of a resource set folder. A XAR
 * archive carries resource set files; deploy puts them in a folder. The version
 * of an archive is the number before its extension, e.g. "portal_2.0.1.xar".
 */
public class ResourceSet
{
	private File m_fFolder;
	private File[] m_faFiles;

	public ResourceSet(File fFolder)
	{
		m_fFolder = fFolder;
		m_faFiles = fFolder.listFiles(new FilenameFilter()
			{
			public boolean accept(File dir, String name)
				{
				return isResourceSetFile(name);
				}
			});
		if (null == m_faFiles)
			{
			m_faFiles = new File[0];
			}
		Arrays.sort(m_faFiles);
	}

	static boolean isResourceSetFile(String sName)
	{
		sName = sName.toLowerCase();
		return sName.endsWith(".nps") || sName.endsWith(".rs");
	}

	/**
	 * @return the version in the file name ("" if it has none)
	 */
	public static String getVersion(String sName)
	{
		String sBase = sName.substring(0, Math.max(0, sName.lastIndexOf('.')));
		int iStart = sBase.length();
		while (iStart > 0 && (Character.isDigit(sBase.charAt(iStart - 1)) || '.' == sBase.charAt(iStart - 1)))
			{
			iStart--;
			}
		return sBase.substring(iStart);
	}

	public File getResourceSetFolder()
	{
		return m_fFolder;
	}

	public File[] getResourceSetFiles()
	{
		return m_faFiles;
	}

	/**
	 * @param sPath path of the resource within the resource set files
	 * @return the URL of the resource in the first resource set file that holds it, or null
	 */
	public URL getResource(String sPath) throws MalformedURLException
	{
		String sName = sPath.startsWith("/") ? sPath.substring(1) : sPath;
		for (int i = 0; i < m_faFiles.length; i++)
			{
			try
				{
				ZipFile zip = new ZipFile(m_faFiles[i]);
				try
					{
					if (null != zip.getEntry(sName))
						{
						return new URL("jar:" + m_faFiles[i].toURI().toURL() + "!/" + sName);
						}
					}
				finally
					{
					zip.close();
					}
				}
			catch (IOException e)
				{
				// not a readable archive: skipped
				}
			}
		return null;
	}

	/**
	 * Copies the resource set files of the XAR archive into the folder.
	 */
	public static void deploy(File fFolder, ZipFile zipXAR) throws IOException
	{
		fFolder.mkdirs();
		Enumeration entries = zipXAR.entries();
		while (entries.hasMoreElements())
			{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			String sName = new File(entry.getName()).getName();
			if (!entry.isDirectory() && isResourceSetFile(sName))
				{
				InputStream in = zipXAR.getInputStream(entry);
				OutputStream out = null;
				try
					{
					out = new FileOutputStream(new File(fFolder, sName));
					byte[] baBuff = new byte[8192];
					int iRead;
					while (-1 != (iRead = in.read(baBuff)))
						{
						out.write(baBuff, 0, iRead);
						}
					}
				finally
					{
					if (null != out)
						{
						out.close();
						}
					in.close();
					}
				}
			}
	}

	/**
	 * Accepts the XAR archives whose version is at least the given one.
	 */
	public static class XARFilenameFilter implements FilenameFilter
	{
		private NPSVersion m_verMin;

		public XARFilenameFilter(String sMinVersion)
		{
			m_verMin = new NPSVersion(sMinVersion);
		}

		public boolean accept(File dir, String name)
		{
			return name.toLowerCase().endsWith(".xar") && 0 <= m_verMin.compareTo(getVersion(name));
		}
	}
}
