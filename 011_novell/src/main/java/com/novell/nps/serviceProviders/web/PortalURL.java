/*
 * Fetches web resources on behalf of a portal session, wrapping a java.net.URL. Each request
 * carries the browser headers and cookies kept in that session, may be handed to a single sign-on
 * provider that claims the URL, and follows 301/302 redirects itself while storing every
 * Set-Cookie it sees. All open methods funnel into the private openConnection, which checks
 * BadDomainCache, builds the connection through getNewURLCon and setURLValues, writes POST data
 * through attachPostInfo, reads the status, then redirects, throws or returns. Cookies live in a
 * Hashtable under the session attribute SESSION_COOKIES, keyed by host or cookie domain, each
 * entry a Vector of CookieEx; saveCookie writes it, and addCookies and getCookies read it, walking
 * from the host up through its parent domains. POST state must be set before openConnection runs,
 * and the url field changes as queries are appended or redirects are followed.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.debug.Debug;
import com.novell.nps.serviceProviders.BadDomainCache;
import com.novell.nps.sessionManager.PortalSession;
import javax.net.ssl.HttpsURLConnection;

import java.io.CharArrayWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * PortalURL represents a URL and provides a similar interface to the standard
 * Java URL class. PortalURL adds cookie support, BASIC authentication support
 * and the ability the enable plugins to proxy these capabilities amoung
 * different URLs.
 */
public class PortalURL {
    
    /** The url. */
    protected URL url = null;

    private URLProvider lnkSSOProvider;

    /**
     * Session whose attributes supply the client request headers (REQUEST_HEADER) and the cookie
     * map (SESSION_COOKIES). The no-argument constructor leaves it null, and setURLValues and
     * getUrlCookies dereference it.
     */
    private PortalSession currentSession;

    /**
     * Holds "POST" between openPost and attachPostInfo; any other value, including null, makes
     * attachPostInfo do nothing. openConnection clears it unless asked to keep it.
     */
    private String requestType = null;

    /**
     * POST parameters read by attachPostInfo; they are cleared together with requestType.
     */
    private Properties gParams = null;

    /**
     * When non-null, sent as the Accept-Language header on every connection this object opens.
     */
    private String gLanguages = null;

    /**
     * Tag passed to the sign-on provider, both when asking whether it owns a URL and when it
     * builds the connection.
     */
    private String gTag = null;

    /**
     * Tag passed to every Debug.log call in this class.
     */
    private String DT = "PortalURL";

