package com.novell.nps.i18n;

import com.novell.nps.gadgetManager.GadgetManager;

import java.io.File;

/**
 * Resource File Map of the system stylesheets directory; its paths are
 * relative to the web application, starting with the system stylesheet path.
 */
public class SystemResourceFileMap extends ResourceFileMap
{
	public SystemResourceFileMap(String basePath)
	{
		super(basePath);
	}

	protected String getRelativePath(File resourceFile)
	{
		String relativePath = resourceFile.getPath().replace('\\', '/');
		String systemPath = GadgetManager.getSystemStyleSheetPath();
		int pos = relativePath.indexOf(systemPath);
		if (pos > 0)
		{
			relativePath = relativePath.substring(pos);
		}
		return relativePath;
	}
}
