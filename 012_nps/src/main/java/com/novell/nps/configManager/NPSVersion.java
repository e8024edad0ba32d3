/*
 * Holds a portal version as major, minor and revision numbers plus a free-form info string, built
 * either from the compiled-in constants or by parsing a dotted string. Parsing is lenient: missing
 * or non-numeric parts stay 0, and text after the third dot becomes the info. Equality and
 * ordering look only at the three numbers, so versions that differ only in info count as equal.
 */
package com.novell.nps.configManager;

/**
 *
 * The class NPSVersion contains the static definition of compile time version information.
 *
 */
public class NPSVersion
{
    static final char VERSION_SEPARATOR = '.';
    
	static final int NPS_CURRENT_MAJOR = 1;
	static final int NPS_CURRENT_MINOR = 1;
	/**
	 * getPortalVersion combines these, so main prints "1.1.827.aEval".
	 */
	static final int NPS_CURRENT_REVISION = 827;
	static final String NPS_CURRENT_INFO = "aEval";
	
    public static void main(String[] args) { 
        String p =  getPortalVersion().toString(); 
        System.out.println(p);
    }

    int m_iMajor;
    int m_iMinor;
    int m_iRevision;
    String m_sInfo;

    public NPSVersion(int iMajor, int iMinor, int iRevision, String sInfo)
    {
        super();
        m_iMajor = iMajor;
        m_iMinor = iMinor;
        m_iRevision = iRevision;
        m_sInfo = sInfo;
    } // constructor

    /**
     * Splits on at most three dots, starting from defaults of 0.0.0 with empty info; a null string
     * keeps those defaults.
     */
    public NPSVersion( String sVersion )
    {
        super();
		
		//default values
		m_iMajor = 0;
		
		m_iMinor = 0;
		
		m_iRevision = 0;
		
		m_sInfo     = "";

		if ( null != sVersion )
		{
		    int iStart = 0;
		    int iStop = sVersion.indexOf(VERSION_SEPARATOR); // find the first instance of "VERSION_SEPERATOR"
    
		    // With no dot the whole string is the major number, so "3" gives 3.0.0 with empty
		    // info.
		    if( -1 == iStop )
		    {
				// A part that Integer.valueOf rejects, such as "x" or "", silently leaves its
				// field at 0; a valid value is auto-unboxed into the int field.
				try {
			    	m_iMajor = Integer.valueOf ( sVersion );
				} catch (Exception e) {}
		    
		    }
		    else
		    {
				try {
					m_iMajor = Integer.valueOf ( sVersion.substring ( iStart, iStop ) );
				} catch (Exception e) {}
		
				// "2.5" ends here, with major 2, minor 5 and revision 0.
				iStart = iStop + 1;           //find the second instance of "VERSION_SEPERATOR"
				iStop = sVersion.indexOf(VERSION_SEPARATOR, iStart);
		
				if( -1 == iStop )
				{
					try {
						m_iMinor = Integer.valueOf ( sVersion.substring( iStart ) );
					} catch (Exception e) {}
				}
				else
				{
					try {
						m_iMinor = Integer.valueOf ( sVersion.substring ( iStart, iStop ) );
					} catch (Exception e) {}
				
					// "1.2.3" ends with revision 3 and empty info.
					iStart = iStop + 1;                 //find the thrid instance of "VERSION_SEPERATOR"
					iStop = sVersion.indexOf(VERSION_SEPARATOR, iStart);
					
					if( -1 == iStop )
					{
						try {
							m_iRevision = Integer.valueOf ( sVersion.substring ( iStart ) );
						} catch (Exception e) {}
					}
					else
					{
						try {
							m_iRevision = Integer.valueOf ( sVersion.substring ( iStart, iStop ) );
						} catch (Exception e) {}
					
						// Everything after the third dot, including any further dots, becomes the
						// info: "1.2.3.beta.4" gives info "beta.4".
						m_sInfo = sVersion.substring( iStop + 1 );
					}                
				}
		    }
		}
    } // constructor
    
    // Uses the compile time constants to return the version info of this class
    public static NPSVersion getPortalVersion()
    {
        return new NPSVersion(NPS_CURRENT_MAJOR, NPS_CURRENT_MINOR, NPS_CURRENT_REVISION, NPS_CURRENT_INFO );
    }
    
    public int getMajor()
    {
        return this.m_iMajor;
    }
    
    public int getMinor()
    {
        return this.m_iMinor;
    }
    
    public int getRevision()
    {
        return this.m_iRevision;
    }
    
    public String getInformation()
    {
        return this.m_sInfo;
    }
    
    public boolean equals(String sVersion)
    {
        // Parses with the lenient constructor, so "1.1" equals any 1.1.0 version whatever its
        // info.
        return this.equals( new NPSVersion( sVersion ) );
    }
        
    public boolean equals( Object version )
    {
        // The info string takes no part in equality.
        if ( !( version instanceof NPSVersion ) )
        {
            return false;
        }
        return this.m_iMajor == ((NPSVersion)version).getMajor() &&
                     this.m_iMinor == ((NPSVersion)version).getMinor() &&
                     this.m_iRevision == ((NPSVersion)version).getRevision();
    }
    
    public int hashCode()
    {
        // Uses the same three numbers as equals.
        return ( m_iMajor * 31 + m_iMinor ) * 31 + m_iRevision;
    }
    
    public int compareTo( String sVersion )
    {
        return compareTo( new NPSVersion( sVersion ) );
    }
    
    public int compareTo( NPSVersion version )
    {
        int iCompare = 0;
        if ( m_iMajor != version.getMajor() )
        {
            // The difference is the argument minus this, so the result is positive when the
            // argument is newer: 1.1.827 compared with "1.2" gives 2 - 1 = 1. Only the first field
            // that differs counts.
            iCompare = version.getMajor() - m_iMajor; // returns 0 if equal, +(int) if the passed in version is greater, -(int) if it is less;
        }
        else if ( m_iMinor != version.getMinor() )
        {
            iCompare = version.getMinor() - m_iMinor;
        }
        else if ( m_iRevision != version.getRevision() )
        {
            iCompare = version.getRevision() - m_iRevision;
        }   
        return iCompare;
    }
    
    public String toString()
    {
        StringBuffer sBuffer = new StringBuffer ();
        // Always writes three dots, so empty info leaves a trailing dot, as in "3.0.0."; parsing
        // that string again gives the same numbers.
        sBuffer.append( Integer.toString(this.m_iMajor) ).append('.')
                  .append( Integer.toString(this.m_iMinor) ).append('.')
                  .append( Integer.toString(this.m_iRevision) ).append('.')
                  .append(m_sInfo);
        return sBuffer.toString();
    }
 
} // NPSVersion
