/*
 * Holds a portal version made of major, minor and revision numbers plus free-text info, built
 * either from numbers or by parsing a dot-separated string. getPortalVersion supplies the current
 * version from the class constants, and main prints it. Equality and ordering look only at the
 * three numbers; the info text is carried along and printed but never compared.
 */
package com.novell.nps.configManager;

public class NPSVersion 
{
	static final char VERSION_SEPARATOR     = '.';
	
	static final int NPS_CURRENT_MAJOR		= 1;
	static final int NPS_CURRENT_MINOR		= 1;
	static final int NPS_CURRENT_REVISION	= 615;
	static final String NPS_CURRENT_INFO	= "(Beta)";

	int m_iMajor;
	int m_iMinor;
	int m_iRevision;
	String m_sInfo;
	
    public static void main(String args[]) {
        NPSVersion npsVersion = getPortalVersion();
        String s = npsVersion.toString();
        System.out.println(s);
    }
	

	public NPSVersion(int iMajor, int iMinor, int iRevision, String sInfo)
	{
		m_iMajor = iMajor;
		m_iMinor = iMinor;
		m_iRevision = iRevision;
		m_sInfo = sInfo;
	}

	
	/**
	 * Parses up to three dot-separated integers and keeps everything after the third dot as info,
	 * so "1.2.3.Beta" gives 1, 2, 3 and "Beta", while "1.2" leaves revision 0 and info empty. A
	 * part that is not a valid integer stays 0 without error, and a null string yields 0.0.0 with
	 * empty info.
	 */
	public NPSVersion(String sVer)
	{
		m_iMajor = 0;
		m_iMinor = 0;
		m_iRevision = 0;
		m_sInfo = "";
		
		if(sVer != null)	{
			int i = 0;
			int j = sVer.indexOf(VERSION_SEPARATOR);
			if (-1 == j) {
				try {
					m_iMajor = Integer.valueOf(sVer).intValue();
				}
				catch(Exception ex) {}
			}
			else {		
				try {
					m_iMajor = Integer.valueOf(sVer.substring(i, j)).intValue();
				}					
				catch(Exception ex) {}	
				i = j+1;
				
				j = sVer.indexOf(VERSION_SEPARATOR, i);
				if (-1 == j) {
					try {
						m_iMinor = Integer.valueOf(sVer.substring(i)).intValue();
					}
					catch(Exception ex) {}
				}
				else {		
					try {
						m_iMinor = Integer.valueOf(sVer.substring(i, j)).intValue();
					}					
					catch(Exception ex) {}	
					i = j+1;

					j = sVer.indexOf(VERSION_SEPARATOR, i);
					if (-1 == j) {
						try {
							m_iRevision = Integer.valueOf(sVer.substring(i)).intValue();
						}
						catch(Exception ex) {}
					}
					else {		
						try {
							m_iRevision = Integer.valueOf(sVer.substring(i, j)).intValue();
						}					
						catch(Exception ex) {}	
						m_sInfo = sVer.substring(j+1);
					}
				}
			}
		}
	}	
	
	
	public static NPSVersion getPortalVersion()
	{
		return new NPSVersion(NPS_CURRENT_MAJOR, NPS_CURRENT_MINOR, NPS_CURRENT_REVISION, NPS_CURRENT_INFO);
	}	


	public int getMajor()
	{
		return m_iMajor;
	}

	public int getMinor()
	{
		return m_iMinor;
	}
	
	public int getRevision()
	{
		return m_iRevision;
	}
	
	public String getInformation()
	{
		return m_sInfo;
	}
	

	public boolean equals(String sVer)
	{
		return equals(new NPSVersion(sVer));
	}
	
	
	/**
	 * Info is ignored, so 1.1.615 with info (Beta) equals "1.1.615".
	 */
	public boolean equals(Object npsVer)
	{
		if (!(npsVer instanceof NPSVersion)) {
			return false;
		}
		return ((m_iMajor == ((NPSVersion)npsVer).getMajor()) && 
				(m_iMinor == ((NPSVersion)npsVer).getMinor()) && 
				(m_iRevision == ((NPSVersion)npsVer).getRevision()));
	}
	
	
	public int hashCode()
	{
		return (m_iMajor * 31 + m_iMinor) * 31 + m_iRevision;
	}
	
	
	public int compareTo(String sVer)
	{
		return compareTo(new NPSVersion(sVer));
	}
	
	/**
	 * Returns the argument's part minus this one's at the first differing part, checking major,
	 * then minor, then revision, so the result is positive when the argument is higher: 1.1.615
	 * against 1.2.0 gives 2 - 1 = 1.
	 */
	public int compareTo(NPSVersion npsVer)
	{
		int rcode = 0;
		
		if (m_iMajor != npsVer.getMajor()) {
			rcode = npsVer.getMajor() - m_iMajor; 
			
		} else if (m_iMinor != npsVer.getMinor()) {
			rcode = npsVer.getMinor() - m_iMinor; 

		} else if (m_iRevision != npsVer.getRevision()) {
			rcode = npsVer.getRevision() - m_iRevision; 
		}
		
		return rcode;		
	}
	
	

	/**
	 * Always emits three dots, so empty info leaves a trailing dot, as in "1.1.615.", and the
	 * result parses back to the same numbers.
	 */
	public String toString()
	{
		String verStr = Integer.toString(m_iMajor) + '.' +
						Integer.toString(m_iMinor) + '.' +
						Integer.toString(m_iRevision)  + '.' + m_sInfo;
		return verStr;
	}
}
