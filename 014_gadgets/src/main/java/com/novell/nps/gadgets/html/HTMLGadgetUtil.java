/*
 * Fetches a gadget's target page and turns it into the portal's output. The page is fetched
 * through the portal session, optionally rewritten link by link by HTMLParser, optionally cut down
 * to chosen tables, and wrapped in an XML-like envelope. displayPage drives the whole flow: it
 * looks up or fills a shared page cache, and it loops to retry after Basic authentication is
 * demanded. HTMLGadgetConfig serves as the shared state: getURLInputStream fills in its connection
 * details (stream, host, protocol, relative path, encoding, current URL) on the first fetch, and
 * the writing methods read them.
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.HTMLParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.serviceProviders.web.PortalURLException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class HTMLGadgetUtil
{

    /**
     * The single error code written by writeErrorMessage for every failure in displayPage.
     */
    private final static int MALFORMED_URL = 10;
    
    public static void addCookies(Vector cookieList, String URLHost)
    {
        int numberOfDots = 0;
        int lastDot = 0;
        
        for (int i = URLHost.length()-1; i >= 0; i--)
        {
            if (URLHost.charAt(i) == '.')
            {
                numberOfDots++;
                
                if (numberOfDots == 2)
                {
                    break;
                }
            }
        }
    }

    /**
     * The first call opens the connection, stores the stream in latestInput and returns it. Later
     * calls on the same config return that same stream, which may already be partly or fully read.
     */
    public static InputStream getURLInputStream(HTMLGadgetConfig currentInfo, boolean returnRawInput) throws IOException, PortalURLException, SSException
    {        
        String URLString = currentInfo.urlString; 
        HttpURLConnection connection = null;
                
        if (currentInfo.latestInput != null)
        {
            return(currentInfo.latestInput);
        }
        
        if (currentInfo.session != null)
        {
            PortalURL purl = null;

            // Every SetupEntry is requested in turn through the same session with its own
            // parameters and method. Only the connection from the last entry is kept and read, and
            // urlString ends up as that entry's URL.
            if (currentInfo.urlList != null)
            {
                Vector sources = currentInfo.urlList;
                
                if(sources != null)
                {
                    // Loop through the URLList, only returning the last one.
                    for(int i = 0; i < sources.size(); i++)
                    {
                        SetupEntry setupEntry = (SetupEntry)sources.get(i);
                        purl = new PortalURL(currentInfo.session, setupEntry.url);
                        currentInfo.currentURL = purl;
                        
                        currentInfo.urlString = setupEntry.url;
                        
                        Properties newParams = setupEntry.getParsedParameters(currentInfo.currentGad);
                        
                        if(setupEntry.doPost)
                        {
                            connection = (HttpURLConnection)purl.openPost(newParams);
                        }
                        else
                        {
                            connection = (HttpURLConnection)purl.openGet(newParams);
                        }
                    }
                }
            }
            else
            {
                purl = new PortalURL(currentInfo.session, URLString);
                currentInfo.currentURL = purl;
                
                if (currentInfo.doPost)
                {
                    connection = (HttpURLConnection)purl.openPost(currentInfo.params);
                }
                else
                {
                    connection = (HttpURLConnection)purl.openGet(currentInfo.params);
                }

            }
            
            // The relative path is the directory part of the file. For example,
            // "/docs/a/page.html" gives "/docs/a/", and a file with no '/' gives "/". It is kept
            // only when not already set, for example from a cache entry.
            if (currentInfo.relativePath == null)
            {
                String u = purl.getFile();
                int index = u.lastIndexOf("/");
                
                String relpath = "/";
                
                if (index != -1)
                {
                    relpath = u.substring(0, index+1);
                }

                currentInfo.relativePath = relpath;
            }
            
            if (currentInfo.host == null)
            {
                // A port of -1 means the URL gave none, so only the host name is stored; otherwise
                // it is stored as, for example, "example.com:8080".
                if (purl.getPort() != -1)
                {
                    currentInfo.host = new StringBuffer().append(purl.getHost()).append(":").append(purl.getPort()).toString();
                }
                else
                {
                    currentInfo.host = purl.getHost();
                }
            }
        
            if (currentInfo.protocol == null)
            {
                currentInfo.protocol = purl.getProtocol();
            }
            
            if (currentInfo.forwardCookies)
            {
                addCookies(purl.getCookies(), purl.getHost());
            }
        }
        else
        {
            // Without a session, the URL is opened directly with a plain GET, and no parameters,
            // cookies or derived host details are set.
            connection = (HttpURLConnection)new URL(URLString).openConnection();
        }

        InputStream is = connection.getInputStream();        
        
        // getLastModified gives 0 when the header is missing, which turns into the epoch date
        // here.
        currentInfo.lastModified = new Date(connection.getLastModified());
        currentInfo.inputLength = connection.getContentLength();
        currentInfo.latestInput = is;
        
        if (currentInfo.encoding == null)
        {
            if (currentInfo.encoding == null)
            {
                // look for the encoding in the content type
                
                String ct = connection.getContentType();
                
                if (ct != null)
                {
                    int index = ct.indexOf("charset=");
                    
                    if (index != -1)
                    {
                        // Everything after "charset=" (8 characters) is taken. For example,
                        // "text/html; charset=UTF-8" gives "UTF-8".
                        currentInfo.encoding = ct.substring(index+8);
                    }
                }
            }
        }

        return(is);

}

    /**
     * Copies the page character by character without changes. An encoding name that Java does not
     * support falls back to ISO-8859-1 instead of failing.
     */
    public static void writePlainURL(HTMLGadgetConfig currentInfo, BufferedWriter bw, boolean returnRawInput) throws IOException, PortalURLException, SSException
    {
        InputStream inputStream = getURLInputStream(currentInfo, returnRawInput);
        InputStreamReader reader;
        try
        {
            reader = new InputStreamReader(inputStream, currentInfo.encoding != null ? currentInfo.encoding : "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            reader = new InputStreamReader(inputStream, "ISO-8859-1");
        }
        
        int read = reader.read();                
        
        while (read != -1)
        {
            bw.write(read);
            read = reader.read();
        }
        
    }

    public static void writeURL(HTMLGadgetConfig currentInfo, BufferedWriter bw, boolean returnRawInput) throws IOException, PortalURLException, SSException
    {    
        // Setting either parsing or redirection sends the page through HTMLParser; the plain copy
        // is used only when both are off, and only that path receives returnRawInput.
        if (currentInfo.parseData || currentInfo.redirURL)
        {
            // each link is transformed through server/portal
            HTMLParser.parseURL(bw, getURLInputStream(currentInfo, false), currentInfo.servletPath, currentInfo.gadgetInstanceID, currentInfo.protocol, currentInfo.host, currentInfo.relativePath, currentInfo.baseDomain, currentInfo.encoding, currentInfo.launchInSepWin, currentInfo.redirURL, currentInfo.linkFullPage, currentInfo.wizardEntry, currentInfo.forwardCookies, currentInfo.session);
        }
        else
        {
            // the web page is rendered 'as is'
            writePlainURL(currentInfo, bw, returnRawInput);
        }
    }

    /* Display a proper Error to the user.
       writeErrorMessage(error, bfw)
       This will write a proper error statement out to the user.
    */
    public static void writeErrorMessage(int errorNumber, BufferedWriter bfw)
    {
        // Write failures are logged and not thrown, so callers can break out of their loop right
        // after calling this. The output looks like
        // <ERROR_MESSAGE><ERROR>10</ERROR></ERROR_MESSAGE>.
        try
        {
            bfw.write("<ERROR_MESSAGE>");
            bfw.write("<ERROR>" + errorNumber + "</ERROR>");
            bfw.write("</ERROR_MESSAGE>");
        }
        catch (Exception e)
        {
            Debug.log("HTMLGadget - Exception", e);
        }
    }

    /* To print HTML out to the user.
       printHTML(bw, readyHTML, theData)
    */
    public static void printHTML(BufferedWriter bw, String readyHTML, HTMLGadgetConfig theData) throws PortalURLException, IOException
    {
        // Produces, for example,
        // <HTMLDATA><GI_ID>id</GI_ID><THEDATA><![CDATA[page]]></THEDATA></HTMLDATA>, with the
        // outer tag swapped for WIZARDRECORD in wizard mode.
        String end = "</HTMLDATA>";
        String hs = "<HTMLDATA>";

        if (theData.wizardEntry)
        {
            hs = "<WIZARDRECORD>";
            end = "</WIZARDRECORD>";
        }

        bw.write(hs);

        bw.write("<GI_ID>" + theData.gadgetInstanceID + "</GI_ID>");
        bw.write("<THEDATA><![CDATA[");
        bw.write(readyHTML);
        bw.write("]]></THEDATA>");

        bw.write(end);
    }

    /**
     * Cuts out every table whose nesting depth is below sectionIDLevel and returns the tables in
     * the order they close, so an inner table comes before the table around it. Example: with
     * level 2, "<table>A<table>B</table></table>" gives the inner table as entry 0 and the outer
     * one, containing the inner, as entry 1. With level 0, nothing is captured.
     */
    public static Vector getTableEntries(String readHTML, int sectionIDLevel)
    {
        char[] rHTMLChar = new char[readHTML.length()];
        readHTML.getChars(0, readHTML.length(), rHTMLChar, 0);

        int numChars = rHTMLChar.length;
        int insideTableCounter = 0;
        Vector theTableEntries = new Vector();

        Vector keepTrackOfMultipleTables = new Vector();

        for (int i = 0; i < numChars; i++)
        {
            if (rHTMLChar[i] == '<') 
            {
                // If this is a table entry.
                if (i + 5 < numChars &&
                    (rHTMLChar[i+1] == 't' || rHTMLChar[i+1] == 'T') &&
                    (rHTMLChar[i+2] == 'a' || rHTMLChar[i+2] == 'A') && 
                    (rHTMLChar[i+3] == 'b' || rHTMLChar[i+3] == 'B') && 
                    (rHTMLChar[i+4] == 'l' || rHTMLChar[i+4] == 'L') && 
                    (rHTMLChar[i+5] == 'e' || rHTMLChar[i+5] == 'E')) 
                {
                    // A buffer is started only when the depth before this table is below the
                    // level. Deeper tables are copied only as text inside their captured parents.
                    StringBuffer newStorageBuffer = new StringBuffer();

                    // This will prevent any inside table elements from becoming a part of the external table!
                    if (insideTableCounter < sectionIDLevel) 
                    {
                        keepTrackOfMultipleTables.add(newStorageBuffer);
                    }
                    
                    // The depth grows for every table, captured or not, so the matching close tags
                    // stay balanced with the open ones.
                    insideTableCounter++;
                }

                // This is the end of a table entry.
                else if (insideTableCounter > 0 && i + 6 < numChars &&
                         rHTMLChar[i+1] == '/' && 
                         (rHTMLChar[i+2] == 't' || rHTMLChar[i+2] == 'T') && 
                         (rHTMLChar[i+3] == 'a' || rHTMLChar[i+3] == 'A') && 
                         (rHTMLChar[i+4] == 'b' || rHTMLChar[i+4] == 'B') && 
                         (rHTMLChar[i+5] == 'l' || rHTMLChar[i+5] == 'L') && 
                         (rHTMLChar[i+6] == 'e' || rHTMLChar[i+6] == 'E')) 
                {

                    // A close tag is handled only while the depth is positive, so a stray
                    // "</table" outside any table is ignored.
                    insideTableCounter--;

                    // After the decrement, depth below the level means this close matches a
                    // captured table, which is always the newest open buffer.
                    if (insideTableCounter < sectionIDLevel) 
                    {
                        int theRingNumber = keepTrackOfMultipleTables.size();
                        StringBuffer tempSB = (StringBuffer)keepTrackOfMultipleTables.get(theRingNumber-1);
                        // The buffer is removed before the copy step below, so the close tag is
                        // written here as "</TABLE>". Outer buffers still receive the original
                        // close tag character by character.
                        tempSB.append("</TABLE>");

                        theTableEntries.add(tempSB.toString());

                        keepTrackOfMultipleTables.remove(theRingNumber-1);
                    }
                }

            } // If this tag is opening.

            // The current character is added to every open buffer. This also covers the '<' of a
            // just-opened table, because the buffer was added before this step.
            if (keepTrackOfMultipleTables.size() >= 1) 
            {
                for(int j=0; j<keepTrackOfMultipleTables.size(); j++) 
                {
                    StringBuffer tempSB = (StringBuffer)keepTrackOfMultipleTables.get(j);
                    tempSB.append(rHTMLChar[i]);
                }
            }

        } // For each char

        return(theTableEntries);
    }

    /** getFirstParsedString
        This will get usable data for the Gadget.
    */
    public static String getFirstParsedString(HTMLGadgetConfig theData) throws PortalURLException, IOException, SSException
    {
        /**  0) The String that will be used to parse HTML. */
        String theParsedString = null;

        /** a) This can be used to parse the displayed web page. */
        StringWriter sw  = new StringWriter();
        // The writer is flushed before toString, because BufferedWriter holds output back until it
        // is flushed.
        BufferedWriter bw = new BufferedWriter(sw);

        writeURL(theData, bw, false);
        
        bw.flush();
        bw.close();
        sw.flush();
        sw.close();

        // Set the String that will be used to parse HTML.
        theParsedString = sw.toString();

        return(theParsedString);
    }


    /** getSubdividedString
        This will get usable data for the Gadget.
    */
    public static String getSubdividedString(HTMLGadgetConfig theData, String pageToParse) throws PortalURLException, IOException, SSException
    {
        /**  0) The String that will be used to parse HTML. */
        String theParsedString = null;

        // Returns null when no sections are chosen, so callers fall back to the whole page.
        if ((theData.sectionList != null) && (theData.sectionList.size() > 0))
        {
            /** a) This can be used to parse the displayed web page. */
            StringWriter sw  = new StringWriter();
            BufferedWriter bw = new BufferedWriter(sw);

            // The page text given here is already the output of writeURL, so table boundaries are
            // looked up after any link rewriting.
            Vector allTables = getTableEntries(pageToParse, theData.sectionLevel);

            // Sections are written in list order. An index with no matching table is skipped, and
            // a repeated index writes that table again. Example: [2, 0] with three tables writes
            // the third table, then the first.
            for (int secitor = 0; secitor < theData.sectionList.size(); secitor++)
            {
                Integer anInt = (Integer)theData.sectionList.get(secitor);

                if (anInt.intValue() < allTables.size())
                {
                    bw.write((String)allTables.get(anInt.intValue()));
                }
            }

            bw.flush();
            bw.close();
            sw.flush();
            sw.close();

            // Set the String that will be used to parse HTML.
            theParsedString = sw.toString();
            
            return(theParsedString);
        }

        return(null);
    }

    /**
     * The uncached path: fetch and render the page, then reduce it to the chosen sections when any
     * are set.
     */
    public static String getParsedString(HTMLGadgetConfig theData) throws PortalURLException, IOException, SSException
    {
        String fps = getFirstParsedString(theData);

        String subpage = getSubdividedString(theData, fps);
        
        if (subpage == null)
        {
            return(fps);
        }
        else
        {
            return(subpage);
        }
    }

    /**
     * Collects the request parameters that are not portal or wizard control names, using the first
     * value of each. It returns null instead of an empty set when nothing remains.
     */
    public static Properties getWizardParams(HttpServletRequest httpReq)
    {
        Enumeration hparamNames = httpReq.getParameterNames();
        Properties params = new Properties();

        while (hparamNames.hasMoreElements())
        {
            String paramString = (String)hparamNames.nextElement();
            
            if (!paramString.equals("URL") && 
                !paramString.equals("GI_ID") &&
                !paramString.equals("FULLPAGE") &&
                !paramString.equals("STATE") &&
                !paramString.equals("WIZARD_STATE") &&
                !paramString.equals("FIND") &&  
                !paramString.equals("START") &&
                !paramString.equals("NPAction") &&           // Wizard Specific
                !paramString.equals("FINISHRECORD") &&       // Wizard Specific
                !paramString.equals("PAGE_ID"))              // Wizard Specific
            {
                params.setProperty(paramString, httpReq.getParameter(paramString));
                Debug.log("HTMLGadget", "Params : " + paramString);
            }
        }  
        
        if (params.size() == 0)
        {
            params = null;
        }
        
        return(params);
    }
    
    /**
     * The loop repeats only after a Basic-auth demand has been answered by storing credentials.
     * Every other outcome either sets ready or breaks out after writing a prompt or an error.
     */
    public static void displayPage(BufferedWriter bfw, HTMLGadgetConfig currentInfo, HTMLGadget theGadget, Hashtable cachedPages) throws GadgetInstanceException
    {
        boolean ready = false;
        boolean basicRetried = false;
        String readyHTML = null;
        
        while (!ready)
        {
            try 
            {
                // The cache key is urlString, or the last SetupEntry's URL when urlString is null.
                // That URL is also copied into urlString so the put below uses the same key.
                if (currentInfo.cacheData)
                {
                    HTMLGadgetCacheEntry entry = null;
                    
                    if (currentInfo.urlString != null)
                    {
                        entry = (HTMLGadgetCacheEntry)cachedPages.get(currentInfo.urlString);
                    }
                    else
                    {
                        SetupEntry se = (SetupEntry)currentInfo.urlList.lastElement();
                        entry = (HTMLGadgetCacheEntry)cachedPages.get(se.url);
                        currentInfo.urlString = se.url;
                    }
                    
                    if (entry == null)
                    {
                        // The cache holds the whole rendered page, before sections are applied, so
                        // section choices are applied fresh on each request.
                        String pageToDiv = getFirstParsedString(currentInfo);
                        entry = new HTMLGadgetCacheEntry(pageToDiv, currentInfo);
                        
                        synchronized (cachedPages)
                        {
                            cachedPages.put(currentInfo.urlString, entry);
                        }
                        
                        readyHTML = getSubdividedString(currentInfo, pageToDiv);
                        
                        if (readyHTML == null)
                        {
                            readyHTML = pageToDiv;
                        }
                        
                        printHTML(bfw, readyHTML, currentInfo);
                    }
                    else
                    {
                        // On a hit, the access time is refreshed and the entry is stored again
                        // under the same key.
                        entry.lastAccessTime = new Date();
                        synchronized (cachedPages)
                        {
                            cachedPages.put(currentInfo.urlString, entry);
                        }
                        
                        // On a hit, no connection is made; the entry's theURL field is used as the
                        // page text for section extraction.
                        readyHTML = getSubdividedString(currentInfo, entry.theURL);
                        
                        if (readyHTML == null)
                        {
                            readyHTML = entry.theURL;
                        }
                        
                        printHTML(bfw, readyHTML, currentInfo);
                    }
                }
                else
                {
                    readyHTML = getParsedString(currentInfo);
                    printHTML(bfw, readyHTML, currentInfo);
                }

                ready = true;
            }        
            catch (PortalURLException ex)
            {                              
                try 
                {
                    // currentURL is the PortalURL opened most recently. It can be null when the
                    // failure came before any PortalURL was created.
                    PortalURL purl = currentInfo.currentURL;
                    
                    if (ex.getMessage().equals(PortalURLException.BASIC_REQUIRED))
                    {
                        // With no configured user and neither portal-credential flag set, the user
                        // is asked for credentials for the target host and the loop ends.
                        if (!currentInfo.basicUsesPortalUser && !currentInfo.basicUsesPortalPass &&
                            currentInfo.configBasicUser == null)
                        {
                            ResourceBundle rb = theGadget.getResourceBundle();
                            theGadget.displayGetCredentials(bfw, new MessageFormat(rb.getString("Please_enter")).format(new Object[] {  currentInfo.title }), purl.getHost(), true, currentInfo.doFullPage, currentInfo.stateParams);
                            
                            Debug.log("HTMLGadget", "Logging in a Basic");
                            
                            break;
                        }
                        
                        BasicCredentials userInfo = null;
                        String userName = null;
                        String pass = null;
                        
                        LDAPCredentials thePortalCreds = AuthenticationManager.getCurrentCredentials(currentInfo.session);
                        
                        if (currentInfo.configBasicUser != null)
                        {
                            // Configured credentials are tried once; a second Basic demand writes
                            // an error instead of looping.
                            if (basicRetried)
                            {
                                HTMLGadgetUtil.writeErrorMessage(MALFORMED_URL, bfw);
                                break;
                            }
                            basicRetried = true;
                            userName = currentInfo.configBasicUser;
                            pass = currentInfo.configBasicPass;
                        }
                        else
                        {
                            if (currentInfo.basicUsesPortalUser)
                            {
                                // Any part not taken from the portal credentials stays null in the
                                // BasicCredentials.
                                userName = thePortalCreds.getUserName();
                            }
                            
                            if (currentInfo.basicUsesPortalPass)
                            {
                                pass = thePortalCreds.getPassword();
                            }
                        }
                        
                        userInfo = new BasicCredentials(userName, pass);
                        
                        if (purl != null)
                        {
                            // The credentials are stored for the target host before the loop
                            // retries. latestInput is assigned only after getInputStream succeeds,
                            // so a failure while connecting leaves it null and the retry opens
                            // fresh connections.
                            AuthenticationManager.setCredentials(currentInfo.session, "Basic", purl.getHost(), userInfo);
                        }
                            
                        // Clearing both flags means a second Basic demand, when no user is
                        // configured, goes to the prompt branch instead of retrying the same
                        // portal credentials forever.
                        currentInfo.basicUsesPortalPass = false;
                        currentInfo.basicUsesPortalUser = false;
                    }
                    else
                    {
                        HTMLGadgetUtil.writeErrorMessage(MALFORMED_URL, bfw);
                        break;
                    }
                }
                catch (Exception ex2)
                {
                    HTMLGadgetUtil.writeErrorMessage(MALFORMED_URL, bfw);
                    Debug.log("HTMLGadget - Exception", ex2.toString());
                    break;
                }
            }
            catch (IOException ioex)
            {
                // In the content wizard, an I/O failure is raised as a GadgetInstanceException
                // carrying "WEBCONTENT-FRAMES" instead of writing an error element.
                if (theGadget.usingContentWizard)
                {
                    Debug.log("HTMLGadget - Exception", ioex.getMessage());
                    throw new GadgetInstanceException("WEBCONTENT-FRAMES");
                }
                
                HTMLGadgetUtil.writeErrorMessage(MALFORMED_URL, bfw);
                Debug.log("HTMLGadget - Exception", ioex);
                break;
            }        
            catch (SSException ex)
            {
                ResourceBundle rb = theGadget.getResourceBundle();
                // The exception message fills both the prompt text and the host argument of the
                // credential form.
                theGadget.displayGetCredentials(bfw, new MessageFormat(rb.getString("Please_enter")).format(new Object[] {  ex.getMessage() }), ex.getMessage(), false, currentInfo.doFullPage);
                break;
            }
        }
    }
}
