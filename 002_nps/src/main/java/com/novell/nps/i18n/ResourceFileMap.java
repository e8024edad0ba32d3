/*
 * Builds an in-memory index of resource files under a base directory, so a gadget can look up the
 * most specific variant of a file for a locale, skin and device. refresh scans the directory tree,
 * keys each file by the hash string of its parsed ResourceFilePath, and records every base name,
 * locale, skin and device it sees. It then walks every combination of those values. For each
 * combination with no file, it asks the shared search strategy for fallback keys until one
 * resolves. getLocalizedPath only reads the finished table, so refresh must run before it.
 */
package com.novell.nps.i18n;

import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * Clients of objects of this class can use the <code>getLocalizedPath</code>
 * method to figure out what the most localized variant of a file name might be.
 * The map stores information about resource files that are under the base
 * path, sorting them according to their file name. So, if a gadget wanted to
 * get the path for the resource file "resourceFileName.ext" based on the
 * locale of the Portal user, it might do something like:
 * <code>String baseName = "resourceFileName.ext";
 * com.novell.nps.i18n.ResourceFileMap rfm = new com.novell.nps.i18n.ResourceFileMap( resourceDirectory );
 * rfm.refresh();
 * String userResourcePath = rfm.getLocalizedPath( baseName, portalUserSession, gadgetInstance )</code>
 * This would get the most localized variant of the resource file based on the
 * gadget's locale and the user's skin.
 */
public class ResourceFileMap
{
	/**
	 * When null, refresh skips the directory scan and the table is built only from values already
	 * in the available sets.
	 */
	protected String basePath = null; // prefix for all resource file paths

	// that get set

	// Maps resource file base names to the most locale-specific, skin-specific,
	// and device-specific variant
	protected Hashtable resourceFiles = new Hashtable();

	// Singleton file filter object is only instantiated once
	private static ResourceFileFilter resourceFileFilter = new ResourceFileFilter();

	/**
	 * Static, so every ResourceFileMap instance shares one strategy, and setSearchStrategy on any
	 * instance changes it for all of them.
	 */
	private static ResourceFileSearchStrategy searchStrategy = new SkinPrioritySearchStrategy();

	/**
	 * Used by getLocalizedPath as the language when the gadget has no locale.
	 */
	public static final String DEFAULT_LANGUAGE = "en_US";

	/**
	 * These sets are filled during the scan and never cleared by refresh, so values found by
	 * earlier refreshes or merged by a subclass stay in later permutations.
	 */
	protected HashSet availableBaseFiles = new HashSet();

	protected HashSet availableSkins = new HashSet();

	protected HashSet availableDevices = new HashSet();

	protected HashSet availableLocales = new HashSet();

	/**
	 * Name of subdirectory for skins directly under main resource path.
	 */
	public static final String SKINS_DIRECTORY = "skins";

	/**
	 * Name of subdirectory for devices directly under main resource path.
	 */
	public static final String DEVICES_DIRECTORY = "devices";

	/**
	 * Name of default skin used when no specific skin is requested.
	 */
	public static final String DEFAULT_SKIN = "default";

	/**
	 * Name of default device used when no specific device is requested.
	 */
	public static final String DEFAULT_DEVICE = "default";

	/**
	 * Create a <code>ResourceFileMap</code> instance with no resource path set.
	 * Must call <code>refresh</code> later  to create the file map before other
	 * methods of this objects are called.
	 */
	public ResourceFileMap()
	{
		init();
	}

	/**
	 * Create a <code>ResourceFileMap</code> instance for a gadget's resource
	 * directory.
	 * 
	 * @param basePath File system path of the resource directory.
	 */
	public ResourceFileMap( String basePath )
	{
		this.basePath = basePath;

		init();
	}

	/**
	 * Seeding the defaults guarantees that every base file gets at least one skin and one device
	 * in the populateTable permutations, even if no skin or device directories exist.
	 */
	protected void init()
	{
		// The default device and skin are always available
		availableDevices.add( DEFAULT_DEVICE );
		availableSkins.add( DEFAULT_SKIN );
	}

