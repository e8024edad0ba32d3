/*
 * Steps a resource file path through a chain of fallbacks. Each call of modifyToNextDefault
 * changes the working path in place: the device falls back first, then the skin (with the device
 * reset), then the language (with skin and device reset). The original path is kept unchanged as
 * the reference those resets read from. The main harness applies the step over and over to sample
 * paths until a hash key repeats, then prints every key it reached.
 */
package com.novell.nps.i18n;

import java.util.Iterator;
import java.util.Vector;

public class SkinPrioritySearchStrategy implements ResourceFileSearchStrategy
{
	/**
	 * <P>Move the current path one step along a chain of default conditions,
	 * based on the original path.</P>
	 *
	 * <P>This is designed to be called repeatedly.  The device falls back to
	 * the default device first, then the skin falls back to the default skin,
	 * and finally the language falls back toward the default language.</P>
	 *
	 * <P>Paths and filename are present in a resource filename as follows:<BR>
	 * /app/res/skin/device/filename_lang_country.ext</P>
	 *
	 * @param originalFilePath The original path and model of the resource file.
	 * @param currentFilePath The current default resource file path and filename;
	 * it is modified in place.
	 * @param resourceMap Not used by this strategy.
	 */
	public void modifyToNextDefault(
		ResourceFilePath originalFilePath,
		ResourceFilePath currentFilePath,
		ResourceFileMap resourceMap)
	{
		if ( (originalFilePath != null) && (currentFilePath != null) )
		{
			String defaultLang = "en_US";
			String lang = currentFilePath.getLanguage();
			String skin = currentFilePath.getSkin();
			String device = currentFilePath.getDevice();
			// Device is checked before skin and language, and "default" matches in any case, so
			// the skin branch is reached only once the device is already default or null.
			if ( (device != null) && !(device.equalsIgnoreCase("default")) )
			{
				currentFilePath.setDevice("default");
			}
			else if ( (skin != null) && !(skin.equalsIgnoreCase("default")) )
			{
				// Resetting the device to the original lets later calls walk the device fallback
				// again under the default skin: classic1/pocketpc, then classic1/default, then
				// default/pocketpc, then default/default.
				currentFilePath.setSkin("default");
				// reset device back to original
				currentFilePath.setDevice(originalFilePath.getDevice());
			}
			else if ( (lang != null) && (!(lang.equalsIgnoreCase(defaultLang)) || lang.equalsIgnoreCase(originalFilePath.getLanguage())) )
			{
				String countryStr = currentFilePath.getCountryCode();
				// With a non-empty country code the country is dropped (fr_CA becomes fr, and an
				// asked-for en_US becomes en); with none the language becomes en_US.
				if (countryStr != null && countryStr.length() > 0 )
				{
					// use original language without its country
					currentFilePath.setLanguage(
						originalFilePath.getLanguageCode() );
				}
				else
				{
					// use default language
					currentFilePath.setLanguage(defaultLang);
				}
				// reset skin and device for next run
				currentFilePath.setSkin(
					originalFilePath.getSkin() );
				currentFilePath.setDevice(
					originalFilePath.getDevice() );
			}
		}
		
		// When no branch applies (device and skin default or null, and language en_US or null),
		// the path is left unchanged, and testPath relies on that to stop.
		return;
	}
	
	private static void testPath(
		ResourceFileSearchStrategy searchStrategy,
		String filePathAndName)
	{
		ResourceFilePath origPath = 
			new ResourceFilePath(filePathAndName);
		
		Vector intermediateKeys = new Vector();
		// The original key is recorded first, so a step that leads back to the original path also
		// ends the loop.
		intermediateKeys.add(origPath.toHashString());
		
		// A clone is needed because modifyToNextDefault changes its second argument in place while
		// still reading resets from the first.
		ResourceFilePath tmpPath = (ResourceFilePath)origPath.clone();
		String relativePath = null;
		while (true)
		{
			searchStrategy.modifyToNextDefault(
				origPath,
				tmpPath,
				null);
			String key = tmpPath.toHashString();
			// The loop ends only on the first repeated key, normally the unchanged path left by a
			// step that had nothing to fall back from.
			if (intermediateKeys.contains(key))
			{
				break;
			}
			intermediateKeys.add(key);
		}
		
		System.out.println("Original path: \n\t" + origPath.toHashString());
		System.out.println("Intermediate Paths:");
		Iterator iter = intermediateKeys.iterator();
		while (iter.hasNext())
		{
			String path = (String)iter.next();
			System.out.println("\t" + path);
		}
		
		return;
	}
	
	public static void main(String[] args)
	{
		SkinPrioritySearchStrategy searchStrategy =
			new SkinPrioritySearchStrategy();
		
		// The samples vary device, skin and country code, and the last has no skin or device
		// segments.
		testPath(searchStrategy,
			"/testing/skins/classic1/devices/pocketpc/myfile_fi_FI.xsl");
		
		testPath(searchStrategy,
			"/testing/skins/classic1/devices/default/myfile_fi_FI.xsl");
		
		testPath(searchStrategy,
			"/testing/skins/default/devices/pocketpc/myfile_fi_FI.xsl");
		
		testPath(searchStrategy,
			"/testing/skins/classic1/devices/pocketpc/myfile.xsl");
		
		testPath(searchStrategy,
			"/testing/myfile.xsl");
		
		return;
	}
}
