/*
 * Represents a version as major, minor and revision numbers plus a free-text information part,
 * read from a string, a stream, a jar or zip file, or a zip entry nested in another archive. Each
 * public constructor hands off to a private construct overload, and the overloads chain inward. A
 * nested entry is extracted to a temporary file, the file is opened as a ZipFile, the manifest's
 * Implementation-Version is read, the string is split into parts, and the parts are parsed into
 * ints. Parse failures along the way are swallowed and leave that part at 0 or empty; equals and
 * compareTo look only at the three numbers.
 */
package com.novell.nps.configManager;

import com.novell.nps.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The NPSVersion class holds and compares version information for the
 * current Novell portal and other Novell Portal installations.
 *
 */

public class NPSVersion implements Serializable
{

/**
 * Prints the built-in version, which toString renders as "4.2.1 20031204".
 */
public static void main(String args[])
{
	NPSVersion npsVersion = NPSVersion.getPortalVersion( );
	System.out.print("Version: " + npsVersion.toString() );
}

//------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------

	public NPSVersion(int iMajor, int iMinor, int iRevision, String sInfo)
	{
		construct( iMajor, iMinor, iRevision, sInfo);
		return;
	}

	public NPSVersion(String sVer)
	{
		construct( sVer);
		return;
	}

	public NPSVersion(InputStream inputStream)
	{
		construct( inputStream);
		return;
	}

	public NPSVersion(ZipFile zipFile) throws IOException
	{
		construct( zipFile);
		return;
	}

	public NPSVersion(File file) throws IOException
	{
		construct( file);
		return;
	}

	public NPSVersion(ZipFile zipFile, ZipEntry zeResource) throws IOException
	{
		construct( zipFile, zeResource);
		return;
	}

	private void construct(int iMajor, int iMinor, int iRevision, String sInfo)
	{
		m_iMajor = iMajor;
		m_iMinor = iMinor;
		m_iRevision = iRevision;
		m_sInfo = sInfo;
		return;
	}

	/**
	 * Each part that is missing or not a decimal int becomes 0 on its own, so "4", "x", "1" gives
	 * 4.0.1.
	 */
	private void construct(String sMajor, String sMinor, String sRevision, String sInfo)
	{
		int iMajor = 0;
		int iMinor = 0;
		int iRevision = 0;

		try
		{
			iMajor = Integer.parseInt(sMajor);
		}
		catch(Exception xcp)
		{
		}

		try
		{
			iMinor = Integer.parseInt(sMinor);
		}
		catch(Exception xcp)
		{
		}

		try
		{
			iRevision = Integer.parseInt(sRevision);
		}
		catch(Exception xcp)
		{
		}

		construct(iMajor, iMinor, iRevision, sInfo);
		return;
	}

	private void construct(String sVer)
	{
		String sMajor = "";
		String sMinor = "";
		String sRevision = "";
		String sInfo = "";

		// If sVer is null, trim throws and the outer catch takes it, so every part stays empty and
		// the result is 0.0.0 with empty info.
		try
		{
			// The delimiter set is empty here because each nextToken call below passes its own
			// set, and that set stays in force from then on.
			StringTokenizer parser = new StringTokenizer(sVer.trim(), "");

			try
			{
				// For "4.2.1 20031204" the parts are major "4", minor "2" and revision "1", with
				// the tokenizer stopping on the space. A string that lacks later parts makes those
				// nextToken calls throw and leaves them empty, so "4.2" reads as 4.2.0.
				sMajor = parser.nextToken(NPSVersion.MAJOR_VERSION_DELIMITERS);
			}
			catch( Exception xcp )
			{
			}

			try
			{
				sMinor = parser.nextToken(NPSVersion.MINOR_VERSION_DELIMITERS);
			}
			catch( Exception xcp )
			{
			}

			try
			{
				// The revision may end at '.', '_', '-' or a space. With "4.2.1-beta" the revision
				// is "1", and the next token "-beta" loses its first character to become the info
				// "beta".
				sRevision = parser.nextToken(NPSVersion.REVISION_VERSION_DELIMITERS);
			}
			catch( Exception xcp )
			{
			}

			try
			{
				// the rest of the string, without the delimiter that ended the revision
				sInfo = parser.nextToken("\uFFFF").substring(1);
			}
			catch( Exception xcp )
			{
			}
		}
		catch(Exception xcp)
		{
		}

		construct(sMajor, sMinor, sRevision, sInfo);
		return;
	}