	/**
	 * Recurses from the resource path directory and through any subdirectories
	 * underneath. For each resource file found, store information in internal
	 * map to allow quick locating of resource files with least quantity of
	 * fallback. Therefore we create a ResourceFilePath and adds it to the map.
	 * At the same time, we add values to the available member variables so that
	 * we know what is available from the resource file in the current paths
	 * that have been processed. When we have processed all the file paths, we
	 * then have to populate the resource file map according to our fallback
	 * rules. Throws FileNotFoundException if you set a base path name that does
	 * not exist.
	 * 
	 * @throws FileNotFoundException
	 */
	public void refresh() throws FileNotFoundException
	{
		// Only the file table is cleared; the available sets keep their contents.
		resourceFiles.clear();

		if (basePath != null)
		{
			File basePathFile = new File( basePath );
			// A missing path and a plain file both fail isDirectory. The exception then leaves
			// populateTable unrun and the table empty.
			if (basePathFile.isDirectory())
			{
				recurseDirectories( basePathFile );
			}
			else
			{
				throw new FileNotFoundException( "The base path \"" + basePath + "\" " +
						"does not point to a valid directory for a gadget resource path." );
			}
		}

		// Runs only after the whole tree has been scanned, so fallbacks can resolve to any file
		// found anywhere under the base path.
		populateTable();
	}

	/**
	 * Based on our fallback rules, we have collected a set of all the base file
	 * names found, and also a set of all the locales, devices and skins
	 * available. The default locale is added to the available locales. We then
	 * iterate through permutations of <base file name, locale, skin, device>
	 * so that we have listed all the expected possibilities.
	 */
	private void populateTable()
	{
		// Adding en_US ensures that every base file gets a table entry for that locale, whether or
		// not any en_US file exists.
		Locale defaultLocale = new Locale( "en", "US" );
		availableLocales.add( defaultLocale );

		Iterator baseFiles = availableBaseFiles.iterator();
		// One mutable path object is reused. Each loop level overwrites its own field before the
		// inner loops run, so toHashString always reflects the current combination. For example, 2
		// base files, 2 locales, 2 skins and 1 device give 8 lookups.
		ResourceFilePath desiredPath = new ResourceFilePath();
		while (baseFiles.hasNext())
		{
			String baseFile = (String) baseFiles.next();
			desiredPath.setBaseFile( baseFile );
			Iterator locales = availableLocales.iterator();
			while (locales.hasNext())
			{
				Locale locale = (Locale) locales.next();
				String localeStr = locale.toString();
				// Locale.toString gives a leading underscore when the language is empty, for
				// example "_US" for a country-only locale, so the underscore is stripped to leave
				// "US".
				if (localeStr != null && localeStr.charAt( 0 ) == '_')
				{
					localeStr = localeStr.substring( 1 );
				}
				desiredPath.setLanguage( localeStr );
				Iterator skins = availableSkins.iterator();
				while (skins.hasNext())
				{
					String skin = (String) skins.next();
					desiredPath.setSkin( skin );
					Iterator devices = availableDevices.iterator();
					while (devices.hasNext())
					{
						String device = (String) devices.next();
						desiredPath.setDevice( device );

						// If this exact query has not been found in the map
						if (resourceFiles.get( desiredPath.toHashString() ) == null)
						{
							// Must derive best replacement file to use
							deriveReplacements( desiredPath );
						}

					} // devices
				} // skins
			} // locales
		} // baseFiles
	}

