/*
 * Represents a portal version as major, minor and revision numbers plus a free-text information
 * suffix, and reports the version and portal type fixed in this class. A version can be built from
 * its parts or parsed from a dotted string in the shape toString writes, so a saved toString value
 * reads back to the same numbers. equals and compareTo look only at the three numbers and ignore
 * the information text. The current version is one shared mutable instance, so setters called on
 * the value from getPortalVersion change it for every caller.
 */
package com.novell.nps.configManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NPSVersion implements Serializable 
{
    // Portal Types:
    public static final int        PORTAL_TYPE_UNKNOWN                = 0;
    /**
     * Portal type codes. getPortalType returns one of them, and main prints a label only for the
     * full, evaluation, runtime and service pack codes.
     */
    public static final int        PORTAL_TYPE_FULL                   = 1;
    public static final int        PORTAL_TYPE_EVAL                   = 2;
    public static final int        PORTAL_TYPE_SP                     = 3;
    public static final int        PORTAL_TYPE_RUNTIME                = 4;
    public static final int        PORTAL_TYPE_SDK                    = 5;
    
	/**
	 * The parser searches for this character, and getNumericVersion and toString write it between
	 * parts. Saved strings read back correctly only while both sides use this same character.
	 */
	private static final char      VERSION_SEPARATOR                  = '.';

	/**
	 * this represents the major version number of the Novell Portal Services.
	 */
    private static final int       NPS_CURRENT_MAJOR                = 1;

	/**
	 * this represents the minor version number of the Novell Portal Services.
	 */
    private static final int       NPS_CURRENT_MINOR                  = 51;

	/**
	 * this represents the revision number of the Novell Portal Services.
	 */
    private static final int       NPS_CURRENT_REVISION             = 20020607;

	/**
	 * this represents the root string describing any additional information
	 * about the version of the Novell Portal Services (e.g. Beta 1, RC 3, Patch 4, or Preview)
	 */
    private static final String    NPS_CURRENT_INFO                   = "SP1";
    
	/**
	 * Fixed portal type reported by getPortalType; with the service pack code, main prints "
	 * (SP)".
	 */
	private static final int       NPS_PORTAL_TYPE                    = PORTAL_TYPE_SP;

	/**
	 * Built once, when the class loads, from the constants above. getPortalVersion returns this
	 * same object on every call.
	 */
	final static NPSVersion sm_currentVersion = 
			new NPSVersion(NPS_CURRENT_MAJOR, NPS_CURRENT_MINOR, NPS_CURRENT_REVISION, NPS_CURRENT_INFO);
    
    /**
     * The string constructor defaults all three numbers to zero and the information text to an
     * empty string; the setters can change any of them later.
     */
    int            m_iMajor;
    int            m_iMinor;
    int            m_iRevision;
	String         m_sInfo;
    
	/**
	 * Prints the current version of NPS and the portal type.
	 * @param args ignored
	 */
	public static void main(String[] args)
	{
        NPSVersion 	version = getPortalVersion();
        String 		tempStr;
        
        
        tempStr = "Version: " + version.toString();
        System.out.print(tempStr);

        // The unknown and SDK types match no case below, so for them only the version text is
        // printed, with no line break.
        int portalType = getPortalType();
        
        switch (portalType) 
        {
        case PORTAL_TYPE_EVAL:
            System.out.print(" (Evaluation)");
            break;
            
        case PORTAL_TYPE_FULL:
            System.out.print(" (Full)");
            break;
            
        case PORTAL_TYPE_RUNTIME:
            System.out.print(" (RunTime)");
            break;
            
        case PORTAL_TYPE_SP:
            System.out.print(" (SP)");
            break;
        }
	}	

	/**
	 * C'tor, builds objects with specific version parameters
	 */
	public  NPSVersion(	int major,
			 			int minor,
			 			int revision,
			 			String info)
	{
		m_iMajor	= major;
		m_iMinor	= minor;
		m_iRevision	= revision;
		m_sInfo		= info;
	}
	
	/**
	 * C'tor, builds object from savedString
	 * savedString format: %d.%d.%d.%s
	 * 
	 * @param savedString
	 */
	public NPSVersion(String savedString)
	{
	    int newTokStart;
	    int currTokStart;
	    
	    m_iMajor    = 0;
	    m_iMinor    = 0;
	    m_iRevision = 0;
	    // These defaults make a null, empty or unparseable input yield the empty version for which
	    // isEmpty returns true.
	    m_sInfo 	= new String("");
	    
	    if (null != savedString)
	    {
	        currTokStart = 0;
	        // Splits on at most three separators, one nesting level per token, and parses each
	        // number separately, so a bad token zeroes only its own field. Example:
	        // "1.05.0007.SP1" gives major 1, minor 5, revision 7 and information "SP1"; "2.x"
	        // gives major 2 with minor left at 0.
	        newTokStart = savedString.indexOf(VERSION_SEPARATOR);
    	    if (-1 == newTokStart)
    	    {
        	    // only a major number
        	    try
        	    {
        	        // Integer.valueOf throws on empty text, spaces, non-digits or values outside
        	        // int range. The catch leaves the field at zero in each of these cases.
        	        m_iMajor = Integer.valueOf(savedString);
        	    } catch(Exception e) {} // just leave with zero if we can't parse...
    	    }
    	    else
    	    {
        	    // get the Major number
        	    try
        	    {
        	        m_iMajor = Integer.valueOf(savedString.substring(currTokStart, newTokStart));
        	    } catch(Exception e) {} // just leave with zero if we can't parse...
                currTokStart = newTokStart + 1;

        	    newTokStart = savedString.indexOf(VERSION_SEPARATOR, currTokStart);
        	    if (-1 == newTokStart)
        	    {
            	    // the rest is the minor number
            	    try
            	    {
            	        m_iMinor = Integer.valueOf(savedString.substring(currTokStart));
            	    } catch(Exception e) {} // just leave with zero if we can't parse...
        	    }
        	    else
        	    {
            	    // get the Minor number
            	    try
            	    {
            	        m_iMinor = Integer.valueOf(savedString.substring(currTokStart, newTokStart));
            	    } catch(Exception e) {} // just leave with zero if we can't parse...
        	        currTokStart = newTokStart + 1;

            	    newTokStart = savedString.indexOf(VERSION_SEPARATOR, currTokStart);
            	    if (-1 == newTokStart)
            	    {
                	    // the rest is the revision number
                	    try
                	    {
                	        m_iRevision = Integer.valueOf(savedString.substring(currTokStart));
                	    } catch(Exception e) {} // just leave with zero if we can't parse...
            	    }
            	    else
            	    {
                	    // get the Revision number
                	    try
                	    {
                	        m_iRevision = Integer.valueOf(savedString.substring(currTokStart, newTokStart));
                	    } catch(Exception e) {} // just leave with zero if we can't parse...
            	        // Everything after the third separator is kept as is, separators included,
            	        // so "1.2.3.beta.2" stores the information text "beta.2".
            	        m_sInfo = savedString.substring(newTokStart + 1);
            	    }
        	    }
    	    }
	    }
	    return;
	}

	/**
	 * C'tor, builds object from the version in the name of a XAR archive,
	 * e.g. "portal_2.0.1.xar"
	 */
	public NPSVersion(java.util.zip.ZipFile zipXAR)
	{
		this(com.novell.nps.resourceSet.ResourceSet.getVersion(new java.io.File(zipXAR.getName()).getName()));
	}

    public static NPSVersion getPortalVersion()
    {
        return sm_currentVersion;
    }
    	
	/**
	 * Extracts and returns major version information/string from version 
	 * object.
	 * @return int
	 */
	public int getMajor()
	{
		return m_iMajor;
	}

	/**
	 * Sets the major version number of the version object.
	 * @param major
	 */
	public void setMajor(int major)
	{
		m_iMajor = major;
	}

	/**
	 * Extracts and returns minor version information/string from version 
	 * object.
	 * @return int
	 */
	public int getMinor()
	{
		return m_iMinor;
	}

	/**
	 * Sets the minor version number of the version object.
	 * @param minor
	 */
	public void setMinor(int minor)
	{
		m_iMinor = minor;
	}

	/**
	 * Extracts and returns revision information/string from version 
	 * object.
	 * @return int
	 */
	public int getRevision()
	{
		return m_iRevision;
	}

	/**
	 * Sets the revision number of the version object.
	 * @param revision
	 */
	public void setRevision(int revision)
	{
		m_iRevision = revision;
	}

	/**
	 * Extracts and returns other text information from version 
	 * object (such as beta, rc, preview, etc.).
	 * @return String
	 */
	public String getInformation()
	{
		return m_sInfo;
	}

	/**
	 * Sets other text information of the version 
	 * object (such as beta, rc, preview, etc.).
	 * @param info
	 */
	public void setInformation(String info)
	{
		m_sInfo = info;
	}

   	/**
	 * This method should be used to create string representation of version
	 * numerics only. The returned string will not include any substring
	 * associated with the version object created withen information string.
	 * For such a version information the toString() method should be used.
	 * @return String Version string
	 */
	public String getNumericVersion()
	{
		// Minor is padded to at least two digits and revision to at least four, while major is not
		// padded; longer values are written in full without grouping. Example: 1, 5, 7 gives
		// "1.05.0007", which the string constructor parses back to the same numbers.
		NumberFormat    twoDigitForm = new DecimalFormat("00");
		NumberFormat    fourDigitForm = new DecimalFormat("0000");

		StringBuffer    version = new StringBuffer();
		
		version.append(Integer.toString(m_iMajor));
		version.append(VERSION_SEPARATOR);
		version.append(twoDigitForm.format(m_iMinor));
		version.append(VERSION_SEPARATOR);
		version.append(fourDigitForm.format(m_iRevision));

		return version.toString();
	}
	
    /**
     * Returns the type of portal product - defined by the local constant 
     * set
     * 
     * @return The type of portal.
     */
	public static  int        getPortalType()
    {
		// A build constant, independent of any instance and of the current version's fields.
		return NPS_PORTAL_TYPE;
    }
    
	public boolean equals(String otherVersion)
	{
		// Parses the text with the string constructor, so unparseable parts count as zero. For
		// example, "1.5.7" equals a version printed as "1.05.0007.SP1".
		return ( equals(new NPSVersion(otherVersion)) );
	}

	/**
	 * This method checks if the passed object represents the same 
	 * Novell Portal version information/string. Note, information
	 * string will not be taken into consideration.
	 * @param otherVersion
	 * @return boolean true if major, minor and revision are equal
	 */
	public boolean equals(Object otherVersion)
	{
		boolean equal = false;

		// Class names must match exactly, so an instance of a subclass is never equal to a plain
		// NPSVersion. The information text is not compared.
		if (otherVersion != null && otherVersion.getClass().getName().equals(this.getClass().getName()))
		{
			equal = (m_iMajor == ((NPSVersion)otherVersion).getMajor()) && 
				(m_iMinor == ((NPSVersion)otherVersion).getMinor()) &&
				(m_iRevision == ((NPSVersion)otherVersion).getRevision());
		}
		
		return equal;
	}

	public int hashCode()
	{
		return (m_iMajor * 31 + m_iMinor) * 31 + m_iRevision;
	}
 
    public int compareTo(String otherVersion)
    {
        return ( compareTo(new NPSVersion(otherVersion)) );
    }

	/**
	 * This method compares the passed version with this one. Note, information
	 * string will not be taken into consideration.
	 * @param otherVersion
	 * @return int the difference of the first differing number (other minus this),
	 * or 0 if equal
	 */
	public int compareTo(NPSVersion otherVersion)
	{
		int result = 0;

		// Returns the other version's field minus this one's at the first field that differs, so
		// the result is positive when the other version is newer. Example: this 1.5.7 against
		// 1.7.0 gives 7 - 5 = 2. The revision is reached only when both major and minor match.
		if (m_iMajor != otherVersion.getMajor())
		{
		  result = otherVersion.getMajor() - m_iMajor;
		}
		else if (m_iMinor != otherVersion.getMinor())
		{
		  result = otherVersion.getMinor() - m_iMinor;
		}
		else if (m_iRevision != otherVersion.getRevision())
		{
		  result = otherVersion.getRevision() - m_iRevision;
		}
		
		return result;
	}

	public boolean isEmpty()
	{
		boolean equal = false;

		// True only when all three numbers are zero and the information text has length zero,
		// which is the state the string constructor leaves for null or empty input.
		if (0 == getMajor() && 
			0 == getMinor() && 
			0 == getRevision() && 
		    0 == getInformation().length())
		{
			equal = true;
		}
		
		return equal;
	}
	
   	/**
	 * This method should be used to create string representation of 
	 * version object that would contain both numeric version strings and
	 * additional text information associated with the point product version.
	 * If only the numeric representation of the version information is 
	 * desired, the getNumericVersion() method should be used.
	 * @return String Version string
	 */
	public String toString()
	{
		StringBuffer     version = new StringBuffer();

		// Appends the separator and the information text after the numeric form, so an empty
		// information text still leaves a trailing separator, as in "1.05.0007.".
		version.append(getNumericVersion());
		version.append(VERSION_SEPARATOR);
		version.append(m_sInfo);

		return version.toString();
	}
}