	private void construct(InputStream inputStream)
	{
		String sVer = new String();

		try
		{
			byte[] buf = new byte[4096];
			// Reads to end of stream and decodes each chunk with the platform default charset; a
			// read failure keeps whatever text was gathered. The stream is left open for the
			// caller to close.
			for(int i=inputStream.read(buf); i!=-1; i=inputStream.read(buf))
			{
				sVer = sVer + new String(buf, 0, i);
			}
		}
		catch(Exception xcp)
		{
		}

		construct(sVer);
		return;
	}

	private void construct(ZipFile zipFile) throws IOException
	{
		Properties properties = new Properties();

		// The manifest's "Key: value" lines load as properties because Properties accepts ':' as a
		// separator. A missing Implementation-Version gives null, which the string parser turns
		// into 0.0.0.
		ZipEntry zeManifest = zipFile.getEntry(NPSVersion.ZIP_ENTRY_MANIFEST);
		if (null == zeManifest)
		{
			throw new IOException("Missing " + NPSVersion.ZIP_ENTRY_MANIFEST);
		}
		InputStream isManifest = zipFile.getInputStream(zeManifest);
		try
		{
			properties.load(isManifest);
		}
		finally
		{
			isManifest.close();
		}
		construct(properties.getProperty(NPSVersion.KEY_MODULE_VERSION));
		return;
	}

	private void construct(File file) throws IOException
	{
		// An unreadable file leaves every field at its default, so the version is 0.0.0 with null
		// info.
		if (file.canRead())
		{
			ZipFile zipFile = new ZipFile(file);
			try
			{
				construct(zipFile);
			}
			finally
			{
				// The finally block releases the zip even when reading the manifest throws.
				zipFile.close();
			}
		}
		return;
	}

	private void construct(ZipFile zipFile, ZipEntry zeResource) throws IOException
	{
	    String sPrefix;
	    String sSuffix;
	    String sName = zeResource.getName();
	    int iIndex = sName.lastIndexOf('/');

	    if ((-1) != iIndex)
	    {
	    	// Only the last path segment names the temp file: "lib/foo.jar" gives prefix "foo" and
	    	// suffix ".jar", and a name with no dot gets an empty suffix. createTempFile rejects a
	    	// prefix shorter than three characters, so a shorter prefix is padded with underscores.
	    	sName = sName.substring(iIndex+1);
	    }

	    iIndex = sName.lastIndexOf('.');
	    if ((-1) != iIndex)
	    {
	    	sPrefix = sName.substring(0, iIndex);
	    	sSuffix = sName.substring(iIndex);
	    }
	    else
	    {
	    	sPrefix = sName;
	    	sSuffix = new String();
	    }

	    if (sPrefix.length() < 3)
	    {
	    	sPrefix = sPrefix + "___";
	    }

	    File fTemp = File.createTempFile(sPrefix, sSuffix);

	    try
	    {
	    	ZipUtils.extractFile(zipFile, zeResource, fTemp);
	    	construct(fTemp);
	    }
	    finally
	    {
	    	// The temp copy is removed once parsed; if the delete fails, it is queued for removal
	    	// when the JVM exits.
	    	if (!fTemp.delete())
	    	{
	    		fTemp.deleteOnExit();
	    	}
	    }
		return;
	}

    //--------------------------------------------------------------------------
    // End of Constructors
    //--------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------

	public static NPSVersion getPortalVersion()
	{
		// Returns the one shared static instance, so a setter called on it changes what every
		// later caller sees.
		return sm_currentVersion;
	}

	public int getMajor()
	{
		return m_iMajor;
	}

	public void setMajor(int iMajor)
	{
		m_iMajor = iMajor;
	}

	public int getMinor()
	{
		return m_iMinor;
	}

	public void setMinor(int iMinor)
	{
		m_iMinor = iMinor;
	}

	public int getRevision()
	{
		return m_iRevision;
	}

	public void setRevision(int iRevision)
	{
		m_iRevision = iRevision;
	}

	public String getInformation()
	{
		return m_sInfo;
	}

	public void setInformation(String sInfo)
	{
		m_sInfo = sInfo;
	}

	public String getNumericVersion()
	{
		// Builds "major.minor.revision" from the first character of each delimiter set, for
		// example 4.2.1; the info part is left out.
		return Integer.toString(m_iMajor) + NPSVersion.MAJOR_VERSION_DELIMITERS.charAt(0) + Integer.toString(m_iMinor) + NPSVersion.MINOR_VERSION_DELIMITERS.charAt(0) + Integer.toString(m_iRevision);
	}

