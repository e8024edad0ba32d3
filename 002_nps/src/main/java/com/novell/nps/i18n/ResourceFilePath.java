/*
 * Splits a resource file path into four parts (base file name, language tag, skin name, device
 * name) and puts them back together as a single cache key. The path constructor turns backslashes
 * into forward slashes, then runs three independent scans over that one string. The file name scan
 * checks a two-letter code before the extension against the JDK's ISO country and language lists,
 * removes it from the base name and records it as the language. Anything not found keeps its
 * default ("en_US", "default", "default"), so a caller always gets usable values. The static lists
 * are filled once at class load and shared by every instance.
 */
package com.novell.nps.i18n;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ResourceFilePath implements Cloneable 
{
	/**
	 * Null until a path is parsed or set; when a language code is found it holds the file name
	 * with that code cut out, otherwise the bare file name.
	 */
	private String baseFile;
	/**
	 * Either "yy_XX", a lone two-letter code, or "en_US"; no shown code makes it null.
	 */
	private String language;
	private String skin;
	private String device;
	/**
	 * Two-letter ISO country codes, upper case, as returned by Locale.getISOCountries; lookups
	 * with contains are case sensitive.
	 */
	private static List countries;
	/**
	 * Two-letter ISO language codes, lower case, as returned by Locale.getISOLanguages.
	 */
	private static List languages;

	
	/**
	 * Gives defaults only; clone builds its copy from this constructor and then overwrites the
	 * fields.
	 */
	public ResourceFilePath()
	{
		baseFile = null;
		language = "en_US";  // init to "en_US"
		skin = "default";    // init to "default"
		device = "default";  // init to "default"		
	}
	
	
	/**
	 * Any mix of backslash and slash separators is accepted; a null path leaves every default in
	 * place.
	 */
	public ResourceFilePath(String path)
	{
		baseFile = null;
		language = "en_US";  // init to "en_US"
		skin = "default";    // init to "default"
		device = "default";  // init to "default"
		
		// The three parse calls only read the path and each writes its own field, so their order
		// does not change the result; only the separator replacement must run first.
		if (path != null) 
		{
			// Forward slash separator is assumed AND assigned in the resource(XSL) name
			path = path.replace('\\','/');
			
			// determine the baseFile (and the language)
			parseBaseFileAndLang(path);
		
			// determine the skin name
			parseSkin(path);
		
			// determine the device name
			parseDevice(path);
		}
	}
	
	
	/**
	 * Builds a new instance through setters instead of Object.clone; the setters skip null, so a
	 * null baseFile stays null in the copy, and the immutable strings are shared.
	 */
	public Object clone()
	{
		ResourceFilePath rfp = new ResourceFilePath();
		rfp.setBaseFile(baseFile);
		rfp.setLanguage(language);
		rfp.setSkin(skin);
		rfp.setDevice(device);
		return rfp;
	}	
	
	
	/**
	 * Only the text after the last slash counts as the file name, so directory names are never
	 * taken as language codes.
	 */
	private void parseBaseFileAndLang(String path)
	{
		// determine the baseFile (and the language)
		int slashPos = path.lastIndexOf('/');
		String tempFile = null;
		
		if (slashPos > -1)
		{
			tempFile = path.substring(slashPos+1);
		}
		else
		{
			tempFile = path;
		}
		
		// Returns a non-null value only after parseLanguage has already set baseFile to the name
		// without the code, which is why baseFile is assigned only in the else branch.
		String tempLang = parseLanguage(tempFile);
		if (tempLang != null)
		{
			this.language = tempLang;
		}
		else
		{
			// No code was recognized, so the whole file name, extension included, becomes the base
			// file and language keeps its earlier value.
			this.baseFile = tempFile;
		}		
	}
	
	
	// Look for the substring "_xx.ext" or "_yy_xx.ext" where "xx" is a 2-letter country code
	//  and "yy" is a language, or "_xx.ext" where "xx" is a 2-letter language code
	// Return null if the substring is not found 
	private String parseLanguage(String filename) 
	{
		// Stays null unless the two letters before the extension match a list entry.
		String langString = null;
		String temp;
		int dotPos;
		
		// With no dot, dotPos is -1 and the check below fails, so names without an extension are
		// never searched for a code.
		dotPos = filename.lastIndexOf('.');
		// dotPos > 3 requires at least one character before the underscore; for "x_de.xsl" dotPos
		// is 4 and index 1 holds '_'.
		if (dotPos > 3 && filename.charAt(dotPos-3) == '_')
		{
			// These are always the two characters just before the dot; for "myfile_fi_FI.xsl" (dot
			// at 12) this gives "FI".
			temp = filename.substring(dotPos-2, dotPos);	
			// The country list is tried before the language list, so an upper-case pair such as
			// "FI" in "myfile_lang_FI.xsl" counts as a country and becomes the whole language
			// string, not "fi".
			if (countries.contains(temp))
			{
				// Found Country suffix
				langString = temp;
				
				// See if Language prefix exists
				if (dotPos >= 7 && filename.charAt(dotPos-6) == '_')
				{
					// The two letters before the country are taken as the language without
					// checking the language list; "main_lang_pt_BR.xsl" yields "pt", and dotPos >=
					// 7 keeps at least one character before that underscore.
					temp = filename.substring(dotPos-5, dotPos-3);
					langString = temp + "_" + langString;
					
					// Cuts out both codes and their underscores: "myfile_fi_FI.xsl" becomes
					// "myfile.xsl" with language "fi_FI".
					this.baseFile = filename.substring(0, dotPos-6) + filename.substring(dotPos);
				}
				else
				{
					// Only the country is present (index dotPos-6 is not '_'), so only "_XX" is
					// removed; "myfile_lang_FI.xsl" gives "myfile_lang.xsl".
					this.baseFile = filename.substring(0, dotPos-3) + filename.substring(dotPos);
				}
			}
			else if (languages.contains(temp))
			{
				// Found Language suffix
				langString = temp;
				
				// Lower-case language codes land here, so "x_de.xsl" gives base "x.xsl" and
				// language "de", and "myfile_lang_fi.xsl" gives "myfile_lang.xsl" and "fi".
				this.baseFile = filename.substring(0, dotPos-3) + filename.substring(dotPos);
			}
		}		
		return langString;
	}
	
	
	/**
	 * Uses the first "skins/" anywhere in the full path, including when it ends a longer directory
	 * name.
	 */
	private void parseSkin(String path)
	{
		int skinsPos = path.indexOf("skins/");
		if (skinsPos >= 0)
		{
			// Find the next slash
			int nextSlashPos = path.indexOf('/', skinsPos+6);
			// Skin is set only when another slash follows, so "skins/main.xsl" has no closing
			// slash and leaves "default"; "skins/classic1/devices/ie5/myfile.xsl" gives
			// "classic1".
			if (nextSlashPos > 0)
			{
				this.skin = path.substring(skinsPos+6, nextSlashPos);
			}			
		}
	}
	
	
	/**
	 * Works like parseSkin with the marker "devices/" (eight characters) and the same
	 * closing-slash rule.
	 */
	private void parseDevice(String path)
	{
		int devicesPos = path.indexOf("devices/");
		if (devicesPos >= 0)
		{
			// Find the next slash
			int nextSlashPos = path.indexOf('/', devicesPos+8);
			if (nextSlashPos > 0)
			{
				// For "skins/i-login/devices/main_lang_pt_BR.xsl" no slash follows the marker, so
				// device stays "default".
				this.device = path.substring(devicesPos+8, nextSlashPos);
			}			
		}
	}
	
	
	public String getBaseFile()
	{
		return baseFile;
	}
	
	/**
	 * A null argument is ignored and the current value kept; the same rule holds for every setter.
	 */
	public void setBaseFile(String newBaseFile)
	{
		if (newBaseFile != null)
		{
			baseFile = newBaseFile;
		}
	}
	
	
	public String getLanguage()
	{
		return language;
	}
	
	public void setLanguage(String newLanguage)
	{
		if (newLanguage != null)
		{
			language = newLanguage;
		}
	}
	
	/**
	 * Joins the locale's language and country with an underscore, so Locale("pt","BR") gives
	 * "pt_BR"; a locale with both parts empty leaves the current language unchanged.
	 */
	public void setLanguage(Locale newLocale)
	{
		if (newLocale != null) {
			StringBuffer sb = new StringBuffer();
	
			String langStr = newLocale.getLanguage();
			String countryStr = newLocale.getCountry();
			
			if (langStr != null && langStr.length() > 0) {
				sb.append(langStr);
			}
			
			if (countryStr != null && countryStr.length() > 0) {
				sb.append("_");
				sb.append(countryStr);
			}
			
			// Checking the buffer length is what keeps an empty locale from wiping out the
			// previous language.
			if (sb.length() > 0) {
				language = sb.toString();
			}
		}
	}
	
	
	public String getSkin()
	{
		return skin;
	}
	
	public void setSkin(String newSkin)
	{
		if (newSkin != null)
		{
			skin = newSkin;
		}
	}
	
	
	public String getDevice()
	{
		return device;
	}
	
	public void setDevice(String newDevice)
	{
		if (newDevice != null)
		{
			device = newDevice;
		}
	}
	
	
	// Returns a String which consists of the baseFile, language, skin, and the device
	public String toHashString()
	{
		// Produces "base+language+skin+device", for example "myfile.xsl+fi_FI+i-login+default"; a
		// null baseFile is appended as the text "null" by StringBuffer.
		StringBuffer hashString;
		
		hashString = new StringBuffer();
		hashString.append(baseFile);
		hashString.append('+');
		if (language != null)
		{
			hashString.append(language);
		}
		else
		{
			hashString.append("en_US");
		}
		hashString.append('+');
		hashString.append(skin);
		hashString.append('+');
		hashString.append(device);
		
		return hashString.toString();
	}
	
	
	/**
	 * Returns "" rather than null when no valid language code can be found.
	 */
	public String getLanguageCode()
	{
		String lang = "";
		
		if (language != null)
		{
			String possibleLang = language;
			
			// Only the first two characters are kept, so "pt_BR" gives "pt"; a lone country code
			// such as "FI" is not in the lower-case list and gives "".
			if (language.length() > 2)
			{
				possibleLang = language.substring(0, 2);
			}
			
			if (languages.contains(possibleLang))
			{
				lang = possibleLang;
			}
		}
		
		return lang;		
	}
	
	
	/**
	 * Returns "" rather than null when the language holds no recognizable country.
	 */
	public String getCountryCode()
	{
		String country = "";
		
		if (language != null)
		{
			String possibleCountry = language;
			
			if (language.length() > 2)
			{
				// Starts after the "yy_" prefix, so "pt_BR" gives "BR"; a two-character value is
				// tested whole, so "FI" gives "FI" and "fi" gives "".
				possibleCountry = language.substring(3);
			}
			
			if (countries.contains(possibleCountry))
			{
				country = possibleCountry;
			}
		}
		
		return country;		
	}
	
	
	/**
	 * A static initializer runs at class load, before any constructor, so the lists are ready for
	 * parseLanguage even though this block sits at the end.
	 */
	static
	{
		countries = Arrays.asList(Locale.getISOCountries());

		languages = Arrays.asList(Locale.getISOLanguages());
	}

	
	/**
	 * Console self-test: parses fixed paths, compares each field without regard to case, and
	 * counts passed and failed checks.
	 */
	public static void main(String[] args) 
	{
		ResourceFilePath rfp;
		int pass;
		int fail;
		String testString;
		String baseFile;
		String language;
		String skin;
		String device;
		
		pass = 0;
		fail = 0;
		
		// *************
		
		testString = "skins\\classic1\\devices\\ie5\\myfile.xsl";
		// A backslash-separated path, which the constructor turns into slashes before parsing.
		rfp = new ResourceFilePath(testString);
		System.out.println("Testing \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile.equalsIgnoreCase("myfile.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		// This check expects a null language, but the constructors start language at "en_US" and
		// no shown code sets it to null.
		if (language == null)
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("classic1"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("ie5"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "skins/i-login/devices/default/myfile_fi_FI.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi_FI"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/myfile_lang_fi.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/myfile_lang_FI.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("myfile_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("fi"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/x_de.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("x.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("de"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "portal/gadgets/com.novell.nps.gadgets.file.NetworkFileGadgetInstance/skins/default/devices/pocketpc/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		// *************
		
		testString = "testing/main_lang_pt_BR.xsl";
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		// From here on the checks are reversed: a path without a "skins/" or "devices/" segment
		// passes only when the value is not the one tested for.
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		// *************
		
		testString = "main_lang_pt_BR.xsl";
		// A bare file name with no directories; only base file and language can be taken from it.
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("default"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		// *************
		
		testString = "skins/i-login/main_lang_pt_BR.xsl";
		// Has a skin segment but no devices segment, so only the skin is expected to change from
		// its default.
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		// *************

		testString = "skins/i-login/devices/main_lang_pt_BR.xsl";
		// Ends with "devices/" and then the file name, with no closing slash after the device
		// marker, so device is expected to stay at its default.
		rfp = new ResourceFilePath(testString);
		System.out.println("\nTesting \"" + testString + "\"");
		
		// get checked
		baseFile = rfp.getBaseFile();
		language = rfp.getLanguage();
		skin = rfp.getSkin();
		device = rfp.getDevice();
		
		
		System.out.print("\tBase File: " + baseFile);
		if (baseFile != null && baseFile.equalsIgnoreCase("main_lang.xsl"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tLanguage: " + language);
		if (language != null && language.equalsIgnoreCase("pt_BR"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tSkin: " + skin);
		if (skin != null && skin.equalsIgnoreCase("i-login"))
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		else
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		
		System.out.print("\tDevice: " + device);
		if (device != null && device.equalsIgnoreCase("pocketpc"))
		{
			fail++;
			System.out.println("\t\tFailed");
		}
		else
		{
			pass++;
			System.out.println("\t\tPassed");
		}
		
		// *************
		
		System.out.println("\n\nTotal Number of Tests Performed: " + (pass + fail));
	    // The pass and fail counts add up to the total printed above; there are four checks for
	    // each test path.
	    System.out.println("Passed Tests: " + pass);
	    System.out.println("Failed Tests: " + fail);
	}

}