	/**
	 * If for the given <code>ResourceFilePath</code> query we have no known
	 * value that we received from unique path translation, then we search using
	 * a search strategy for a default file we can use.
	 */
	private void deriveReplacements( ResourceFilePath path )
	{
		// With no strategy, missing combinations stay unmapped and getLocalizedPath returns null
		// for them.
		if (searchStrategy != null)
		{
			// The starting key is recorded first, so a strategy that leads straight back to it is
			// caught as a cycle.
			HashSet intermediateKeys = new HashSet();
			intermediateKeys.add( path.toHashString() );

			ResourceFilePath intermediatePath = (ResourceFilePath) path.clone();

			String relativePath = null;

			// Do a crawl to find a valid resource relative path
			do
			{
				// The strategy moves intermediatePath one fallback step further, given the
				// original request and this map.
				searchStrategy.modifyToNextDefault( path, intermediatePath, this );
				String hashString = intermediatePath.toHashString();
				// A key seen before means the strategy has stopped producing new candidates. Since
				// the loop only continues on a miss, relativePath is still null when this break is
				// taken.
				if (intermediateKeys.contains( hashString ))
				{
					break; // cycle and dead end
				}
				intermediateKeys.add( hashString );
				relativePath = (String) resourceFiles.get( hashString );
			}
			while (relativePath == null);

			// We found one!
			if (relativePath != null)
			{
				// Put this one in the cache for every intermediate, so that
				// next
				// request will not need to go through a potentially long search
				// process.
				Iterator keys = intermediateKeys.iterator();
				// Every visited key is mapped, the original included. For example, if K0 falls
				// back to K1 and then to K2, and only K2 has a file, K0 and K1 both get K2's path.
				// When populateTable later reaches K1, it finds an entry and skips the search.
				while (keys.hasNext())
				{
					String key = (String) keys.next();
					resourceFiles.put( key, relativePath );
				}
			}
		}
	}

	/**
	 * For a given directory path, process all the files and directories that
	 * the <code>ResourceFileFilter</code> will allow for fallback resources.
	 */
	private void recurseDirectories( File dirPath )
	{
		if (dirPath != null && dirPath.isDirectory())
		{
			// The filter decides which files and subdirectories take part. A null result from
			// listFiles, such as on an I/O error, is simply skipped.
			File containedFiles[] = dirPath.listFiles( resourceFileFilter );
			if (containedFiles != null)
			{
				for (int i = 0; i < containedFiles.length; i++)
				{
					// Subdirectories are scanned depth-first before the remaining entries of this
					// directory.
					if (containedFiles[i].isDirectory())
					{
						recurseDirectories( containedFiles[i] );
					}
					else
					{
						String relativePath = getRelativePath( containedFiles[i] );
						if (relativePath != null)
						{
							// When two files parse to the same hash string, the later one found
							// overwrites the earlier one's entry.
							ResourceFilePath resourceFilePath = new ResourceFilePath( relativePath );
							resourceFiles.put( resourceFilePath.toHashString(), relativePath );

							updateAvailableLists( resourceFilePath );
						}
					}
				}
			}
		}
	}

	/**
	 * For a given resource file path, use the ResourceFilePath parsed path to
	 * know how to update available locales, base file names, skins and devices.
	 * Ensures that we don't add duplicates to the list.
	 */
	private void updateAvailableLists( ResourceFilePath rfp )
	{
		// Each component is recorded only when the parsed path supplied it; the HashSets drop
		// repeats.
		if (rfp.getBaseFile() != null)
		{
			availableBaseFiles.add( rfp.getBaseFile() );
		}

		if (rfp.getLanguage() != null)
		{
			Locale newLocale = createLocale( rfp );
			if (newLocale != null)
			{
				availableLocales.add( newLocale );
			}
		}

		if (rfp.getSkin() != null)
		{
			availableSkins.add( rfp.getSkin() );
		}

		if (rfp.getDevice() != null)
		{
			availableDevices.add( rfp.getDevice() );
		}
	}

	/**
	 * For a given parsed resource file path, build a locale from its language
	 * and country codes.
	 */
	private Locale createLocale( ResourceFilePath rfp )
	{
		Locale locale = null;

		// Both codes must be non-null here, because the Locale constructor throws
		// NullPointerException on a null argument.
		String language = rfp.getLanguageCode();
		String country = rfp.getCountryCode();

		// Variant is not being supported at this time
		locale = new Locale( language, country );

		return locale;
	}