	public static int getPortalType()
	{
		int iType = 0;

		return iType;
	}

	public boolean equals(String sVer)
	{
		// The string is parsed first, and info is never compared, so "4.2.1-beta" equals 4.2.1.
		return equals(new NPSVersion(sVer));
	}

	public boolean equals(Object npsVer)
	{
		boolean rcode = false;
		// Matches on class name only, so an object of any class with the same name compares by its
		// three numbers; info never takes part.
		if (npsVer.getClass().getName().equals(this.getClass().getName()))
		{
			rcode = ((m_iMajor == ((NPSVersion)npsVer).getMajor()) && (m_iMinor == ((NPSVersion)npsVer).getMinor()) && (m_iRevision == ((NPSVersion)npsVer).getRevision()));
		}
		return rcode;
	}

	public int hashCode()
	{
		return (m_iMajor * 31 + m_iMinor) * 31 + m_iRevision;
	}

	public int compareTo(String sVer)
	{
		return compareTo(new NPSVersion(sVer));
	}

	public int compareTo(InputStream inputStream) 
	{
		return compareTo(new NPSVersion(inputStream));
	}

	public int compareTo(ZipFile zipFile) throws IOException
	{
		return compareTo(new NPSVersion(zipFile));
	}

	public int compareTo(File file) throws IOException
	{
		return compareTo(new NPSVersion(file));
	}

	public int compareTo(NPSVersion npsVer)
	{
		int rcode = 0;
		if (m_iMajor != npsVer.getMajor())
		{
			// The result is the argument minus this, so it is positive when the argument is newer:
			// this 4.2.1 against 4.3.0 gives 1, and against 3.9.9 gives -1.
			rcode = npsVer.getMajor()-m_iMajor;
		}
		else if (m_iMinor != npsVer.getMinor())
		{
			rcode = npsVer.getMinor()-m_iMinor;
		}
		else if (m_iRevision != npsVer.getRevision())
		{
			rcode = npsVer.getRevision()-m_iRevision;
		}
		return rcode;
	}

	public boolean isEmpty()
	{
		boolean rcode = false;
		// Requires all three numbers at 0 and an info that is null or of length 0; the string parser
		// always sets info to at least "", so parsed versions meet the non-null part.
		if ((0 == getMajor()) &&
		    (0 == getMinor()) &&
		    (0 == getRevision()) &&
		    ((null == getInformation()) || (0 == getInformation().length())))
		{
			rcode = true;
		}
		return rcode;
	}

	public String toString()
	{
		String sVersion = getNumericVersion();
		// Info is appended after a space only when it is non-empty, giving "4.2.1 20031204" for
		// the built-in version.
		if ((null != m_sInfo) && (0 < m_sInfo.length()))
		{
			sVersion = sVersion + " " + m_sInfo;
		}
		return sVersion;
	}

    //------------------------------------------------------------------------------
    // Private Members
    //------------------------------------------------------------------------------

	private static final int NPS_CURRENT_MAJOR = 4;
	private static final int NPS_CURRENT_MINOR = 2;
	private static final int NPS_CURRENT_REVISION = 1;
	private static final String NPS_CURRENT_INFO = "20031204";
	/**
	 * Built from the constants above during class initialisation; getPortalVersion hands out this
	 * single instance.
	 */
	private static final NPSVersion sm_currentVersion = new NPSVersion(NPSVersion.NPS_CURRENT_MAJOR, NPSVersion.NPS_CURRENT_MINOR, NPSVersion.NPS_CURRENT_REVISION, NPSVersion.NPS_CURRENT_INFO);

    public static final int PORTAL_TYPE_FULL = 1;
    public static final int PORTAL_TYPE_EVAL = 2;
    public static final int PORTAL_TYPE_SP = 3;
    public static final int PORTAL_TYPE_RUNTIME = 4;
    public static final int PORTAL_TYPE_SDK = 5;

	private static final String ZIP_ENTRY_MANIFEST = "META-INF/MANIFEST.MF";
	private static final String KEY_MODULE_VERSION = "Implementation-Version";


	private static final String MAJOR_VERSION_DELIMITERS = ".";
	private static final String MINOR_VERSION_DELIMITERS = ".";
	private static final String REVISION_VERSION_DELIMITERS = "._- ";

	/**
	 * These fields are package-private, so classes in this package can set the parts directly,
	 * without the setters.
	 */
	int m_iMajor;
	int m_iMinor;
	int m_iRevision;
	String m_sInfo;
}
