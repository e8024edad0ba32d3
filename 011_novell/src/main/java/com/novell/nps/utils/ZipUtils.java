package com.novell.nps.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extraction of entries from module, gadget and XAR archives.
 */
public class ZipUtils
{
	/** Extracts every entry under sFolder into fDest, keeping the paths below sFolder. */
	public static void extract(ZipFile zipFile, String sFolder, File fDest) throws IOException
	{
		for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
		{
			ZipEntry entry = (ZipEntry)e.nextElement();
			String sName = entry.getName();
			if (sName.startsWith(sFolder) && !entry.isDirectory())
			{
				extractFile(zipFile, entry, new File(fDest, sName.substring(sFolder.length())));
			}
		}
	}

	/** Extracts the named entry to fDest; returns fDest. */
	public static File extractFile(ZipFile zipFile, String sEntry, File fDest) throws IOException
	{
		ZipEntry entry = zipFile.getEntry(sEntry);
		if (null == entry)
		{
			throw new IOException(sEntry + " not found in " + zipFile.getName());
		}
		return extractFile(zipFile, entry, fDest);
	}

	public static File extractFile(ZipFile zipFile, ZipEntry entry, File fDest) throws IOException
	{
		if (null != fDest.getParentFile())
		{
			fDest.getParentFile().mkdirs();
		}
		try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(fDest))
		{
			copy(in, out);
		}
		return fDest;
	}

	/** The entry's content as UTF-8 text. */
	public static String readEntry(ZipFile zipFile, ZipEntry entry) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = zipFile.getInputStream(entry))
		{
			copy(in, out);
		}
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] ba = new byte[8192];
		for (int n; -1 != (n = in.read(ba));)
		{
			out.write(ba, 0, n);
		}
	}
}