	/**
	 * Returns the relative path based on the full absolute path given.
	 */
	protected String getRelativePath( File resourceFile )
	{
		String relativePath = null;
		relativePath = resourceFile.getPath();
		// Backslashes are normalized so the search below works for Windows paths too.
		relativePath = relativePath.replace( '\\', '/' );

		// Get relative path starting from /portal/gadgets...
		int npsPortalPos = relativePath.indexOf( "/portal/gadgets" );
		// For example, "C:\x\portal\gadgets\G\a.xsl" becomes "C:/x/portal/gadgets/G/a.xsl". The
		// marker is found at 4, giving "/portal/gadgets/G/a.xsl". If the marker is absent or
		// already at 0, the normalized full path is returned.
		if (npsPortalPos > 0)
		{
			relativePath.lastIndexOf( '/', npsPortalPos - 1 );
			relativePath = relativePath.substring( npsPortalPos );
		}
		return relativePath;
	}

	/**
	 * Return a list of all the locales used in the fallback resource file list.
	 * TODO: We might want to make a copy of the set and return it?
	 */
	public Collection getAvailableLocales()
	{
		// Returns the live set itself, so changes made by a caller alter this map's state and the
		// values iterated by the next refresh.
		return availableLocales;
	}

	/**
	 * Return a list of all the base file names used in the fallback resource
	 * file list. TODO: We might want to make a copy of the set and return it?
	 */
	public Collection getAvailableBaseFiles()
	{
		return availableBaseFiles;
	}

	/**
	 * Return a list of all the skins used in the fallback resource file list.
	 * TODO: We might want to make a copy of the set and return it?
	 */
	public Collection getAvailableSkins()
	{
		return availableSkins;
	}

	/**
	 * Return a list of all the devices used in the fallback resource file list.
	 * TODO: We might want to make a copy of the set and return it?
	 */
	public Collection getAvailableDevices()
	{
		return availableDevices;
	}

	/**
	 * The main method of this class. Provide a resource file name and it
	 * returns the mapped localized path for the gadget's locale, the default
	 * device and the session's skin, or null if none is mapped.
	 */
	public String getLocalizedPath( String baseFileName, PortalSession session, GadgetInstance gadgetInstance )
	{
		String localizedPath = null;

		// A null name yields null without touching the session or gadget; otherwise both must be
		// non-null.
		if (baseFileName != null)
		{
			baseFileName = baseFileName.replace( '\\', '/' );

			// For example, "xsl\\main.xsl" becomes "xsl/main.xsl", with the last slash at 3,
			// leaving "/main.xsl". A name without a slash, or with its only slash at position 0,
			// is passed on unchanged.
			int lastSlashPos = baseFileName.lastIndexOf( '/' );
			if (lastSlashPos > 0)
			{
				// Keep only the file name, including the leading slash
				baseFileName = baseFileName.substring( lastSlashPos );
			}

			ResourceFilePath rfp = new ResourceFilePath( baseFileName );
			Locale gadgetLocale = gadgetInstance.getLocale();
			if (gadgetLocale != null)
			{
				rfp.setLanguage( gadgetLocale );
			}
			else
			{
				rfp.setLanguage( DEFAULT_LANGUAGE );
			}
			
			// The device is always the default, so device-specific variants are never returned
			// through this method.
			rfp.setDevice( DEFAULT_DEVICE );
			String skinName = session.getSkin();
			rfp.setSkin( skinName );

			// This is a plain lookup with no fallback search here. A skin or locale absent from
			// the available sets at refresh time has no entries, so the result is null.
			localizedPath = (String) resourceFiles.get( rfp.toHashString() );
		}

		return localizedPath;
	}

	public String getLocalizedPath( String baseFileName, PortalSession session, Locale locale )
	{
		return getLocalizedPath( baseFileName, session, locale, null );
	}

	/**
	 * Returns the mapped localized path for the given locale and skin; a null
	 * locale or skin stands for the session's current one. A locale the map
	 * lacks falls back to its language alone, then to en_US.
	 */
	public String getLocalizedPath( String baseFileName, PortalSession session, Locale locale, String skin )
	{
		if (baseFileName == null)
		{
			return null;
		}
		baseFileName = baseFileName.replace( '\\', '/' );
		int lastSlashPos = baseFileName.lastIndexOf( '/' );
		if (lastSlashPos > 0)
		{
			baseFileName = baseFileName.substring( lastSlashPos );
		}

		ResourceFilePath rfp = new ResourceFilePath( baseFileName );
		Locale wanted = locale != null ? locale : session.getCurrentLocale();
		if (wanted != null && !availableLocales.contains( wanted ))
		{
			wanted = availableLocales.contains( new Locale( wanted.getLanguage() ) ) ? new Locale( wanted.getLanguage() ) : null;
		}
		rfp.setLanguage( wanted != null ? wanted.toString() : DEFAULT_LANGUAGE );
		rfp.setDevice( DEFAULT_DEVICE );
		rfp.setSkin( skin != null ? skin : session.getSkin() );
		return (String) resourceFiles.get( rfp.toHashString() );
	}

