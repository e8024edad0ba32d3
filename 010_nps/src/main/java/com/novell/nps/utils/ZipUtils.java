package com.novell.nps.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extraction of entries from zip packages (.npm, .npg) of the later core classes.
 */
public class ZipUtils
{
	/**
	 * Extracts every entry under the folder sPrefix into fDest, keeping the path below sPrefix.
	 */
	public static void extract(ZipFile zipFile, String sPrefix, File fDest) throws IOException
	{
		Enumeration e = zipFile.entries();
		while (e.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)e.nextElement();
			String sName = entry.getName();
			if (!sName.startsWith(sPrefix) || sName.length() == sPrefix.length())
				continue;
			File fTarget = new File(fDest, sName.substring(sPrefix.length()));
			if (!fTarget.toPath().toAbsolutePath().normalize().startsWith(fDest.toPath().toAbsolutePath().normalize()))
				throw new IOException("Entry " + sName + " lies outside " + fDest);
			if (entry.isDirectory())
				fTarget.mkdirs();
			else
				extractFile(zipFile, sName, fTarget);
		}
	}

	/**
	 * Writes the named entry to fTarget, creating its folders, and returns fTarget.
	 */
	public static File extractFile(ZipFile zipFile, String sEntryName, File fTarget) throws IOException
	{
		ZipEntry entry = zipFile.getEntry(sEntryName);
		if (null == entry)
			throw new IOException("No entry " + sEntryName + " in " + zipFile.getName());
		if (null != fTarget.getParentFile())
			fTarget.getParentFile().mkdirs();
		InputStream in = zipFile.getInputStream(entry);
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(fTarget);
			byte buf[] = new byte[4096];
			for (int i = in.read(buf); i != -1; i = in.read(buf))
				out.write(buf, 0, i);
		}
		finally
		{
			in.close();
			if (null != out)
				out.close();
		}
		return fTarget;
	}

	/**
	 * Returns the text (UTF-8) of the entry.
	 */
	public static String readEntry(ZipFile zipFile, ZipEntry entry) throws IOException
	{
		InputStream in = zipFile.getInputStream(entry);
		try
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
