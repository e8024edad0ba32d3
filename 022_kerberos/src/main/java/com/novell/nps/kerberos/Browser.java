package com.novell.nps.kerberos;

public class Browser
{
    // Browser Constants
    public static final String AGENT_MSIE = "MSIE";
    public static final String AGENT_NSN = "NSN";
    public static final String AGENT_MOZILLA = "MOZILLA";
    public static final String AGENT_UPBROWSER = "UP.BROWSER";
    public static final String AGENT_PROXINET = "PROXINET";
    public static final String AGENT_AVANTGO = "AVANTGO";
    public static final String AGENT_OPERA = "OPERA";
    public static final String AGENT_UNKNOWN = "UNKNOWN";
    // OS constants
    private static final String OS_WIN16 = "Win16";
    private static final String OS_WIN95 = "Win95";
    private static final String OS_WIN98 = "Win98";
    private static final String OS_WINNT = "WinNT";
    private static final String OS_NETWARE = "Netware";
    private static final String OS_MAC = "Mac";
    private static final String OS_UNIX = "Unix";
    private static final String OS_WEBTV = "WebTV";
    private static final String OS_OS2 = "OS2";
    private static final String OS_PALM = "Palm";
    private static final String OS_UNKNOWN = "Unknown";

    private String m_sName = null;                  // User agent name
    private String m_sMajorVer = "0";               // User agent major version
    private String m_sMinorVer = "0";               // User agent minor version
    private String m_sOS = "";                      // User agent OS
    private String m_sUserAgent = null;             // User agent string

    public Browser(String sUserAgent)
    {
        if (sUserAgent != null)
        {
            m_sUserAgent =  sUserAgent;
            AutoDetectName(sUserAgent);
            AutoDetectOS(sUserAgent);
        }
    }

    public String getMajorVersion()
    {
        return m_sMajorVer;
    }

    public int getMajorVersionInt()
    {
        int majVer = 0;
        try
        {
            majVer = Integer.parseInt(m_sMajorVer);
        }
        catch(Exception ex)
        {
        }
        return majVer;
    }

    public String getMinorVersion()
    {
        return m_sMinorVer;
    }

    public int getMinorVersionInt()
    {
        int minVer = 0;
        try
        {
            minVer = Integer.parseInt(m_sMinorVer);
        }
        catch(Exception ex)
        {
        }
        return minVer;
    }

    public String getIdString()
    {
        return m_sUserAgent;
    }

    public String getName()
    {
        return m_sName;
    }

    public String getOS()
    {
        return m_sOS;
    }

    private void AutoDetectName(String sUserAgent)
    {
        if (sUserAgent.indexOf("UP.Browser") != -1)
        {
            m_sName = AGENT_UPBROWSER;
        }
        else if (sUserAgent.indexOf("ProxiNet") != -1)
        {
            m_sName = AGENT_PROXINET;
        }
        else if (sUserAgent.indexOf("AvantGo") != -1)
        {
            m_sName = AGENT_AVANTGO;
        }
        else if (sUserAgent.indexOf("Opera") != -1)
        {
            m_sName = AGENT_OPERA;

            // get the version
            int iVerStart = sUserAgent.indexOf("Opera");
            // point to the start of the version, drop the word Opera
            iVerStart += 5;
            ExtractVersion(sUserAgent, iVerStart);
        }
        else if (sUserAgent.indexOf("(compatible; MSIE") != -1)
        {
            // The user agent may not contain the MSIE ID coming from a 3rd
            // party broswer and/or a transparent proxy server
            m_sName = AGENT_MSIE;

            // get the version
            int iVerStart = sUserAgent.indexOf("(compatible; MSIE");
            // point to the start of the version, drop the words (compatible; MSIE
            iVerStart += 17;
            // extract the major and minor version numbers
            // Note: MSIE may show a single number; like 9
            ExtractVersion(sUserAgent, iVerStart);
        }
        else if (sUserAgent.indexOf("Microsoft Internet Explorer") != -1)
        {
            m_sName = AGENT_MSIE;

            // get the version
            int iVerStart = sUserAgent.indexOf("Microsoft Internet Explorer");
            // point to the start of the version, drop the words Microsoft Internet Explorer
            iVerStart += 27;
            // extract the major and minor version numbers
            // Note: MSIE may show a single number; like 9
            ExtractVersion(sUserAgent, iVerStart);
        }
        // MSIE is checked first, so IE user agents that also
        // mention Netscape are not caught here
        else if ( ((sUserAgent.indexOf("Mozilla") != -1) &&
            (sUserAgent.indexOf("Netscape/") != -1)) )
        {
            m_sName = AGENT_NSN;

            // get the version
            int iVerStart = sUserAgent.indexOf("Netscape/");
            // point to the start of the version, drop the word Netscape/
            iVerStart += 9;
            // extract the major and minor version numbers
            // Note: Netscape may show a single number; like 7
            ExtractVersion(sUserAgent,iVerStart);
        }
        else if (( (sUserAgent.indexOf("Mozilla") != -1) &&
            (sUserAgent.indexOf("Netscape6/") != -1)) )
        {
            m_sName = AGENT_NSN;

            // get the version
            int iVerStart = sUserAgent.indexOf("Netscape6/");
            // point to the start of the version, drop the word Netscape6/
            iVerStart += 10;
            // extract the major and minor version numbers
            // Note: Netscape may show a single number; like 7
            ExtractVersion(sUserAgent,iVerStart);
        }
        // Mozilla based user agents that carry the label Netscape
        // format example: Mozilla/5.0 (Windows; U; WinNT4.0; en-US;M18;cs) Netscape6/6.2.1
        else if ( (sUserAgent.indexOf("Mozilla") != -1) &&
                (sUserAgent.indexOf("Netscape") != -1) )
        {
            m_sName = AGENT_NSN;

            // get the version
            int iVerStart = sUserAgent.indexOf("Mozilla");
            // point to the start of the version, drop the word Mozilla/
            iVerStart += 7;
            ExtractVersion(sUserAgent,iVerStart);
        }
        else if (( (sUserAgent.indexOf("Mozilla") != -1) &&
            (sUserAgent.indexOf("[") != -1) && (sUserAgent.indexOf("Netware") == -1)) )
        {
            // Example user agent => Mozilla/4.06 [en] (Novell-FV/4.01;
            // OV88001AC1F0C4; Win95/4.90)

            m_sName = AGENT_NSN;

            // get the version
            int iVerStart = sUserAgent.indexOf("Mozilla");
            // point to the start of the version, drop the word Mozilla/
            iVerStart += 7;
            ExtractVersion(sUserAgent, iVerStart);
        }
        else if (( (sUserAgent.indexOf("Mozilla") != -1) &&
            (sUserAgent.indexOf("Netware") != -1)) )
        {
            // Example user agent => Mozilla/1.0 [4.77] (Mozilla-3.0; Netware_eDirectory_5.1.8034)

            m_sName = AGENT_NSN;

            // get the version
            int iVerStart = sUserAgent.indexOf("Mozilla");
            // point to the start of the version, drop the word Mozilla/
            iVerStart += 7;
            ExtractVersion(sUserAgent,iVerStart);
            // force V7 on Mozilla user agents which match this format
            if (m_sMajorVer.equals("1") && m_sMinorVer.equals("0"))
            {
                m_sMajorVer = "7";
            }
        }
        else if (( (sUserAgent.indexOf("Mozilla") != -1)))
        {
            m_sName = AGENT_MOZILLA;

            // get the version
            int iVerStart = sUserAgent.indexOf("Mozilla");
            // point to the start of the version, drop the word Mozilla/
            iVerStart += 7;
            ExtractVersion(sUserAgent,iVerStart);
        }
        else
        {
            m_sName = AGENT_UNKNOWN;
        }
    }

