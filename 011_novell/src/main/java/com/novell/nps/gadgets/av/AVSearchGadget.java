/*
 * Runs a portal gadget that searches indexes on the servers listed in the AV_URL setting, pages
 * through the results and downloads listed files over SMB, plus an admin page that finds each
 * server's indexes and marks which to use and verify. Action handlers update instance state
 * (keyword, mode, selected indexes, start position, advanced parameters), and the getData,
 * getSearchData and getConfigData renderers then write XML fragments from that state. Index
 * metadata lives in m_htServers, a table from server URL to a table from index name to AVIndex; it
 * is loaded lazily from the stored "indexSettings" object and refreshed by reading a server's
 * query page. Selected indexes travel as "name:serverPosition" strings, where the position is the
 * server's place in the AV_URL list, so that list's order must match between rendering and
 * handling. A running search lives in m_saf, and each change of keyword, index set or mode stops
 * and drops it so the next search starts fresh.
 */
package com.novell.nps.gadgets.av;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.web.PortalURL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.util.LogStream;

import org.w3c.dom.Document;

public class AVSearchGadget extends BaseSSGadgetInstance implements Configurable {

    private ResourceBundle m_res = null;
    private String m_language = "";
    private String[] m_curIndexes = null;
    private String m_errorMsg = null;
    /**
     * Index selections currently searched, keyed and valued by "name:serverPosition"; null until
     * the first search with a selection, and compared with each new selection to decide whether
     * the running search must restart.
     */
    private Hashtable m_htCurSelectedIndexes= null;

    private String[] m_selectedIndexes = null;
    private Hashtable m_htServers = null;

    private String m_Keyword = "";
    /**
     * Zero-based offset of the first result to show; set from the 1-based DocNum and reset to 0 by
     * a new keyword or a clear.
     */
    private int m_startPosition = 0;
    /**
     * The search behind the current results; when non-null, getSearchData pages through it instead
     * of querying directly, and it is stopped with stopSearch before being dropped.
     */
    private SearchAndVerify m_saf = null;
    private AVIndex m_currentIndex = null;
    /**
     * Request parameters saved in advanced mode; echoed back as XML, appended to the query string,
     * and cleared on every clear action.
     */
    private Properties m_pCurrentQueryParams = null;
    private Document m_doc = null;
    /** The search results last shown, whose files alone are downloaded. */
    private String m_shownResults = null;
    private static String DT = "AVSearchGadget";

    /**
     * Modes are compared case-insensitively, and only a real switch between them through
     * onAdvancedAction or onSimpleAction clears the search data.
     */
    private String STATE_SIMPLE = "Simple";
    private String STATE_ADVANCED = "Advanced";
    private String m_currentSearchState = STATE_SIMPLE;

        /**
         * Markers for wrapping text in XML CDATA; processRequest looks for a requested path
         * wrapped in exactly these markers inside a URL element of the shown results.
         */
        private static final String START_CDATA = "<![CDATA["; 
        private static final String END_CDATA = "]]>"; 

    /**
     * Loads the locale's resource bundle used for all user-facing messages and registers the
     * action names this gadget handles; it must run before any method that reads m_res.
     */
    public void init(String[] prefetchString) {
        Locale myLocale = getLocale();
        m_res =
            ResourceBundle.getBundle(
                    "com.novell.nps.gadgets.av.AVSearchGadgetRes",
                    myLocale);

        // Set the language - For Java we can just access it directly
        // from the ResourceBundle, however for java script we need to
        // have it as a string otherwise we we will have to have
        // a javascript translation file for every language.

        m_language = myLocale.getLanguage();
        // A locale with no language code falls back to "default", so the client script always
        // receives a non-empty language name.
        if ((m_language == null) || (m_language.length() == 0))
            m_language = "default";


        // add the action lisenters
        addActionListener(this, "getSearchData");
        addActionListener(this, "clearSearchData");
        addActionListener(this, "getFile");
        addActionListener(this, "getServer");
        addActionListener(this, "config");
        addActionListener(this, "advanced");
        addActionListener(this, "simple");
        addActionListener(this, "getDocument");


    }
    /**
     * Turns the 1-based document number from the page into the zero-based m_startPosition, e.g.
     * DocNum=11 gives 10; a missing DocNum leaves the position as it is, and a non-numeric one
     * throws NumberFormatException.
     */
    public void onGetDocumentAction(HttpServletRequest request) {
		String DocNum = request.getParameter("DocNum");

		if (DocNum != null) 
			m_startPosition = Integer.parseInt(DocNum) - 1;
	}

    public void onAdvancedAction(HttpServletRequest request) {
        // Only a switch from simple to advanced clears the keyword, parameters and running search;
        // repeating the current mode keeps them.
        if (m_currentSearchState.equalsIgnoreCase(STATE_SIMPLE))
            onClearSearchDataAction(request);
        m_currentSearchState = STATE_ADVANCED;
    }
    /**
     * Same rule as onAdvancedAction in the other direction: leaving advanced mode clears the
     * search data, staying in simple mode does not.
     */
    public void onSimpleAction(HttpServletRequest request) {
        if (m_currentSearchState.equalsIgnoreCase(STATE_ADVANCED))
            onClearSearchDataAction(request);
        m_currentSearchState = STATE_SIMPLE;
    }

