package com.novell.nps.i18n;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets a ResourceFileMap scan the directories and files of a resource tree,
 * leaving out hidden ones (names starting with a dot).
 */
public class ResourceFileFilter implements FileFilter
{
	public boolean accept(File file)
	{
		return !file.getName().startsWith(".") && (file.isDirectory() || file.isFile());
	}
}