    private void ExtractVersion(String sUserAgent,int iVerStart)
    {
        int iVerStop;
        int iLen = sUserAgent.length();

        // skip past the prefix, items are not always separated by whitespace
        for ( ; iVerStart < iLen && !Character.isDigit(sUserAgent.charAt(iVerStart)); iVerStart++)
        {
        }

        // no version number present, keep the defaults
        if (iVerStart >= iLen)
        {
            return;
        }

        // determine the end of the version number
        for (iVerStop = iVerStart+1; iVerStop < iLen && sUserAgent.charAt(iVerStop) != '.' &&
            Character.isDigit(sUserAgent.charAt(iVerStop)); iVerStop++)
         {
         }

        // Determine the major version
        m_sMajorVer = sUserAgent.substring(iVerStart, iVerStop);

        // point past the major version's dot, trying to determine where the minor version starts
        iVerStart = iVerStop+1;

        // Determine the minor version
        // check to see if there is a minor version
        if (iVerStop < iLen && sUserAgent.charAt(iVerStop) == '.' && iVerStart < iLen &&
            Character.isDigit(sUserAgent.charAt(iVerStart)))
        {
            // Determine the end of the version numbers
            for (iVerStop = iVerStart + 1; iVerStop < iLen &&
              Character.isDigit(sUserAgent.charAt(iVerStop)); iVerStop++)
            {
            }
            m_sMinorVer = sUserAgent.substring(iVerStart,iVerStop);
        }
        else
        {
            m_sMinorVer = "0";
        }
    }

    private void AutoDetectOS(String sUserAgent)
    {
        // windows
        if ((sUserAgent.indexOf("Win16") != -1) || sUserAgent.indexOf("Windows 3.1") != -1 
          ||(sUserAgent.indexOf("16bit") != -1) || sUserAgent.indexOf("Windows x86") != -1)
        {
            m_sOS = OS_WIN16;
        }
        else if ((sUserAgent.indexOf("Win95") != -1) || sUserAgent.indexOf("Windows 95") != -1)
        {
            m_sOS = OS_WIN95;
        }
        else if ((sUserAgent.indexOf("Win98") != -1) || sUserAgent.indexOf("Windows 98") != -1)
        {
            m_sOS = OS_WIN98;
        }
        else if ((sUserAgent.indexOf("WinNT") != -1)  ||
          (sUserAgent.indexOf("Win32") != -1) || sUserAgent.indexOf("Windows NT") != -1)
        {
            m_sOS = OS_WINNT;
        }
        // Mac
        else if ((sUserAgent.indexOf("Mac_") != -1) || sUserAgent.indexOf("Macintosh") != -1)
        {
            m_sOS = OS_MAC;
        }
        // Unix or Unix variant
        else if (sUserAgent.indexOf("X11") != -1)
        {
            m_sOS = OS_UNIX;
        }
        else if (sUserAgent.indexOf("Netware") != -1)
        {
            m_sOS = OS_NETWARE;
        }
        // embedded devices
        else if (sUserAgent.indexOf("WebTV") != -1)
        {
            m_sOS = OS_WEBTV;
        }
        else if (sUserAgent.indexOf("OS/2") != -1)
        {
            m_sOS = OS_OS2;
        }
        else if (m_sName.equals(AGENT_PROXINET))
        {
            // may be able to parse the user agent more to determine the HW type
            m_sOS = OS_PALM;
        }
        else if (m_sName.equals(AGENT_AVANTGO))
        {
            // may be able to parse the user agent more to determine the HW type
            m_sOS = OS_PALM;
        }
        // unknown
        else
        {
            m_sOS = OS_UNKNOWN;
        }
    }
}
