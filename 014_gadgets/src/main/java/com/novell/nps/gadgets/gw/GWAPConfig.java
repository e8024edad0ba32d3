/*
 * Resolves a location name to a GWAP host and port read from gwap.cfg in the web application's
 * WEB-INF directory, and writes the known locations as XML elements. The location list and the
 * key/value properties are static, so every instance shares them; they are loaded lazily by the
 * first constructor or output call and replaced wholesale by each reload. The constructor looks
 * the location up in the properties and splits the value into GWAP and PORT. outputGWAPFile writes
 * the caller's location followed by every list entry.
 */
package com.novell.nps.gadgets.gw;

import com.novell.nps.PortalServlet;
import com.novell.nps.debug.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * This class holds the configuration information for the GWAP Gadget. This can
 * be expanded as need be. Currently, it just holds the GWAP and Port configured
 * for the gadget.
 */
public class GWAPConfig
{
    /*
     * -------------------------------------------------------
     * public variable declaration
     * -------------------------------------------------------
     */

    /**
     * The configured GWAP URL/IP
     */
    public String                  GWAP                = "";

    /**
     * The configured Port
     */
    public String                  PORT                = "";

    /*
     * -------------------------------------------------------
     * private variable declaration
     * -------------------------------------------------------
     */
    private static Vector          m_vLocations        = null;

    /**
     * Same file parsed as key/value pairs, keyed by location name; only this table is used for
     * host and port lookups, while m_vLocations is only used for display.
     */
    private static Properties      m_pLocationProps    = null;

    private final static String    GWAP_CONFIG_FILE    = "gwap.cfg";

    /*
     * -------------------------------------------------------
     * Construction/destruction
     * -------------------------------------------------------
     */

    public GWAPConfig( String szLocation )
    {
        // Loading happens once for all instances because both fields are static; after a
        // successful load, later constructors skip the file entirely.
        if ( m_vLocations == null || m_pLocationProps == null )
        {
            loadLocationList();
        }

        if ( szLocation != null )
        {
            if ( m_pLocationProps == null )
                loadLocationList();
            // An unknown location yields null here, which leaves GWAP and PORT at their empty
            // defaults.
            String szTempValue = (String) m_pLocationProps.get( szLocation );

            if ( szTempValue != null )
            {
                // The split is at the first colon, so "srv:80" gives GWAP "srv" and PORT "80", and
                // "a:b:c" gives GWAP "a" and PORT "b:c"; a value with no colon sets only GWAP.
                if ( szTempValue.indexOf( ":" ) != -1 )
                {
                    // try to get the ip and port
                    GWAP = szTempValue.substring( 0, szTempValue.indexOf( ":" ) );
                    PORT = szTempValue.substring( szTempValue.indexOf( ":" ) + 1, szTempValue.length() );
                }
                else
                    GWAP = szTempValue;
            }
        }
    }

    /**
     * Reads the location list and the location properties from the gwap.cfg
     * file in the WEB-INF directory.
     */
    private void loadLocationList()
    {

        // The file is read twice from this same path: once line by line to build the display list,
        // then again as Properties for lookups.
        final String m_szRealPath = PortalServlet.getRealPath( "/" ) + "WEB-INF";
        try
        {
            File f = new File( m_szRealPath + "/" + GWAP_CONFIG_FILE );
            FileReader fr = new FileReader( f );
            BufferedReader br = new BufferedReader( fr );
            int i = 0;

            Vector vLocations = new Vector();
            String szLine;
            // Each line becomes one display entry. A line starting with ";" becomes a heading, so
            // ";East" is stored as "- East -". Any other line contributes its text before the
            // first "=", so "Paris=srv:80" is stored as "Paris".
            while ( ( szLine = br.readLine() ) != null )
            {
                // Lines shorter than three characters, such as blank lines, never appear in the
                // list.
                if ( szLine.length() < 3 )
                    continue;
                if ( ( szLine.substring( 0, 1 ) ).equalsIgnoreCase( ";" ) )
                    vLocations.add( "- " + szLine.substring( 1, szLine.length() ) + " -" );
                else
                {
                    if ( szLine != "" )
                    {
                        if ( ( szLine.indexOf( "=" ) != -1 ) && ( szLine.indexOf( "=" ) < szLine.length() ) )
                            vLocations.add( szLine.substring( 0, szLine.indexOf( "=" ) ) );
                        else
                            vLocations.add( szLine );
                    }
                }
            }
            // The shared list is replaced only after the whole file has been read. If reading
            // fails, the previous value (null on first load) stays in place.
            m_vLocations = vLocations;
            br.close();
        }
        catch ( IOException io )
        {
        }

        Properties pLocationProps = new Properties();
        FileInputStream mailServerFile;
        try
        {
            mailServerFile = new FileInputStream( m_szRealPath + "/" + GWAP_CONFIG_FILE );
            pLocationProps.load( mailServerFile );
            mailServerFile.close();
        }
        catch ( IOException io )
        {
            Debug.log( "GWAP Config file not found. The default GWAP.ip/port will be used" );
        }
        // Assigned even when the file could not be read, so lookups then find nothing and the
        // constructor leaves the defaults. In that case m_vLocations can remain null, so every
        // output call attempts another load.
        m_pLocationProps = pLocationProps;
    }

    /*
     * -------------------------------------------------------
     * public functions
     * -------------------------------------------------------
     */

    /**
     * Output the location list to a PrintWriter in a form that can be parsed
     * by a xsl.
     */
    public void outputGWAPFile( PrintWriter out, String szLocation )
    {
        if ( m_vLocations == null || m_pLocationProps == null )
            loadLocationList();

        // If the list still could not be built, nothing at all is written, not even the enclosing
        // element.
        if ( m_vLocations == null || m_pLocationProps == null )
            return;

        // Output is one LocationList element with one Location child per entry, indented with tabs
        // for the XSL that consumes it.
        out.println( "\t<LocationList>" );
        // The caller's current location is written first, and it may appear again later among the
        // list entries.
        if ( szLocation != null )
            out.println( "\t\t<Location>" + szLocation + "</Location>" );
        for ( int i = 0; i < m_vLocations.size(); i++ )
            out.println( "\t\t<Location>" + m_vLocations.elementAt( i ) + "</Location>" );
        out.println( "\t</LocationList>" );
    }

}