    static {
        // Runs once when the class loads and changes JVM-wide state: the security providers, the
        // trust manager type, the protocol handler packages and the default HTTPS hostname
        // verifier affect every connection in the process, not just the ones made here.
        Security.addProvider(new SSLProvider());
        Security.addProvider(Security.getProvider("SunJSSE"));
        Security.setProperty("sun.ssl.trustmanager.type", "NovellJSSE");
        System.setProperty("java.protocol.handler.pkgs",
                "com.sun.net.ssl.internal.www.protocol");
        HttpsURLConnection
                .setDefaultHostnameVerifier(new PortalHostnameVerifier());
        try {
            // openConnection only builds the connection object and sends nothing. It is
            // disconnected at once, and any exception is swallowed so class initialisation cannot
            // fail at this step.
            HttpURLConnection testCon = (HttpURLConnection) new URL(
                    "http://127.0.0.1").openConnection();
            testCon.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Instantiates a new portal url.
     */
    public PortalURL() {
    }

    /**
     * Instantiates a new portal url.
     *
     * @param nexSess the nex sess
     * @param spec the spec
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public PortalURL(PortalSession nexSess, String spec) throws IOException, PortalURLException {
        this.currentSession = nexSess;
        url = new URL(fixup(spec));
    }

    /**
     * Appends a trailing slash when the URL has a host but no path.
     *
     * @param spec the spec
     *
     * @return the string
     */

    private String fixup(String spec) {
        int start;
        if ((start = spec.indexOf("//")) > 0) {
            if (spec.indexOf("/", start + 2) == -1)
                return new String(spec + "/");
        }
        return spec;
    }
    /**
     * Instantiates a new portal url.
     *
     * @param nexSess the nex sess
     * @param gTag the g tag
     * @param spec the spec
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public PortalURL(PortalSession nexSess, String gTag, String spec)
            throws IOException, PortalURLException {
        this.currentSession = nexSess;
        url = new URL(fixup(spec));
        this.gTag = gTag;
    }

    /**
     * Constructs a new PortalURL from a spec relative to a base PortalURL.
     * The plugin tag is set.
     * 
     * @param gTag
     *                Plugin ID Tag
     * @param base
     *                The base URL
     * @param spec
     *                A spec string representing a relative path
     * @throws IOException
     *                 Signals that an I/O exception has occurred.
     */
    public PortalURL(PortalSession nexSess, String gTag, PortalURL base,
            String spec) throws IOException, PortalURLException {
        this.currentSession = nexSess;
        // The spec is resolved against the base's current URL, which may already carry an appended
        // query or a redirect target. fixup leaves relative specs without "//" untouched.
        url = new URL(base.getRealURL(), fixup(spec));
        this.gTag = gTag;
    }

    /**
     * Instantiates a new portal url.
     *
     * @param nexSess the nex sess
     * @param gTag the g tag
     * @param protocol the protocol
     * @param host the host
     * @param port the port
     * @param file the file
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public PortalURL(PortalSession nexSess, String gTag, String protocol,
            String host, int port, String file) throws IOException,
            PortalURLException {
        this.currentSession = nexSess;
        // Unlike the string constructors, the parts are not passed through fixup, so an empty file
        // stays empty.
        url = new URL(protocol, host, port, file);
        this.gTag = gTag;
    }

    /**
     * Instantiates a new portal url.
     *
     * @param nexSess the nex sess
     * @param gTag the g tag
     * @param protocol the protocol
     * @param host the host
     * @param file the file
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public PortalURL(PortalSession nexSess, String gTag, String protocol,
            String host, String file) throws IOException, PortalURLException {
        this.currentSession = nexSess;
        url = new URL(protocol, host, file);
        this.gTag = gTag;
    }

    /**
     * Returns the port number of this URL. This method will return -1 if there
     * is no port number present in the URL. It can also return a negative
     * integer if the format of the URL indicates the port number was missing.
     * 
     * @return The port number of the URL or -1 if no port number; a negative
     *         value if there was format of the URL indicated the port number
     *         was missing.
     */
    public int getPort() {
        return url.getPort();
    }

    /**
     * Returns the protocol component of the PortalURL.
     * 
     * @return The protocol component of the URL.
     */
    public String getProtocol() {
        return url.getProtocol();
    }

    /**
     * Returns the location of the host for this URL.
     * 
     * @return The location of the host in this URL.
     */
    public String getHost() {
        return url.getHost();
    }

    /**
     * Returns the file component of the URL.
     *
     * @return the file
     */
    public String getFile() {
        return url.getFile();
    }

    /**
     * Returns the Ref component of the URL.
     *
     * @return the ref
     */
    public String getRef() {
        return url.getRef();
    }

    /**
     * Compares the underlying URL with the given object using the URL's
     * equals() method.
     * 
     * @param obj
     * @return True if the given object is a PortalURL whose underlying URL
     *         equals this one; false otherwise.
     */
    public boolean equals(Object obj) {
        return (obj instanceof PortalURL) && url.equals(((PortalURL) obj).getRealURL());
    }

    /**
     * Returns a hash code value for this URL, taken from the underlying URL.
     * 
     * @return A hash code for this URL.
     */
    public int hashCode() {
        return url.hashCode();
    }

    /**
     * Test if the supplied URL is an URL pointing to the same document as this
     * URL. This method uses the URL sameFile() method to compare the two
     * URLs.
     * 
     * @param url
     * @return True if the two URLs refer to the same source document; false
     *         otherwise.
     */
    public boolean sameFile(PortalURL url) {
        return this.url.sameFile(url.getRealURL());
    }

    /**
     * Constructs a string representation of this PortalURL.
     * 
     * @return A string representation of this URL.
     */
    public String toString() {
        return url.toString();
    }

    /**
     * Constructs a string representation of this PortalURL.
     * 
     * @return A string representation of this URL.
     */
    public String toExternalForm() {
        return url.toExternalForm();
    }

    /**
     * Opens a connection to the URL with the POST method, sending the given
     * parameters URL-encoded in the request body.
     * 
     * @param params
     *                Post parameters to be appended
     * @return A new URLConnection to this document.
     * @exception IOException
     *                    If an I/O error occurs while opening the
     *                    connection.
     * @exception PortalURLException
     *                    If the host is unavailable, authentication is
     *                    required or the connection fails.
     */
    public URLConnection openPost(Properties params) throws IOException,
            PortalURLException {
        // Delegates with no extra headers; the parameters are kept so attachPostInfo can write
        // them as the body.
        return openPost(params, null);
    }

    /**
     * Opens a connection to the URL with the GET method, appending the given
     * parameters URL-encoded to the query string.
     * 
     * @param params
     *                Parameters to append to the query string.
     * @return A new URLConnection to this document.
     * @exception IOException
     *                    If an I/O error occurs while opening the
     *                    connection.
     * @exception PortalURLException
     *                    If the host is unavailable, authentication is
     *                    required or the connection fails.
     */
    public URLConnection openGet(Properties params) throws IOException,
            PortalURLException {
        // Delegates with no extra headers; the parameters end up in the query string, not a body.
        return openGet(params, null);
    }

    /**
     * Opens a connection to the URL with the POST method. The POST parameters
     * are given unencoded and sent URL-encoded in the request body; the
     * headers are set as request properties.
     *
     * @param opts the opts
     * @param headers Properties of the headers to use
     * @return A new URLConnection to this document using POST
     * @exception IOException If an I/O error occurs while opening the connection.
     * @throws PortalURLException the portal url exception
     */
    public URLConnection openPost(Properties opts, Properties headers)
            throws IOException, PortalURLException {
        // These two fields must be set before openConnection, which is called with keep=true so it
        // does not clear them, letting attachPostInfo send the body.
        requestType = "POST";
        gParams = opts;
        return openConnection(headers, true);
    }

    /**
     * Converts critical characters to URL encoded format.
     *
     * @param param the param
     * @return String converted string
     */

    public static String convertParam(String param) throws IOException {
        // Escapes only five characters and copies everything else as is. For example, "a:b/c=d"
        // becomes "a%3Ab%2Fc%3Dd", while spaces and '%' stay unchanged. A null param yields the
        // empty string.
        char bchar;
        int i;
        CharArrayWriter contents;

        i = 0;
        contents = new CharArrayWriter();
        if (param != null) {
            for (int j = 0; j < param.length(); j++) {
                bchar = param.charAt(j);
                switch (bchar) {
                case ':':
                    contents.write("%3A");
                    break;
                case '/':
                    contents.write("%2F");
                    break;
                case '=':
                    contents.write("%3D");
                    break;
                case '?':
                    contents.write("%3F");
                    break;
                case '&':
                    contents.write("%26");
                    break;
                default:
                    contents.write(bchar);
                    break;
                }
            }
        }
        String returnString = contents.toString();
        contents.flush();
        contents.close();
        return returnString;
    }

    /**
     * Open get.
     *
     * @param opts the opts
     * @param headers the headers
     *
     * @return the URL connection
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public URLConnection openGet(Properties opts, Properties headers)
            throws IOException, PortalURLException {
        requestType = "GET";
        // With null or empty opts the url field is left alone and the request goes out as is.
        if (opts != null && opts.size() > 0) {
            Enumeration elements = opts.propertyNames();
            String key = null;
            String val = null;
            StringBuffer parms = new StringBuffer();
            String separator = null;

            while (elements.hasMoreElements()) {
                // Properties enumeration order is not defined, so parameter order in the query can
                // vary between runs.
                key = (String) elements.nextElement();
                val = opts.getProperty(key);
                parms.append(key);
                parms.append("=");
                // Only values are encoded, not keys; the one-argument URLEncoder.encode uses the
                // platform default charset and turns spaces into '+'.
                parms.append(URLEncoder.encode(val));
                if (elements.hasMoreElements())
                    parms.append("&");
            }

            // if there are parameters
            if (parms.length() != 0) {
                // check for other parameters
                if (url.toString().indexOf("?") == -1) {
                    StringBuffer temp = new StringBuffer();
                    temp.append(url.toString());
                    temp.append("?");
                    temp.append(parms.toString());
                    url = new URL(temp.toString());
                } else {
                    StringBuffer temp = new StringBuffer();
                    temp.append(url.toString());
                    temp.append("&");
                    temp.append(parms.toString());
                    url = new URL(temp.toString());
                }
            }
        }
        // This overload passes keep=false, which resets requestType to null, so the request uses
        // the connection's default method with no body.
        return openConnection(headers);
    }

    /**
     * Sets the properties.
     *
     * @param conn the conn
     * @param props the props
     */
    private void setProperties(HttpURLConnection conn, Properties props) {
        // Each key overwrites any earlier request property of the same name, so whichever
        // setProperties call runs last wins.
        Enumeration elements = props.propertyNames();
        String key = null;

        while (elements.hasMoreElements()) {
            key = (String) elements.nextElement();
            conn.setRequestProperty(key, props.getProperty(key));
        }

    }

    /**
     * Sets the url values.
     *
     * @param conn the conn
     * @param headers the headers
     */
    private void setURLValues(HttpURLConnection conn, Properties headers) {
        // The setting is static and process-wide. Turning off automatic redirects lets
        // openConnection see each 301/302 itself and store cookies from every hop.
        HttpURLConnection.setFollowRedirects(false);
        // Set portal specified headers
        // These are properties that are specifically from the client's browser
        // request, kept as a session attribute.
        Properties reqHdrs = (Properties) currentSession
                .getAttribute("REQUEST_HEADER");

        // The client's own browser headers go first so that Accept-Language, Cookie and the
        // caller's headers set later replace any same-named ones.
        if (reqHdrs != null) {
            setProperties(conn, reqHdrs);
        }

        // Set the accepted languages if there are any...
        if (gLanguages != null) {
            conn.setRequestProperty("Accept-Language", gLanguages);
        }
        // Cookies are chosen by the url field's host and the connection's URL string, so this must
        // run after url holds the target being opened.
        addCookies(currentSession, conn);

        // Caller headers are applied last and override everything set above, including a Cookie
        // header built by addCookies.
        if (headers != null)
            setProperties(conn, headers);

    }

    /**
     * Attach post info.
     *
     * @param conn the conn
     */
    private void attachPostInfo(HttpURLConnection conn) {
        // Runs for POST only. Failure to set the method is logged and the body is still written.
        if ((requestType != null) && (requestType.equals("POST"))) {
            try {
                conn.setRequestMethod("POST");
            } catch (Exception e) {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            //write POST parameters if any.
            Enumeration elements = gParams.propertyNames();
            String key = null;
            String val = null;
            StringBuffer parms = new StringBuffer();
            String separator = null;

            // Builds "k1=v1&k2=v2" in Properties enumeration order; the '&' is added only when
            // another key follows, so no trailing separator appears.
            while (elements.hasMoreElements()) {
                key = (String) elements.nextElement();
                val = gParams.getProperty(key);
                // If encoding throws, the key and '=' are already in the buffer, so that parameter
                // is sent with an empty value.
                try {
                    parms.append(key);
                    parms.append("=");
                    parms.append(URLEncoder.encode(val));
                } catch (Exception e) {
                }
                if (elements.hasMoreElements())
                    parms.append("&");
            }

            // we have some parms, attach it as post parms to
            // the connection output stream.
            if (parms.length() != 0) {
                try {
                    // setDoOutput must be set before getOutputStream. The body must be written
                    // before openConnection reads the status, because that read sends the request.
                    conn.setDoOutput(true);

                    DataOutputStream out = new DataOutputStream(conn
                            .getOutputStream());

                    // writeBytes keeps only the low eight bits of each char; the encoded values
                    // are ASCII, so they pass through unchanged.
                    out.writeBytes(parms.toString());
                    out.flush();
                    out.close();
                } catch (IOException ioe) {
                    // A write failure is logged and not rethrown; openConnection then reads the
                    // response status as usual.
                    Debug.log(DT, Debug.LOG_HIGH, ioe);
                }
            }
        }

    }

    /**
     * Update cookie values.
     *
     * @param pCon the req
     */
    private void updateCookieValues(HttpURLConnection pCon) {
        // Walks headers by index until getHeaderField returns null. Index 0 is normally the status
        // line with a null key, so the name check skips it.
        int i = 0;
        String headerValue = pCon.getHeaderField(i);
        String headerName = pCon.getHeaderFieldKey(i);
        int equalPos = 0;
        int semicolonPos = 0;
        int begPos = 0;
        while (headerValue != null) {
            if ((headerName != null)
                    && (headerName.equalsIgnoreCase("set-cookie") == true)) {
                CookieEx anEntry;
                int eol = 0;
                if ((eol = headerValue.indexOf(";")) < 0)
                    eol = headerValue.length();
                // Name is the text before the first '=', value the text up to the first ';'. For
                // "SID=abc; path=/app; domain=.ex.com", the name is "SID" and the value is "abc".
                anEntry = new CookieEx(headerValue.substring(0, headerValue
                        .indexOf("=")), headerValue.substring(headerValue
                        .indexOf("=") + 1, eol));
                Debug.log(Debug.LOG_LOW, DT, "Set-Cookie: " + anEntry.getName());
                // "domain" is looked for in any case, and a match at position 0 is not taken.
                // In the example above, the text after its '=' up to the next ';' or the end,
                // ".ex.com", becomes the domain.
                if ((begPos = headerValue.toLowerCase(Locale.ENGLISH).indexOf("domain")) > 0) {
                    equalPos = headerValue.indexOf("=", begPos);
                    semicolonPos = headerValue.indexOf(";", begPos);
                    if (semicolonPos == -1)
                        semicolonPos = headerValue.length();
                    anEntry.setDomain(headerValue.substring(equalPos + 1,
                            semicolonPos));
                }
                // Both "path" and "Path" are tried; the text between the following '=' and ';' (or
                // the end) becomes the path, "/app" in the example.
                if ((begPos = headerValue.indexOf("path")) == -1)
                    begPos = headerValue.indexOf("Path");
                if (begPos > 0) {
                    equalPos = headerValue.indexOf("=", begPos);
                    semicolonPos = headerValue.indexOf(";", begPos);
                    if (semicolonPos == -1)
                        semicolonPos = headerValue.length();
                    anEntry.setPath(headerValue.substring(equalPos + 1,
                            semicolonPos));
                } else {
                    String path = this.url.toString();
                    if ((path == null)
                            || (path.indexOf("/") == path.lastIndexOf("/")))
                        anEntry.setPath("/");
                    else
                        anEntry.setPath(path.substring(0, path.lastIndexOf("/")));

                }
                if ((begPos = headerValue.indexOf("expires")) == -1)
                    begPos = headerValue.indexOf("Expires");
                // Same scan for "expires"/"Expires". The date text must fit the pattern below, for
                // example "Wednesday, 09-Jun-2021 10:18:14 GMT".
                if (begPos > 0) {
                    equalPos = headerValue.indexOf("=", begPos);
                    semicolonPos = headerValue.indexOf(";", begPos);
                    if (semicolonPos == -1)
                        semicolonPos = headerValue.length();
                    String anExpir = headerValue.substring(equalPos + 1,
                            semicolonPos);
                    try {
                        SimpleDateFormat fmt = new SimpleDateFormat(
                                "EEEEEEEEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
                        Date d = fmt.parse(anExpir);
                        long dT = d.getTime();
                        anEntry.setExpires(dT);
                        if (Debug.isLoggable(3))
                            Debug
                                    .log(3, DT, "Date: "
                                            + d.toString());
                    } catch (Exception e) {
                        // On a parse failure only a level-3 log is written, and the cookie keeps
                        // whatever expiry CookieEx already held.
                        Debug.log(DT, Debug.LOG_LOW, e);
                    }
                }
                // Every Set-Cookie header is saved at once, so several cookies in one response are
                // each stored or merged.
                saveCookie(currentSession, pCon, anEntry);
            }
            i++;
            headerValue = pCon.getHeaderField(i);
            headerName = pCon.getHeaderFieldKey(i);
        }

    }

    /**
     * Opens a connection to the URL, following redirects and storing the
     * cookies received.
     *
     * @return The new URLConnection object.
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public URLConnection openConnection() throws IOException,
            PortalURLException {
        return openConnection(null);
    }

    /**
     * Opens a connection to the URL with the given request headers, following
     * redirects and storing the cookies received.
     *
     * @param headers Properties of the headers to use
     * @return The new URLConnection object.
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public URLConnection openConnection(Properties headers) throws IOException,
            PortalURLException {
        // keep=false discards any pending POST state, so a plain openConnection never sends a body
        // left over from an earlier openPost.
        return openConnection(headers, false);
    }

    /**
     * Gets the new url con.
     *
     * @param headers the headers
     *
     * @return the new url con
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */

    private HttpURLConnection getNewURLCon(Properties headers)
            throws IOException {
        HttpURLConnection conn;
        // The cast assumes an http or https URL; any other protocol throws ClassCastException
        // here.
        conn = (HttpURLConnection) url.openConnection();
        // Headers and cookies must be set now, before anything reads the response and sends the
        // request.
        setURLValues(conn, headers);
        return conn;
    }

    /**
     * Open connection.
     *
     * @param headers the headers
     * @param keepPostMapAndParams the keep post map and params
     *
     * @return the URL connection
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    private URLConnection openConnection(Properties headers,
            boolean keepPostMapAndParams) throws IOException,
            PortalURLException {

        HttpURLConnection conn = null;
        HttpURLConnection newConn = null;

        // First check to see if we've already been given the boot.
        if (BadDomainCache.isDomainBad(url.getHost()))
            throw new PortalURLException(PortalURLException.SERVICE_UNAVAILABLE);
        // Only openPost passes true; every other path drops old POST state so it cannot leak into
        // a later request.
        if (keepPostMapAndParams == false) {
            requestType = null;
            gParams = null;

        }
        URLProvider urlSSOProvider;
        // See who owns the URL if anybody
        urlSSOProvider = new SecretStoreConnection();
        // A fresh SecretStoreConnection is asked on each call whether it owns this URL. If it
        // does, it receives a prepared connection and may return a different one or null.
        if (urlSSOProvider.doYouOwnThisURL(currentSession, url, gTag)) {
            newConn = getNewURLCon(headers);
            conn = (HttpURLConnection) urlSSOProvider.getConnection(
                    currentSession, newConn, gTag);
            // The POST body goes to newConn, the connection handed to the provider, not to the
            // returned conn.
            if (conn != null)
                attachPostInfo(newConn);
        }
        // Also reached when the provider declines: the unused prepared connection is disconnected
        // and a plain one is built, with POST info attached.
        if (conn == null) {
            // if we didn't get a connection, use plain one.
            if (newConn != null) {
                newConn.disconnect();
            }
            conn = getNewURLCon(headers);
            attachPostInfo(conn);
        }

        int HttpRespCode = 0;
        // Reading header 0 sends the request and returns the status line, or null when there is
        // none, in which case getResponseCode is asked.
        String rcHdr = conn.getHeaderField(0);
        if (rcHdr == null)
            HttpRespCode = conn.getResponseCode();
        else {
            // Getting the response code manually.
            try {
                // format is "HTTP/1.0 nnn msg"
                int i = rcHdr.indexOf(' ');
                // Skips the spaces after the protocol token. For "HTTP/1.1 302 Found", i lands on
                // 9 and the three digits give 302. If parsing throws, the code stays 0 and falls
                // to the default branch below.
                while (rcHdr.charAt(i) == ' ')
                    i++;
                HttpRespCode = Integer.parseInt(rcHdr.substring(i, i + 3));
                rcHdr.substring(i + 4).trim();
            } catch (Exception e) {
            }
        }

        // getResponseCode yields -1 when no valid status line exists; that case is handled like
        // 200.
        if ((HttpRespCode == 200) || (HttpRespCode == -1)) { // HTTP_OK
            // Everything is cool. Stuff cookies and return the connection.
        } else {
            switch (HttpRespCode) {
            case 301:
            case 302: {

                // Follows redirect hops until a response is neither 301 nor 302. Any status other
                // than 401 then ends the loop, and that connection is returned. A chain of more
                // than 20 hops, the JDK's own limit, is taken for a cycle and fails the connection.
                int hops = 0;
                while ((HttpRespCode == 302) || (HttpRespCode == 301)) {
                    if (++hops > 20) {
                        conn.disconnect();
                        throw new PortalURLException(
                                PortalURLException.UNKNOWN_CONNECTION_FAILURE);
                    }
                    // Cookies from each redirect response are stored before moving on, so the next
                    // hop can send them.
                    updateCookieValues(conn);
                    String location = conn.getHeaderField("Location");
                    String absputUrl = this.url.toString();

                    // handle the case of http:// followed by a url
                    if ((location.length() >= 5)
                            && (location.substring(0, 4).equals("http"))) {
                        // Absolute location: any value of at least five characters starting with
                        // "http" replaces the URL outright.
                        url = new URL(location);
                    } else if ((location.substring(0, 1).equals("/"))
                            || (location.substring(0, 1).equals("\\"))) {
                        // location is a path from the root of the same host
                        StringBuffer sbBuffer = new StringBuffer();

                        sbBuffer.append(this.url.getProtocol());
                        sbBuffer.append("://");
                        sbBuffer.append(this.url.getAuthority());
                        if (location.length() > 1) {
                            sbBuffer.append(location);
                        }
                        url = new URL(sbBuffer.toString());
                    } else if (this.url.getRef() != null) {
                        // location is relative to the URL, whose fragment is dropped
                        url = new URL(this.url, location);
                    } else if (this.url.getFile() != null) {
                        // location is relative to the directory of the current file
                        StringBuffer sbBuffer = new StringBuffer();
                        int index = this.url.getFile()
                                .lastIndexOf("/");

                        if (index != -1) {
                            sbBuffer.append(this.url.getProtocol());
                            sbBuffer.append("://");
                            sbBuffer.append(this.url.getAuthority());
                            sbBuffer.append(this.url
                                    .getFile().substring(0, index));
                            sbBuffer.append("/");
                            sbBuffer.append(location);
                            url = new URL(sbBuffer.toString());
                        } else {
                            // no directory in the file, use the host root
                            sbBuffer.append(this.url.getProtocol());
                            sbBuffer.append("://");
                            sbBuffer.append(this.url.getAuthority());
                            sbBuffer.append("/");
                            sbBuffer.append(location);
                            url = new URL(sbBuffer.toString());
                        }

                    } else {
                        // Reached only when getFile returns null; the location is placed under the
                        // host root.
                        StringBuffer sbBuffer = new StringBuffer();

                        // location is relative to the host root
                        sbBuffer.append(this.url.getProtocol());
                        sbBuffer.append("://");
                        sbBuffer.append(this.url.getAuthority());
                        sbBuffer.append("/");
                        sbBuffer.append(location);
                        url = new URL(sbBuffer.toString());
                    }

                    conn.disconnect();
                    // Each hop's host is checked again, so a redirect into a known bad domain
                    // fails before any connection is made.
                    if (BadDomainCache.isDomainBad(url.getHost()))
                        throw new PortalURLException(
                                PortalURLException.SERVICE_UNAVAILABLE);
                    // The provider is asked again for each hop, because ownership depends on the
                    // new URL.
                    if (urlSSOProvider.doYouOwnThisURL(currentSession, url, gTag)) {
                        Debug.log(DT, Debug.LOG_LOW,
                                "Adding BASIC during Redirect");
                        Debug.log(DT, Debug.LOG_LOW, url.getHost()
                                + url.getPath());
                        newConn = getNewURLCon(headers);
                        conn = (HttpURLConnection) urlSSOProvider
                                .getConnection(currentSession, newConn, gTag);
                        if (conn != null)
                            attachPostInfo(newConn);
                        else {
                            // if we didn't get a connection, use plain one.
                            newConn.disconnect();
                            conn = getNewURLCon(headers);
                        }
                    } else {
                        // On this plain path no POST info is attached, so the redirected request
                        // uses the default method with no body.
                        conn = (HttpURLConnection) url.openConnection();
                        setURLValues(conn, headers);
                    }
                    HttpRespCode = conn.getResponseCode();
                    // Cookies from the 401 response are kept before throwing, so a retry with
                    // credentials can send them.
                    if (HttpRespCode == 401) {
                        Debug.log(DT, Debug.LOG_LOW, "Throwing 401");
                        updateCookieValues(conn);
                        conn.disconnect();
                        throw new PortalURLException(
                                PortalURLException.BASIC_REQUIRED);
                    }
                }
                break;
            }

            // A 401 on the first request likewise stores cookies and then asks for BASIC
            // credentials through the exception.
            case 401: {
                updateCookieValues(conn);
                conn.disconnect();
                throw new PortalURLException(PortalURLException.BASIC_REQUIRED);
            }
            default:
                // A status of 0 from a failed status parse, or a server error, marks the host bad,
                // so later calls fail at the cache check without connecting.
                conn.disconnect();
                if ((HttpRespCode == 0) || (HttpRespCode >= 500))
                    BadDomainCache.addBadDomain(url.getHost());
                Debug.log(DT, Debug.LOG_HIGH, "Connect to " + url.getHost()
                        + " failed: " + HttpRespCode);
                throw new PortalURLException(
                        PortalURLException.UNKNOWN_CONNECTION_FAILURE);
            }
        }
        // We should have a connection at this point, so stuff the cookies.
        // this covers the 200 case and the end of a redirect chain.
        if (conn != null)
            updateCookieValues(conn);
        // May be a connection whose final status is not 200, such as a 404 reached after a
        // redirect; callers must check it themselves.
        return conn;

    }

    /**
     * Opens a connection to this PortalURL and returns an InputStream for
     * reading from that connection.
     * 
     * @return A input stream for reading from the URLConnection.
     * @exception IOException
     *                    If an I/O error occurs while connecting.
     */
    public InputStream openStream() throws IOException, PortalURLException {
        URLConnection con = null;

        // Uses the no-header overload, so pending POST state is cleared and the session's headers
        // and cookies apply.
        con = openConnection();
        if (con != null)
            return con.getInputStream();
        else
            return null;
    }

    /**
     * Gets the content.
     *
     * @return A content object, or null if the content class can not be
     *         determined.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws PortalURLException the portal url exception
     */
    public Object getContent() throws IOException, PortalURLException {
        // The url field may have changed through redirects, so getRealURL afterwards returns the
        // final target.
        return openConnection().getContent();
    }

    /**
     * Gets the real url.
     *
     * @return the real url
     */
    public URL getRealURL() {
        // Returns the live internal URL, which reflects appended queries and followed redirects.
        return url;
    }

    /**
     * Sets the languages.
     *
     * @param l the l
     */
    public void setLanguages(String l) {
        // Read only when a connection is built, so it must be set before the open call to take
        // effect.
        gLanguages = l;
    }

    /**
     * Gets the cookies for the specified host name.
     *
     * @return the cookies
     */
   public Vector getCookies() {
        // Collects stored cookies for the host and then each parent domain, leaving out expired
        // ones. It returns an empty Vector, never null, when nothing is stored for the host or its
        // parent domains.
        Vector cookies = new Vector();
        Vector tempCookies;
        String hostName = getHost();
        int dotPos;
        tempCookies = getUrlCookies(hostName);
        if (hostName == null)
            return cookies;
        int begPos = 0;
        int equalPos = 0;
        int semicolonPos = 0;
        //check if cookie expired. If it is, do not store the cookie.
        //the expired value is set in milliseconds
        long current = new Date(System.currentTimeMillis()).getTime();
        long expires;
        while (true) {
            if (tempCookies != null) {
                Enumeration ce = tempCookies.elements();
                while (ce.hasMoreElements() == true) {
                    CookieEx anEntry = (CookieEx) ce
                            .nextElement();
                    // Only positive expiry times are tested; a cookie whose expiry lies in the
                    // past is left out, and one with zero or a negative expiry is kept.
                    if (((expires = anEntry.getExpires()) > 0)
                            && ((current - expires) > 0)) {
                        Debug.log(DT, Debug.LOG_LOW, "Cookie Expired");
                    } else {
                        cookies.addElement(anEntry);
                    }
                }
            }

            if ((dotPos = hostName.indexOf(".")) == 0) {
                dotPos = hostName.indexOf(".", 1);
            }
            if (dotPos == -1)
                break;
            hostName = hostName.substring(dotPos, hostName.length());
            tempCookies = getUrlCookies(hostName);
        }
        return cookies;
    }

    /**
     * Removes the url cookies.
     *
     * @param session the session
     * @param url the url
     */
    public void removeURLCookies(PortalSession session, PortalURL url) {
        // Only the entry keyed by the exact host is removed; cookies stored under parent domains
        // such as ".a.com" remain.
        if ((session == null) || (url == null)) {
            return;
        }

        String hostName = url.getHost();
        if (hostName == null) {
            return;
        }
        Hashtable cookies = (Hashtable) session
                .getAttribute("SESSION_COOKIES");
        if (cookies != null)
            cookies.remove(hostName);
    }

    /**
     * Stores a cookie received from a connection in the session.
     *
     * @param session the session
     * @param conn the conn
     * @param cookie the cookie
     */

    private void saveCookie(PortalSession session, URLConnection conn,
            CookieEx cookie) {
        // Level-3 logging of the cookie's attributes, checked once so the four log strings are
        // built only when needed.
        if (Debug.isLoggable(3)) {
            Debug.log(Debug.LOG_LOW, DT, " Saving Cookie: "
                    + cookie.getName());
            Debug.log(Debug.LOG_LOW, DT, "        Domain: "
                    + cookie.getDomain());
            Debug.log(Debug.LOG_LOW, DT, "       Expires: "
                    + cookie.getExpires());
            Debug.log(Debug.LOG_LOW, DT, "          Path: "
                    + cookie.getPath());
        }

        Vector cookies = null;

        String hostName = null;
        // The storage key is the cookie's domain attribute, else the current url host, so the key
        // can be a bare host or a dotted suffix.
        hostName = cookie.getDomain();
        if (hostName == null)
            hostName = this.url.getHost();
        else {
            String connURL = this.url.getHost();
            // A domain that does not cover the host the connection went to is discarded, so one
            // site cannot set cookies for unrelated hosts.
            if (!domainMatches(conn.getURL().getHost(), hostName)) {
                // The domain doesn't match the connection URL. Discard the cookie.
                return;
            }
        }
        cookies = getUrlCookies(hostName);
        if (cookies != null) {
            Enumeration ce = cookies.elements();
            while (ce.hasMoreElements() == true) {
                CookieEx anEntry = (CookieEx) ce.nextElement();
                Debug.log(DT, Debug.LOG_LOW, "Comparing "
                        + cookie.getName() + " to " + anEntry.getName());
                // Same name and path, compared case-insensitively, means the same cookie. Value,
                // comment and expiry are updated in place, while the stored domain and path stay
                // as before.
                if (cookie.getName().equalsIgnoreCase(anEntry.getName())
                        && cookie.getPath().equalsIgnoreCase(anEntry.getPath())) {
                    //the cookie exists, replace it with the value we just got.
                    Debug.log(DT, Debug.LOG_LOW, "Updating Cookie Attributes");
                    anEntry.setValue(cookie.getValue());
                    anEntry.setComment(cookie.getComment());
                    anEntry.setExpires(cookie.getExpires());
                    return;
                }
            }
        }
        // The Vector is the live one held in the session map, so appending here stores the cookie
        // without another put.
        if (cookies != null) {
            cookies.addElement(cookie);
            return;
        }

        // First cookie for this key: the Vector, and if needed the session map itself, are created
        // and registered.
        cookies = new Vector();
        cookies.addElement(cookie);
        Hashtable urlCookies = (Hashtable) session
                .getAttribute("SESSION_COOKIES");
        if (urlCookies == null) {
            urlCookies = new Hashtable();
            session.setAttribute("SESSION_COOKIES", urlCookies);
        }
        urlCookies.put(hostName, cookies);
    }

    /**
     * Tests whether a cookie domain applies to the given host name, either
     * as the host itself or as one of its parent domains.
     *
     * @param host the host name of the connection
     * @param domain the cookie domain
     *
     * @return true if the domain matches the host
     */
    private static boolean domainMatches(String host, String domain) {
        if (host == null || domain == null)
            return false;
        String h = host.toLowerCase();
        String d = domain.trim().toLowerCase();
        String bare = d.startsWith(".") ? d.substring(1) : d;
        // An empty domain, or one that is just ".", never matches.
        if (bare.length() == 0)
            return false;
        if (h.equals(bare))
            return true;
        return bare.indexOf('.') > 0 && h.endsWith("." + bare);
    }

    /**
     * Gets the url cookies.
     *
     * @param urlString the url string
     *
     * @return the url cookies
     */

    private Vector getUrlCookies(String urlString) {
        Hashtable urlCookies = (Hashtable) currentSession
                .getAttribute("SESSION_COOKIES");

        if (urlCookies != null) {
            // Returns the live Vector from the session map, so changes made by the caller show up
            // in the session; null means nothing is stored under that exact key.
            Vector cookies = (Vector) urlCookies.get(urlString);
            if (cookies != null)
                return cookies;
        }
        return null;
    }

    /**
     * Adds the stored cookies for the URL's host and its parent domains to
     * the connection's Cookie header.
     *
     * @param session the session
     * @param conn the conn URL connection
     */

    private void addCookies(PortalSession session, URLConnection conn) {
        // Builds one Cookie header value, "a=1; b=2", from the cookies stored for the url host and
        // each parent domain, walking suffixes as getCookies does.
        StringBuffer cookieResult = new StringBuffer();
        int len = 0;
        URL reqURL = url;
        String hostName = url.getHost();
        Vector cVector = getUrlCookies(hostName);

        int dotPos = 0;
        int begPos = 0, endPos = 0;
        boolean isFirstCookie = true;
        StringBuffer temp = null;
        //check if cookie expired. If it is, do not send the cookie
        //the expired value is set in milliseconds
        long current = System.currentTimeMillis();
        long expires;

        //FORMAT :   "Cookie" = "cookie1[; cookie2]..."  
        
        while (true) {
                if (cVector != null) {
                    Enumeration ce = cVector.elements();
                    while (ce.hasMoreElements() == true) {
                        CookieEx anEntry = (CookieEx) ce
                                .nextElement();
                        if (Debug.isLoggable(3)) {
                            Debug.log(Debug.LOG_LOW, DT, "Testing :"
                                    + "Cookie: " + anEntry.getName());
                            Debug.log(Debug.LOG_LOW, DT, "        :Domain: "
                                    + anEntry.getDomain());
                            Debug.log(Debug.LOG_LOW, DT, "        :Expires: "
                                    + anEntry.getExpires());
                            Debug.log(Debug.LOG_LOW, DT, "        :Path: "
                                    + anEntry.getPath());
                        }
                        expires = anEntry.getExpires();
                        if (((expires != -1) && ((expires - current) < 0))
                            || (((anEntry.getPath() != null) && 
                                  (conn.getURL().toString().indexOf(anEntry
                                     .getPath()) < 0)))) {
                                    //do nothing. Continue.
                                } else {
                                    StringBuffer cookie = new StringBuffer();
                                    cookie.append(anEntry.getName());
                                    cookie.append("=");
                                    cookie.append(anEntry.getValue());
                                    // The first cookie is appended bare; each later one is
                                    // preceded by "; ".
                                    if (isFirstCookie == true) {
                                        cookieResult.append(cookie);
                                        isFirstCookie = false;
                                    } else {
                                        cookieResult.append("; ");
                                        cookieResult.append(cookie);
                                    }
                                }
                    }
                }

                if ((dotPos = hostName.indexOf(".")) == 0) {
                    dotPos = hostName.indexOf(".", 1);
                }
                if (dotPos == -1)
                    break;
                hostName = hostName.substring(dotPos, hostName.length());
                cVector = getUrlCookies(hostName);
            }
            // The header is set only when something was collected. Caller headers are applied
            // after this in setURLValues and can replace it.
            if (cookieResult != null && cookieResult.length() > 1) {
                conn.setRequestProperty("Cookie", cookieResult.toString());
                if (Debug.isLoggable(3)) {
                    Debug.log(Debug.LOG_LOW, DT,
                            "Adding Cookies to PortalURL Request to "
                                    + hostName.toString());
                }
            }
    }
}