    /**
     * A FILEPATH is served only when the results last written by getSearchData contain it verbatim
     * as <URL><![CDATA[path]]></URL>, so a download is limited to paths listed in those results;
     * any other FILEPATH gets 403, and a request without FILEPATH writes nothing here.
     */
    public void processRequest (HttpServletRequest request,
            HttpServletResponse response) {
        try {
            // Download a given file for the user, one that the search results shown to him list.
            String dFile = request.getParameter("FILEPATH");
            if (dFile != null && m_shownResults != null &&
                m_shownResults.indexOf("<URL>" + START_CDATA + dFile + END_CDATA + "</URL>") != -1)
                downloadFile(dFile,request,response);
            else if (dFile != null)
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Once streaming has started the status can no longer change, so the 500 is sent
                // only while the response is still uncommitted.
                if (!response.isCommitted())
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException e1) {
                Debug.log(DT, e1);
            }
        }
    }

    /**
     * This is the routline which generates the web page content
     * associated with this gadget.
     */
    public void getData(HttpServletRequest request,
            BufferedWriter out,
            Document doc)
            throws GadgetInstanceException {
        // Load in  the index servers.

        if (m_htServers == null)
            m_htServers = getIndexSettings(false);
        // Index settings were loaded once from the gadget's own config just before this; the index
        // data is framed by the gadget's XML start and end tags, and a write failure is only
        // logged, which can leave a partial fragment.
        try {
            out.write(getGadgetXMLStartTag());
            this.getIndexData(request, out, doc);
            out.write(getGadgetXMLEndTag());
        } catch (Exception e) {
            Debug.log("AVSearch", e);
        }
    }

 
    /**
     * Writes the colors and the DBGW record for the requested entry.
     */
    public void getDBGWData(HttpServletRequest request,
            BufferedWriter out,
            Document doc)
            throws GadgetInstanceException {
        // Writes nothing when ENTRY_ID is missing or empty; otherwise writes the two colors and
        // lets the current search write the record, so this depends on m_saf having been created
        // by a search.
        String entry_id = request.getParameter("ENTRY_ID");
        if ((entry_id == null) || (entry_id.equals(""))) 
            return;

        try {
            out.write("<Color>"+getConfigSetting("Color", "#DDDDDD")+
                      "</Color>");
            out.write("<Color2>"+getConfigSetting("Color2", "#EEEEEE")+
                      "</Color2>");
            m_saf.getDBGWRecord(entry_id, out);
        } catch (Exception e) {
            Debug.log(DT, e);
        }
            
    }        



    /**
     * Writes the header shared by every view: colors with their defaults, language, mode, saved
     * advanced parameters and, for each AV_URL server, its usable indexes; exceptions are printed
     * and swallowed.
     */
    public void getIndexData(HttpServletRequest request,
            BufferedWriter out,
            Document doc)
            throws GadgetInstanceException {
        try {

            out.write("<Color>"+getConfigSetting("Color", "#DDDDDD")+"</Color>");
            out.write("<Color2>"+getConfigSetting("Color2", "#EEEEEE")+"</Color2>");

            out.write("<Language>"+m_language+"</Language>");
            out.write("<SearchState>"+m_currentSearchState+"</SearchState>");
            out.write(writeCurrentParams());
            // Write out the server information.
            String[] serverNames = getConfigSettings("AV_URL");
            if (serverNames != null) {
                // The loop counter becomes the serverID written with each index, which
                // onGetSearchDataAction later maps back to the server with serverNames[serverID].
                for (int i=0;i< serverNames.length;i++) 
                    out.write(getConfiguredIndexes(serverNames[i],i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits each "]]>" across two CDATA sections so a value cannot end its section early; e.g.
     * "a]]>b" becomes "a]]]]><![CDATA[>b", which inside <![CDATA[...]]> reads back as "a]]" then
     * ">b", that is "a]]>b".
     */
    private static String cdataSafe(String s) {
        return s.replaceAll("\\]\\]>", "]]]]><![CDATA[>");
    }

    /**
     * Returns "" when no advanced parameters are saved, otherwise a PARAMS element with one child
     * per parameter, named after it and holding the value in CDATA.
     */
    private String writeCurrentParams() {
        StringBuffer sBuff = new StringBuffer();
        if (m_pCurrentQueryParams != null) {
            Enumeration eNum = m_pCurrentQueryParams.keys();
            sBuff.append("<PARAMS>");
            while (eNum.hasMoreElements()) {
                String sName = (String)eNum.nextElement();
                // Parameter names become element names, so a name that does not match this tag
                // pattern is dropped; a request made only of such names yields an empty PARAMS
                // element.
                if (!sName.matches("[A-Za-z_][A-Za-z0-9_.-]*"))
                    continue;
                sBuff.append("<" + sName + ">" + START_CDATA +
                             cdataSafe(m_pCurrentQueryParams.getProperty(sName, "")) +
                             END_CDATA + "</" + sName + ">");
            }
            sBuff.append("</PARAMS>");
        }
        return sBuff.toString();
    }
    /**
     * Builds "&name=value" pairs from the saved advanced parameters, URL-encoding both sides; the
     * keyword is skipped because the caller already sends it as q, and Hashtable enumeration gives
     * the pairs no fixed order.
     */
    private String getAdvancedParams() {
        StringBuffer sBuff = new StringBuffer();
        if (m_pCurrentQueryParams != null) {
            Enumeration eNum = m_pCurrentQueryParams.keys();

            while (eNum.hasMoreElements()) {
                String sName = (String)eNum.nextElement();
				if (sName.equalsIgnoreCase("keyword"))
					continue;
                sBuff.append("&" + URLEncoder.encode(sName) + "=" +
                             URLEncoder.encode(m_pCurrentQueryParams.getProperty(sName, "")));
            }

        }
        return sBuff.toString();
    }

    /**
     * Reads the stored "indexSettings" object from the ConfigData passed to configureSetting
     * (true) or from the gadget's own config (false); only the first element is used, cast to the
     * server-to-index-table Hashtable, and when nothing is stored an empty table is returned.
     */
    private Hashtable getIndexSettings(boolean fromGagdetConfig) {
        Object[] o;

        if (fromGagdetConfig) 
            o = config.getObjectSetting("indexSettings");
        else 
            o = getConfig().getObjectSetting("indexSettings");

        if ( (o == null) || (o.length == 0) ) 
            return new Hashtable();
        return (Hashtable)o[0];
    }
    /**
     * Download the file to the user.
     * The file is given..
     */
    private void downloadFile(String file,
            HttpServletRequest request,
            HttpServletResponse response) {
        int bytesRead = -1;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        String filePath = file;
        String fName = file;

        // The path is treated as a UNC or slash path: backslashes become slashes, everything up to
        // the first "//" is dropped and the first segment is the host; e.g. \\srv\docs\a.pdf
        // becomes srv/docs/a.pdf with host srv.
        fName = fName.replace('\\','/');

        LogStream.setLevel(0);
        // Get the login and password
        LDAPCredentials credentials =
            AuthenticationManager.getCurrentCredentials(this.session);
        String user = credentials.getUserName();
        String password = credentials.getPassword();    
        // Strip off the \\ we need / 
        int backS = fName.indexOf("//");
        if (backS >= 0)
            fName = fName.substring(backS+2, fName.length());
        // A path with no slash after the host makes substring throw here, and processRequest
        // answers that with a 500.
        String serverName = 
            fName.substring(0,fName.indexOf("/"));
        String serverIp = serverName;
        // Convert to IP address, the name may not resolve correctly.
        try {
            // If the host cannot be resolved, the exception is only printed and the host name
            // stays in the path.
            InetAddress addr = InetAddress.getByName(serverName);
            serverIp = addr.getHostAddress();
            fName = serverIp+
                fName.substring(fName.indexOf("/"),fName.length());

        } catch (Exception e ) {
            e.printStackTrace();
        }
        Debug.log(Debug.LOG_HIGH, DT,"Downloading File: "+fName);
        SmbFileInputStream smb = null;
        try {
            // Any failure opening the SMB file ends the download with a localized access-denied
            // HTML page rather than an error status.
            smb = new SmbFileInputStream(new SmbFile("smb://"+fName,
                    new NtlmPasswordAuthentication(null, user, password)));
        } catch (Exception e) {
            try {
                PrintWriter out = response.getWriter();
                out.write("<HTML><BODY>");
                out.write(m_res.getString("Access_Denied"));
                out.write("</BODY></HTML>");
            } catch (Exception e1) {
                Debug.log(DT, e1);
            }
            return;
        }

        if (null != smb) {
            inputStream = new BufferedInputStream(smb);
            if (null != inputStream) {

                // The MIME type and the download name come from the path as passed in, not the
                // normalized one, so the name is the text after the last forward slash.
                String contentType = getContentType(file);
                String filename = file.substring(file.lastIndexOf('/') + 1);

                response.setContentType(contentType);

                String browserString = session.getCurrentBrowser();
                boolean IsIE = false;
                // Browser detection is a case-insensitive search for "msie"; IE versions whose
                // string lacks "5.5" get an inline disposition, IE 5.5 and all other browsers get
                // attachment, and only non-IE browsers also get no-cache.
                if (browserString.toLowerCase().indexOf("msie") != -1) {
                    IsIE = true;
                }

                //differentiate between IE 5.0 , 5.5 and above for content dis.
                if(IsIE){
                    if(browserString.indexOf("5.5") == -1){
                        response.setHeader("Content-Disposition",
                                "inline; filename=\""+filename+"\";");

                    }else{
                        response.setHeader("Content-Disposition",
                                "attachment; filename=\""+filename+"\";");
                    }
                }else {
                    response.setHeader("Content-Disposition",
                            "attachment; filename=\""+filename+"\";");
                    response.setHeader("Cache-Control","no-cache");
                }

                try {
                    outputStream = new BufferedOutputStream(response.getOutputStream());
                    if (null != outputStream) {
                        // Copies one byte per call; the buffered streams on both sides keep this
                        // from turning into one SMB read and one network write per byte, and
                        // closing the output flushes the buffered tail.
                        while((bytesRead = inputStream.read()) != -1) {
                            outputStream.write(bytesRead);
                        }
                    }
                    outputStream.close();
                } catch(Exception e) {
                    System.err.println(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            try {
                // The SMB input is closed even when the copy failed, since the copy's exceptions
                // are caught above.
                inputStream.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method determines the content type to use based on the
     * file's extension.
     */
    private String getContentType(String file) {
        // Falls back to application/octet-stream when no servlet context is available or the
        // container has no mapping for the file's extension.
        String contentType = "application/octet-stream";
        ServletContext s = PortalServlet.getStaticServletContext();
        if (s != null) {
            String ttype = s.getMimeType(file);
            if (ttype != null) contentType = ttype;
        }
        return contentType;
    }


    /**
     * Clear the error message
     */
    private void clearError() {
        m_errorMsg = null;
    }

    /**
     * Emits one index element for each index of the server marked for use, checked when
     * "name:serverId" is in the current selection; e.g. index web on server 0 is checked when the
     * selection holds "web:0". An unknown server yields "".
     */
    private String getConfiguredIndexes(String serverString, int serverId) {
        Hashtable htIndexes = (Hashtable)m_htServers.get(serverString);
        if (htIndexes == null) {
            return "";
        }
        String indexString;
        AVIndex index;

        StringBuffer sBuff = new StringBuffer();
        Enumeration eNum = htIndexes.elements();
        while (eNum.hasMoreElements()) {
            index = (AVIndex)eNum.nextElement();
            indexString = index.getIndexName();

            if ( index.shouldUse()) {
                sBuff.append("<index ");
                sBuff.append("name=\"");
                sBuff.append(index.getIndexName());
                sBuff.append("\" ");
                sBuff.append("serverID=\"");
                sBuff.append(serverId);
                sBuff.append("\" ");
                if ((m_htCurSelectedIndexes != null) &&
                    (m_htCurSelectedIndexes.get(indexString+":"+serverId) != null)) 
                    sBuff.append("checked=\"true\"");
                else 
                    sBuff.append("checked=\"false\"");
                sBuff.append(">");
                sBuff.append("</index>");
            }
        }
        return sBuff.toString();
    }

    private void getErrors(StringBuffer sBuff) {
        if (m_errorMsg != null)
            sBuff.append("<ERROR>" + m_errorMsg + "</ERROR>");
    }



    /**
     * Replaces the saved parameters with every request parameter except the gadget's control ones
     * (GI_ID, NPAction, Index, kl, compared case-insensitively); for a multi-valued parameter only
     * the first value is kept, and a request with no parameters leaves an empty, non-null set.
     */
    private void  saveAdvancedParameters(HttpServletRequest request) {
        Enumeration eNum = request.getParameterNames();
        m_pCurrentQueryParams = new Properties();
        if (eNum != null) {
            String sParameterName = null;
            while (eNum.hasMoreElements()) {
                sParameterName = (String)eNum.nextElement();

                if (!sParameterName.equalsIgnoreCase("GI_ID") &&
                    !sParameterName.equalsIgnoreCase("NPAction") &&
                    !sParameterName.equalsIgnoreCase("Index") &&
                    !sParameterName.equalsIgnoreCase("kl")) {
                    m_pCurrentQueryParams.put(sParameterName,
                                              request.getParameter(sParameterName));
                }
            }
        }
    }

    /**
     * Get the search data
     */
    public void getSearchData(HttpServletRequest request,
            BufferedWriter out, Document doc)
            throws GadgetInstanceException {
        // With a running search, the page starting at m_startPosition comes from it and is kept in
        // m_shownResults, the list processRequest checks downloads against; otherwise one direct
        // query of m_currentIndex is tried. The keyword and any error follow inside the same
        // gadget element.
        try {
            out.write(getGadgetXMLStartTag());
            this.getIndexData(request,out, doc);
            if (m_saf != null)
                out.write(m_shownResults = m_saf.getResults(m_startPosition));
            else
                out.write(this.getSearchResults(m_currentIndex));

            // Write out the keyword that was used in the search
            if (m_Keyword != null)
                out.write("<KEYWORD>"+START_CDATA+
                          cdataSafe(m_Keyword) +END_CDATA+"</KEYWORD>");
            if (m_errorMsg != null)
                out.write("<ERROR>"+m_errorMsg+"</ERROR>");

            out.write(getGadgetXMLEndTag());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks up an index by name on the given server; returns null when either the server or the
     * index is unknown.
     */
    private AVIndex getThisIndex(String index, String URL) {
        Hashtable indexes = (Hashtable)m_htServers.get(URL);
        if (indexes != null)
            return (AVIndex)indexes.get(index);
        return null;
    }

    /**
     * Queries one index directly and returns the server's XML from the first line starting with
     * "<Val" to the end, followed by a result element naming the index. Any earlier error is
     * cleared first; a missing keyword sets No_Keyword_Entered and a connection failure sets
     * Error_Connecting_to, both returning "".
     */
    private String getSearchResults(AVIndex index) {
        String searchURL = null;
        StringBuffer retBuffer = null;
        m_errorMsg = null;

        if ((m_Keyword == null) || (m_Keyword.length() < 1)) {                        
            m_errorMsg = m_res.getString("No_Keyword_Entered");

            return "";
        }


        if (index == null) 
            return "";
        searchURL =
            index.getAVURL()+
            "/cgi-bin/query?";

        StringBuffer sBuff = new StringBuffer();

        // Example: keyword "red car" on index web at m_startPosition 10 gives
        // ".../cgi-bin/query?mss=xml&q=red+car&i=web&who=xxx&stq=10"; stq is left out at position
        // 0, and pg=aq is added in advanced mode.
        sBuff.append("mss=xml");
        if (m_currentSearchState.equalsIgnoreCase( STATE_ADVANCED)) 
            sBuff.append("&pg=aq");
        sBuff.append("&q="+URLEncoder.encode(m_Keyword));
        sBuff.append("&i="+index.getIndexName());
        sBuff.append("&who=xxx");
        if (m_startPosition > 0) 
            sBuff.append("&stq="+m_startPosition);

        String searchEngineString =searchURL+sBuff.toString();
        String line = null;

        Debug.log(Debug.LOG_HIGH,DT,
                "SearchEngineString: "+searchEngineString);
        long ttt = System.currentTimeMillis();
        try {
            if (index != null) {

                PortalURL url = new PortalURL(session, searchEngineString);
                HttpURLConnection connection = 
                    (HttpURLConnection)url.openGet(new Properties());

                retBuffer = new StringBuffer();
                int responseValue = 0;

                /*
                 * check the responseValue to decide whether the
                 * AV Server we are querying is up and running or not.
                 */
                responseValue = connection.getResponseCode();

                BufferedReader sr2 = null;
                // A reply other than 200 skips the body but still returns the result element, so
                // it shows up as an index with no hits and no error message.
                if (responseValue == 200 ) {
                    // Advance up to the <Val
                    sr2 = new BufferedReader(
                            new InputStreamReader( connection.getInputStream()));
                    line = sr2.readLine();

                    // Everything before the first line beginning "<Val" is discarded; if no such
                    // line exists, none of the body is kept.
                    while ((line != null) && (!line.startsWith("<Val"))) 
                        line = sr2.readLine();

                    while (line != null) {
                        retBuffer.append(line);
                        line = sr2.readLine();
                    }

                }
                retBuffer.append("<result>" + index.getIndexName() +
                                 "</result>");
                Debug.log(Debug.LOG_HIGH, DT,"Pass thru time: "+
                          (System.currentTimeMillis() - ttt));
                return retBuffer.toString();
            } else {

                m_errorMsg = m_res.getString("Please_Select_one_or");

                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_errorMsg = m_res.getString("Error_Connecting_to");


        }
        return "";
    }


    /**
     * Builds the full query URL for one index, adding the advanced parameters in advanced mode,
     * and creates the SearchAndVerify with the user's credentials, the "Display Count" page size
     * (10 by default) and the index's verify flag. Nothing happens without a keyword, and only a
     * call made while m_saf is null creates one; later calls keep the existing search.
     */
    public void getXMLandVerify(AVIndex index, String serverID) {
        StringBuffer sBuff = new StringBuffer();

        if ((m_Keyword == null) || (m_Keyword.length() <= 0)) 
            return;

        sBuff.append("mss=xml&q="+
                     URLEncoder.encode(m_Keyword)+"&i="+
                     index.getIndexName()+"&who=xxx");
        if (m_currentSearchState.equalsIgnoreCase(STATE_ADVANCED)) {
            sBuff.append("&pg=aq");
            sBuff.append(getAdvancedParams());
        }
        String searchURL = index.getAVURL()+"/cgi-bin/query?";

        String searchEngineString = searchURL+sBuff.toString();

        LDAPCredentials credentials =
            AuthenticationManager.getCurrentCredentials(this.session);

        String user = credentials.getUserName();
        String password = credentials.getPassword();    

        // A non-numeric Display Count setting makes Integer.parseInt throw NumberFormatException
        // before any search is created.
        String maxDocs = getConfigSetting("Display Count", "10");
        // Add in the verification objects, if necessary
        if (m_saf == null) {
            m_saf = new SearchAndVerify(session,
                    m_res,searchEngineString,m_Keyword, user, password, 
                    Integer.parseInt(maxDocs), index.shouldVerify(),
                    index.getAVURL());
        }

    }


    /**
     * Applies a search request: updates keyword and position, saves advanced parameters, decides
     * whether the index selection changed, restarts the search when needed and then calls
     * getXMLandVerify for each selected index that still exists in m_htServers.
     */
    public void onGetSearchDataAction(HttpServletRequest request)
            throws GadgetInstanceException {


        boolean newIndexSelected = false;

        String keyword = request.getParameter("Keyword");
        // An empty or missing keyword keeps the previous keyword and position; a non-empty one
        // always rewinds to the first result, but only a different keyword, ignoring case, stops
        // the running search.
        if ( (keyword != null) && (keyword.length() > 0) ) {
            if ( (m_Keyword == null) ||
                 (!m_Keyword.equalsIgnoreCase(keyword)) ) {
                m_Keyword = keyword;
                // If the search and verify stuff is still in session,
                // stop it.  Then we will start a fresh search..
                if (m_saf != null) {
                    m_saf.stopSearch();
                    m_saf = null;
                }
            }
            m_startPosition = 0;
        }


        if (m_currentSearchState.equalsIgnoreCase(STATE_ADVANCED)) {
            this.saveAdvancedParameters(request);
            // In advanced mode the parameters may have changed, so the selection is always treated
            // as new and the search restarts.
            newIndexSelected = true; // reset
        }
        clearError();
        String[] indexSelected = request.getParameterValues("index");

        if (indexSelected != null) {
            Hashtable newIndexes = new Hashtable();
            String[] serverStrings = getConfigSettings("AV_URL");
            int position;
            String indexName;
            for (int i=0;i<indexSelected.length;i++) {
                // Entries must look like "name:serverPosition" with a non-empty name; anything
                // else is ignored.
                position = indexSelected[i].indexOf(":");
                if (position > 0) {
                    indexName = indexSelected[i].substring(0,position);
                    // Check to see if we need to reset the indexes
                    if ((m_htCurSelectedIndexes != null) && 
                        (m_htCurSelectedIndexes.get(indexSelected[i]) == null))
                        newIndexSelected = true;

                    newIndexes.put(indexSelected[i], indexSelected[i]);

                }
            }
            // A change is any posted entry missing from the current set, or a different count;
            // e.g. current {web:0} with web:0 and news:1 posted changes because news:1 is new, and
            // current {web:0, news:1} with only web:0 posted changes because the counts differ.
            if ((m_htCurSelectedIndexes != null) &&
                (m_htCurSelectedIndexes.size() != newIndexes.size()))
                newIndexSelected = true;
            // If we looked at different indexes, then reset everything
            if ( (newIndexSelected) || (m_htCurSelectedIndexes == null)) {

                if (m_saf != null) {
                    m_saf.stopSearch();
                    m_saf = null;
                }
                m_htCurSelectedIndexes = newIndexes;

            }

            this.setState("Search");

            String[] serverNames =getConfigSettings("AV_URL");
            String serverName;
            String indexFromHT;
            Enumeration eNum = m_htCurSelectedIndexes.elements();
            AVIndex indexInstance;
            Hashtable htIndexes;
            int separatorPos;
            while (eNum.hasMoreElements()) {
                indexFromHT = (String)eNum.nextElement();
                if ((separatorPos = indexFromHT.indexOf(":")) < 0) 
                    continue;
                indexName = indexFromHT.substring(0,separatorPos);
                String serverNum = indexFromHT.substring(separatorPos+1,
                        indexFromHT.length());
                // The server position must be a valid number within the AV_URL list; a position
                // out of range or not a number throws out of this action.
                serverName = serverNames[Integer.parseInt(serverNum)];
                htIndexes = (Hashtable)m_htServers.get(serverName);
                if (htIndexes != null) {
                    indexInstance = (AVIndex)htIndexes.get(indexName);
                    if (indexInstance != null)
                        getXMLandVerify(indexInstance,serverNum);
                }
            }
        } else {
            // With no index posted, the current selection and running search are kept and only the
            // error message is set.
            m_curIndexes = null;
            m_errorMsg = m_res.getString("Please_Select_one_or1");
        }

    }
    /**
     * Resets the search to its starting state: no error, no keyword, no advanced parameters,
     * position 0 and no running search, while the simple or advanced mode stays as it is.
     */
    public void onClearSearchDataAction(HttpServletRequest request) {
        clearError();
        setState("");
        m_pCurrentQueryParams = null;
        m_startPosition = 0;
        // Forces the running threads to stop, but may not execute
        // immediately.  This is ok, we just need to make sure data
        // is in a known state and the bits are destroyed.
        if (m_saf != null)
            m_saf.stopSearch();
        m_saf = null;
        m_startPosition = 0;
        m_Keyword = null;
    }
    /**
     * Acts only when DoneBTTN is posted. Every index on every server first loses its use flag,
     * then each posted SelectedIndex "name:serverPosition" regains it, with verify set exactly
     * when a matching "Verify:name:serverPosition" parameter is posted; because use is rebuilt
     * from scratch, running it twice with the same request gives the same flags.
     */
    private void upDateIndexSettings(HttpServletRequest request) {
        String doneValue = getParam(request, "DoneBTTN");
        if (doneValue == null) 
            return;
        String[] indexes = request.getParameterValues("SelectedIndex");

        Hashtable htIndexes;
        AVIndex index;
        Enumeration eNum;
        Enumeration eNum2;
        //  Clear all the current values
        eNum = m_htServers.elements();
        while (eNum.hasMoreElements()) {
            htIndexes = (Hashtable)eNum.nextElement();
            eNum2 = htIndexes.elements();
            while (eNum2.hasMoreElements()) {
                ((AVIndex)eNum2.nextElement()).setUse(false);
            }
        }

        // Go through the ones which selected the use check box
        if (indexes != null) {
            int position;
            String indexName;
            String serverString;
            String serverNumber;
            // Positions here refer to the AV_URL list of the ConfigData given to configureSetting,
            // so configureSetting must have run before the config page is submitted.
            String[] serverNames = config.getSetting("AV_URL");
            for (int i=0;i<indexes.length;i++) {
                position = indexes[i].indexOf(":");
                if (position < 1) continue;
                indexName = indexes[i].substring(0,position);
                serverNumber = indexes[i].substring(position +1,
                        indexes[i].length());
                serverString = serverNames[Integer.parseInt(serverNumber)];
                htIndexes = (Hashtable)m_htServers.get(serverString);
                if (htIndexes == null) continue;

                index = (AVIndex)htIndexes.get(indexName);
                if (index != null) {
                    index.setUse(true);
                    Debug.log(Debug.LOG_HIGH, DT, "Verify:"+
                            indexes[i]+":"+serverNumber);
                    if (request.getParameter("Verify:"+
                                indexes[i]) != null) 
                        index.setVerify(true);
                    else
                        index.setVerify(false);
                }
            }
        }

    }


    //
    // The following routines set up the configuration part of the gadget
    //


    private String sSettingName = null;
    /**
     * ConfigData being edited, supplied by configureSetting; getIndexSettings(true),
     * getConfigData, upDateIndexSettings and onConfigAction read it.
     */
    private ConfigData config = null;
    private boolean adminConfig = false;
    /**
     * Receives configureComplete or configureCancel when the admin finishes with the config page.
     */
    private ConfigurationComplete ccObject = null;


    public void configureSetting(String sSettingName,
            ConfigData config,
            boolean adminConfig,
            ConfigurationComplete ccObject) {
        this.sSettingName = sSettingName;
        this.config = config;
        this.adminConfig = adminConfig;
        this.ccObject = ccObject;
    } 
    
    /**
     * Returns the same localized hint for every setting.
     */
    public String getTextualRepresentationOfSetting(String settingId,
            ConfigData config,
            boolean adminConfig) {
        return m_res.getString("Use_Wizard_to");
    } 

    /**
     * Renders the config page: loads the stored index settings once, re-queries the server named
     * by a Refresh parameter, then lists each AV_URL server with its indexes, using its position
     * in that list as id.
     */
    public void getConfigData(HttpServletRequest request,
            BufferedWriter out,
            Document doc)
            throws GadgetInstanceException {
 
        if (m_htServers == null)
            m_htServers = getIndexSettings(true);

        String sParameter = getParam(request,"Refresh");

        if (sParameter != null)
            queryAVServerForIndexes(sParameter);

        try {
            out.write("<AVSearchConfig>");
            out.write("<AVServerList>");
            String[] serversToWorkWith =
                config.getSetting("AV_URL");
            if (serversToWorkWith != null) {
                for (int i=0;i<serversToWorkWith.length;i++) {
                    out.write(writeServerInfo(serversToWorkWith[i],
                                String.valueOf(i),
                                true));
                }
            }
            out.write("</AVServerList>");
            out.write("</AVSearchConfig>");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries a server not yet in m_htServers; if that yields nothing an empty table is stored, so
     * the server is not queried again on later renders unless Refresh names it. Each index is
     * written with its name and its use and verify flags.
     */
    private String writeServerInfo(String serverString, String serverNum,
            boolean writeServerString) {
        StringBuffer sBuff = new StringBuffer();
        Hashtable htIndexes = (Hashtable)m_htServers.get(serverString);
        if (htIndexes == null) {
            this.queryAVServerForIndexes(serverString);
            htIndexes = (Hashtable)m_htServers.get(serverString);
        }
        if (htIndexes == null) {
            htIndexes = new Hashtable();
            m_htServers.put(serverString, htIndexes);
        }
        if (htIndexes != null) {
            sBuff.append("<Server");
            if (writeServerString)
                sBuff.append(" URL=\""+serverString+"\"");
            sBuff.append(" id=\""+serverNum+"\">");
            Enumeration eNum = htIndexes.elements();
            AVIndex index;
            sBuff.append("<INDEXLIST>");
            while (eNum.hasMoreElements()) {
                index = (AVIndex)eNum.nextElement();
                sBuff.append("<INDEX name=\""+index.getIndexName()+"\""+
                        " use=\""+index.shouldUse()+"\""+
                        " verify=\""+index.shouldVerify()+"\"/>");
            }
            sBuff.append("</INDEXLIST>");
            sBuff.append("</Server>");
        }
        return sBuff.toString();
           
    }
	
    /**
     * Cancel wins and ends configuration. Done saves the updated m_htServers as "indexSettings"
     * and completes configuration. The final upDateIndexSettings runs for every request that is
     * not a cancel, does nothing without DoneBTTN, and after Done repeats the same update.
     */
    public void onConfigAction(HttpServletRequest request)
            throws GadgetInstanceException {
        String re = getParam(request, "CancelBTTN");
        if (re != null) {
            ccObject.configureCancel();
            return;
        }

        re = getParam(request, "DoneBTTN");
        if(re != null) {
            upDateIndexSettings(request);

            config.setObjectSetting("indexSettings",m_htServers);     
            //save configuration
            ccObject.configureComplete(config);
        }

        upDateIndexSettings(request);

    }


    /**
     * Query the AV Server for the information.
     * This is called from the configData pages.
     */
    private boolean queryAVServerForIndexes(String searchServer ) {
        // Fetches the server's page and takes index names from option lines between a line
        // starting <select name="i"> and the next line starting </select>. New names get a fresh
        // AVIndex, known ones keep their use and verify flags, and names no longer listed are
        // removed; e.g. stored {a, b} and listed {a, c} keeps a, adds c and removes b. Returns
        // true whenever the server answered, false on an exception.
        String indexName;
        BufferedReader sr2 = null;
        AVIndex index;
        Hashtable validIndexes = new Hashtable();
        Hashtable htOfIndexes;
        try {
            PortalURL avs = new PortalURL(session, searchServer);
            HttpURLConnection connection = 
                (HttpURLConnection)avs.openConnection();

            int responseValue;

            /*
             * check the responseValue to decide whether the
             * AV Server we are querying is up and running or not.
             */
            responseValue = connection.getResponseCode();
            String line = null;
            if (responseValue ==  HttpURLConnection.HTTP_OK) {
                sr2 = new BufferedReader(
                        new InputStreamReader( connection.getInputStream()));
                line = sr2.readLine();
                while (line != null) {
                    if (line.startsWith("<select name=\"i\">")) {
                        line = sr2.readLine();
                        break;
                    }
                    line = sr2.readLine();
                }

                htOfIndexes = null;
                while ((line != null) && (!line.startsWith("</select>"))) {
                    int pos = 0;

                    if ( (pos = line.indexOf("<option")) == -1) {
                        line = sr2.readLine();
                        continue;
                    }
                    // The name is the text after the first ">" following "<option" up to
                    // "</option"; an option split across lines makes substring throw, which ends
                    // the scan and returns false.
                    indexName = (line.substring(line.indexOf(">", pos) + 1,
                                                line.indexOf("</option")));
                    validIndexes.put(indexName, indexName);
                    htOfIndexes = (Hashtable)m_htServers.get(searchServer);
                    if (htOfIndexes == null) {
                        htOfIndexes = new Hashtable();
                        m_htServers.put(searchServer, htOfIndexes);
                    }
                    if (htOfIndexes.get(indexName) == null) {
                        index = new AVIndex(searchServer, indexName);
                        htOfIndexes.put(indexName, index);
                    }

                    line  = sr2.readLine();
                }

                // If the page listed no options, htOfIndexes stays null and no stored index is
                // removed.
                if ((htOfIndexes != null) && (validIndexes != null)) {
                    // remove the indexes that are no longer valid
                    AVIndex indexToCheck;
                    // Removal walks a clone, because removing entries from the table while
                    // enumerating it directly is not reliable.
                    Hashtable tempCopy =
                        (Hashtable)htOfIndexes.clone();
                    Enumeration eNum = tempCopy.elements();
                    while (eNum.hasMoreElements()) {
                        indexToCheck = (AVIndex)eNum.nextElement();
                        if (validIndexes.get(indexToCheck.getIndexName()) == null)
                            htOfIndexes.remove(indexToCheck.getIndexName());
                    }
                }
                return true;
            }
            // A non-OK status is only logged; the stored indexes are left untouched and the method
            // still returns true.
            Debug.log(Debug.LOG_HIGH, DT, " Query Response = "
                    +connection.getResponseMessage());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sr2 != null) {
                try {
                    sr2.close();
                } catch (IOException e) {
                    Debug.log(DT, e);
                }
            }
        }
        return false;
    }
}