	public ResourceFileSearchStrategy getSearchStrategy()
	{
		return searchStrategy;
	}

	public void setSearchStrategy( ResourceFileSearchStrategy sStrategy )
	{
		// Takes effect only on the next refresh, and for every instance, since the field is
		// static.
		searchStrategy = sStrategy;
	}

	/**
	 * For command line testing.
	 * 
	 * @param args
	 * @pre Argument at index zero is the base path to test
	 */
	public static void main( String args[] )
	{
		// Exactly one argument is used; any extras are ignored.
		if (args.length > 0)
		{
			testPath( args[0] );
		}
		else
		{
			System.err.println( "Syntax:\n\tResourceFileMap <Gadget Base Path>" );
		}
	}

	/**
	 * Print to console time it takes to do all the mapping and display it as
	 * well as output the content using toString().
	 * 
	 * @param path The base path to process for resource directories.
	 */
	private static void testPath( String path )
	{
		// When the path is not a directory, the error is printed and the map is still dumped. At
		// that point it holds only the default skin and device, because populateTable did not run.
		ResourceFileMap rfm = new ResourceFileMap( path );

		try
		{
			long start = System.currentTimeMillis();
			rfm.refresh();
			long finish = System.currentTimeMillis();

			System.out.println( "Time to build ResourceFileMap: " + String.valueOf( finish - start ) + "ms" );
		}
		catch (FileNotFoundException e)
		{
			System.out.println( e.getLocalizedMessage() );
			e.printStackTrace();
		}

		System.out.println( rfm.toString() );
	}

	/**
	 * Returns a well formatted String debugging version of all the variables
	 * that have been seen in the set of resource files used to get localized
	 * paths. It lists base file names, locales, skins, devices, and what is in
	 * the Resource Files Map hashtable.
	 */
	public String toString()
	{
		// Entries appear in HashSet and Hashtable iteration order, which is unspecified and may
		// differ between runs.
		StringBuffer sb = new StringBuffer();

		sb.append( "Available Base Files:\n" );
		Iterator iter = getAvailableBaseFiles().iterator();
		while (iter.hasNext())
		{
			String item = (String) iter.next();
			sb.append( "\t" );
			sb.append( item );
			sb.append( "\n" );
		}

		sb.append( "Available Locales:\n" );
		iter = getAvailableLocales().iterator();
		while (iter.hasNext())
		{
			Locale item = (Locale) iter.next();
			sb.append( "\t" );
			sb.append( item.toString() );
			sb.append( "\n" );
		}

		sb.append( "Available Skins:\n" );
		iter = getAvailableSkins().iterator();
		while (iter.hasNext())
		{
			String item = (String) iter.next();
			sb.append( "\t" );
			sb.append( item );
			sb.append( "\n" );
		}

		sb.append( "Available Devices:\n" );
		iter = getAvailableDevices().iterator();
		while (iter.hasNext())
		{
			String item = (String) iter.next();
			sb.append( "\t" );
			sb.append( item );
			sb.append( "\n" );
		}

		sb.append( "Resource Files Map:\n" );
		Enumeration enumeration = resourceFiles.keys();
		while (enumeration.hasMoreElements())
		{
			String key = (String) enumeration.nextElement();
			if (key != null)
			{
				String value = (String) resourceFiles.get( key );
				if (value != null)
				{
					sb.append( "\t" );
					sb.append( key );
					sb.append( " = " );
					sb.append( value );
					sb.append( "\n" );
				}
			}
		}

		return sb.toString();
	}
}
