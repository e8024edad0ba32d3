package com.novell.pi;

import com.novell.nps.debug.Debug;
import com.novell.nps.serviceProviders.BadDomainCache;
import com.novell.nps.serviceProviders.web.CookieEx;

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

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

/**
 * A PIURL class is used similar to the java.net.URL class. It is used to hit remote
 * servers, keeping cookies in the HTTP session.
 * <p>Title: PIURL</p>
 * <p>Description: Portal Incubator Class for dealing with URLs</p>
 */
public class PIURL {
  protected URL url = null;             // The URL
  private HttpSession currentSession; // The HTTP session to use
  private String requestType = null; // The REQUEST_METHOD required
  private Properties gParams = null; // Property list for POST
  private String gLanguages = null;  // The language settings
  private String gTag = null;
  private String DT = "PIURL";


  /*
   * Java Specific protocol overrides
   * This work is meant just for hitting simple
   * web servers
   */
  static {
    System.setProperty("java.protocol.handler.pkgs",
                       "com.sun.net.ssl.internal.www.protocol");
    try {
      URL testURL = new URL("http://127.0.0.1");
      HttpURLConnection testCon = (HttpURLConnection) testURL.openConnection();
      testCon.disconnect();
    }
    catch (Exception ignore) {
    }
  }

  /**
   * Get an empty PIURL
   */
  public PIURL() {
  }
  /**
   * Create a new PIURL from a URL string
   * @param session for lookup purposes
   * @param spec for the URL
   * @throws IOException when the URL cannot be parsed
   */

  public PIURL(HttpSession session, String spec) throws IOException, PIURLException {
    currentSession = session;
    url = new URL(spec);
  }
  /**
   * Create a new PIURL
   * Also Can be used for tagging which comes in handy in doYouOwnThisURL
   *
   * @param session for lookup purposes
   * @param tag to be used in doYouOwnThisURL checks
   * @param spec to be used
   * @throws IOException when the URL cannot be parsed
   */

  public PIURL(HttpSession session, String tag, String spec) throws IOException,PIURLException {
    currentSession = session;
    url = new URL(spec);
    gTag = tag;
  }
  /**
   * Create a PIURL from a PIURL with a new tag
   * @param session for lookup purposes
   * @param tag to be used in doYouOwnThisURL checks
   * @param context PIURL to build off
   * @param spec file part for the new PIURL
   * @throws IOException when the URL cannot be parsed
   */
  public PIURL(HttpSession session, String tag, PIURL context, String spec) throws IOException,PIURLException {
    currentSession = session;
    url = new URL(context.getRealURL(), spec);
    gTag = tag;
  }
  /**
   * This constructor specifies a protocol, host name, and port number for a URL object.
   * It uses the default stream protocol handler.
   * @param session for lookup purposes
   * @param tag to be used in doYouOwnThisURL checks
   * @param protocol URL
   * @param host name
   * @param port number
   * @param file on the Server
   * @throws IOException when the URL cannot be parsed
   */

  public PIURL(HttpSession session, String tag, String protocol, String host,
               int port, String file) throws IOException,PIURLException {
    currentSession = session;
    url = new URL(protocol, host, port, file);
    gTag = tag;
  }
  /**
   * This constructor specifies a protocol, host name, and file
   * to serve as the current script being served
   * @param session for lookup purposes
   * @param tag to be used in doYouOwnThisURL checks
   * @param protocol URL (http)
   * @param host name
   * @param file on the Server
   * @throws IOException when the URL cannot be parsed
   */

  public PIURL(HttpSession session, String tag, String protocol, String host, String file) throws IOException,PIURLException {
    currentSession = session;
    url = new URL(protocol, host, file);
    gTag = tag;
  }
  /**
   * Retrieve the port of the URL being used
   * @return the port
   */

  public int getPort() {
    return url.getPort();
  }
  /**
   * Retrieve the protocol of the URL being used
   * @return the protocol
   */

  public String getProtocol() {
    return url.getProtocol();
  }
  /**
   * Retrieve the host of the URL being used
   * @return the host
   */

  public String getHost() {
    return url.getHost();
  }
  /**
   * Retrieve the file part of the URL being used
   * @return the file
   */

  public String getFile() {
    return url.getFile();
  }
  /**
   * Retrieve the reference part of the URL being used
   * @return the reference
   */

  public String getRef() {
    return url.getRef();
  }
  /**
   * Call the URL equals
   * @param obj to test
   * @return true if equal
   */
  public boolean equals(Object obj) {
    return obj instanceof PIURL && url.equals(((PIURL) obj).getRealURL());
  }
  /**
   * call URL hashcode
   * @return the hash code
   */

  public int hashCode() {
    return url.hashCode();
  }
  /**
   * These are URLs to the same file
   * @param otherURL to qualify
   * @return true if the same
   */
  public boolean sameFile(PIURL otherURL) {
    return url.sameFile(otherURL.getRealURL());
  }
  /**
   * Return the URL in its String form
   * @return URL .toString
   */

  public String toString() {
    return url.toString();
  }
  /**
   * URL in String format
   * @return String format
   */
  public String toExternalForm() {
    return url.toExternalForm();
  }

  /**
   * External interface for open the connection
   * with the POST method
   * @param params are the post properties
   * @return url connection
   * @throws IOException
   */

  public URLConnection openPost(Properties params) throws IOException,
      PIURLException {
    return openPost(params, null);
  }
  /**
   * External interface for open the connection
   * with the GET method
   * @param params are the query properties
   * @return url connection
   * @throws IOException
   */

  public URLConnection openGet(Properties params) throws IOException,
      PIURLException {
    return openGet(params, null);
  }
  /**
   * External interface for open the connection
   * with the POST method
   * @param params are the post properties
   * @param header are the header properties
   * @return url connection
   * @throws IOException
   */

  public URLConnection openPost(Properties params, Properties header) throws IOException,PIURLException {
    requestType = "POST";
    gParams = params;
    return openConnection(header, true);
  }
  /**
   * Does basic processing for sending parameters in the headers
   * like us, replace the ampersand.
   * @param origin the original string
   * @return the url encoded string
   * @throws IOException
   */
  public static String convertParam(String origin) throws IOException {
    char c = 0;
    CharArrayWriter cw = new CharArrayWriter();
    if (origin != null) {
      for (int i = 0; i < origin.length(); i++) {
        c = origin.charAt(i);
        switch (c) {
          case '=':
            cw.write("%3D");
            break;
          case '?':
            cw.write("%3F");
            break;
          case '&':
            cw.write("%26");
            break;
          case ':':
            cw.write("%3A");
            break;
          case '/':
            cw.write("%2F");
            break;

          default:
            cw.write(c);
        }
      }
    }
    String newStr = cw.toString();
    cw.flush();
    cw.close();
    return newStr;
  }

  /**
   * External interface for open the connection
   * with the GET method
   * @param params are the query properties
   * @param header are the header properties
   * @return url connection
   * @throws IOException
   */

  public URLConnection openGet(Properties params, Properties header) throws IOException,PIURLException {
    requestType = "GET";
    URL baseURL = url;
    // Build up the query string
    if (params != null && params.size() > 0) {
      // Create a buffer for building the parameter list
      Enumeration theNames = params.propertyNames();
      String currentName = null;
      String currentValue = null;
      StringBuffer parameterList = new StringBuffer();
      StringBuffer sb = null;
      while (theNames.hasMoreElements()) {
        currentName = (String) theNames.nextElement();
        currentValue = params.getProperty(currentName);
        parameterList.append(currentName);
        parameterList.append("=");
        parameterList.append(URLEncoder.encode(currentValue));
        if (theNames.hasMoreElements()) {
          parameterList.append("&");
        }
      }
      if (parameterList.length() != 0) {
        // Build up the Get String
        // Check to see if we have a '?' already there?
        int index = url.toString().indexOf("?");
        if (index == -1) {
          sb = new StringBuffer();
          sb.append(url.toString());
          sb.append("?");
          sb.append(parameterList.toString());
          url = new URL(sb.toString());
        }
        else {
          sb = new StringBuffer();
          sb.append(url.toString());
          sb.append("&");
          sb.append(parameterList.toString());
          url = new URL(sb.toString());
        }
      }
    }
    URL queryURL = url;
    try {
      return openConnection(header);
    }
    finally {
      // Keep the stored URL free of the query parameters unless redirected
      if (url == queryURL) {
        url = baseURL;
      }
    }
  }

  /**
   * Set the request properties
   * @param uc the connection
   * @param theInfo properties to set
   */
  private void setProperties(HttpURLConnection uc, Properties theInfo) {
    Enumeration theNames = theInfo.propertyNames();
    String currentName = null;
    while (theNames.hasMoreElements()) {
      currentName = (String) theNames.nextElement();
      uc.setRequestProperty(currentName, theInfo.getProperty(currentName));
    }
  }

  /**
   * General setting of default properties
   * @param uc the connection
   * @param header contains header properties
   */
  private void setURLValues(HttpURLConnection uc, Properties header) {
    HttpURLConnection.setFollowRedirects(false);
    // Get the PIURL session values from the Session
    Properties sessionValues = (Properties) currentSession.getAttribute(
        "PI_SESSION");
    if (sessionValues != null) {
      setProperties(uc, sessionValues);
    }
    if (gLanguages != null) {
      uc.setRequestProperty("Accept-Language", gLanguages);
    }
    addCookies(currentSession, uc);
    if (header != null) {
      setProperties(uc, header);
    }
  }

  /**
   * Attach the default post stuff to the header
   * @param uc the connection
   */
  private void attachPostInfo(HttpURLConnection uc) {
    if (requestType != null && requestType.equals("POST")) { // Make this a Post type
    try {
      uc.setRequestMethod("POST");
    }
    catch (Exception e) {
      Debug.log(DT, Debug.LOG_HIGH, e);
    }
    // Create a buffer for building the parameter list
    Enumeration theNames = gParams.propertyNames();
    String currentName = null;
    String currentValue = null;
    StringBuffer parameterList = new StringBuffer();
    StringBuffer sb = null;
    while (theNames.hasMoreElements()) {
      currentName = (String) theNames.nextElement();
      currentValue = gParams.getProperty(currentName);
      try {
        parameterList.append(currentName);
        parameterList.append("=");
        parameterList.append(URLEncoder.encode(currentValue));

      }
      catch (Exception e) {}
      if (theNames.hasMoreElements()) {
        parameterList.append("&");
      }
    }
    if (parameterList.length() != 0) {
      try {
        uc.setDoOutput(true);
        DataOutputStream out = new DataOutputStream(uc.getOutputStream());
        out.writeBytes(parameterList.toString());
        out.flush();
        out.close();
      }
      catch (IOException io) {
        Debug.log(DT, Debug.LOG_HIGH, io);
      }
    }
    }
  }
  /**
   * Save cookies that are in the header
   * @param uc the connection
   */

  private void updateCookieValues(HttpURLConnection uc) {
    int i = 0; // Header field index
    String hf = uc.getHeaderField(i);
    String hfk = uc.getHeaderFieldKey(i);
    String temp = null;
    int position = 0;
    int end = 0;
    // Check all the cookies sent in the headers.
    while (hf != null) {
      if (hfk != null && hfk.equalsIgnoreCase("set-cookie")) {
        // Ok, there's a cookie out there we will save it
        end = hf.indexOf(";");
        if (end < 0) {
          // This will be the last
          end = hf.length();
        }
        CookieEx tempCookie = new CookieEx(hf.substring(0, hf.indexOf("=")),
                                           hf.substring(hf.indexOf("=") + 1,
            end));
        // Always go look for Domains
        position = findAttribute(hf, "domain");
        if (position > 0) {
          int start = hf.indexOf("=", position);
          end = hf.indexOf(";", position);
          if (end == -1) {
            end = hf.length();
          }
          tempCookie.setDomain(hf.substring(start + 1, end));
        }
        position = findAttribute(hf, "path");
        if (position > 0) {
          int start = hf.indexOf("=", position);
          end = hf.indexOf(";", position);
          if (end == -1) {
            end = hf.length();
          }
          tempCookie.setPath(hf.substring(start + 1, end));
        }
        else {
          // No path specified determine URL path up to last /
          String sPath = url.getPath();
          if (sPath != null && (sPath.indexOf("/") != sPath.lastIndexOf("/"))) {
            tempCookie.setPath(sPath.substring(0, sPath.lastIndexOf("/")));
          }
          else {
            tempCookie.setPath("/");
          }
        }
        // Check for the expiry date
        position = findAttribute(hf, "expires");
        if (position > 0) {
          int start = hf.indexOf("=", position);
          end = hf.indexOf(";", position);
          if (end == -1) {
            end = hf.length();
          }
          // Lets convert this date
          try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                "EEEEEEEEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
            Date newDate = formatter.parse(hf.substring(start + 1, end));
            tempCookie.setExpires(newDate.getTime());
          }
          catch (Exception dateException) {
            Debug.log("URL Exception", dateException);
          }
        }
        // Now it is time to save the cookie...
        saveCookie(currentSession, uc, tempCookie);
      }
      // Ok now do it all again
      i++;
      hf = uc.getHeaderField(i);
      hfk = uc.getHeaderFieldKey(i);
    }
  }

  /**
   * Find a named attribute in a Set-Cookie header, ignoring case
   * @param hf the header value
   * @param name attribute name
   * @return index of the attribute name or -1
   */
  private static int findAttribute(String hf, String name) {
    int semi = hf.indexOf(';');
    while (semi != -1) {
      int pos = semi + 1;
      while (pos < hf.length() && hf.charAt(pos) == ' ') {
        pos++;
      }
      int eq = hf.indexOf('=', pos);
      if (eq != -1 && hf.substring(pos, eq).trim().equalsIgnoreCase(name)) {
        return pos;
      }
      semi = hf.indexOf(';', pos);
    }
    return -1;
  }

  /**
   * Open a connection no header and no REQUEST_METHOD set
   * @return url connection
   * @throws IOException
   */

  public URLConnection openConnection() throws IOException,PIURLException {
    return openConnection(null, false);
  }
  /**
   * Open a connection no REQUEST_METHOD set
   * @param header properties
   * @return url connection
   * @throws IOException
   */
  public URLConnection openConnection(Properties header) throws IOException,PIURLException {
    return openConnection(header, false);
  }

  /**
   * Based on the URL get a new connection
   * @param header - properties
   * @return url connection
   * @throws IOException
   */
  private HttpURLConnection getNewURLCon(Properties header) throws IOException {
    HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();

    setURLValues(urlCon, header);
    return urlCon;

  }
  /**
   * Primary open connection method all others call
   * Handles Basic authentication requests and redirects
   * and passes thru cookies too
   * @param header to add
   * @param useParams or not
   * @return URL Connection to use
   * @throws IOException for input/output
   */

  private URLConnection openConnection(Properties header,
                                       boolean useParams) throws IOException,PIURLException {
    StringBuffer sb = null;
    HttpURLConnection openCon = null; // The connection to the open server
    HttpURLConnection urlCon = null;
    if(BadDomainCache.isDomainBad(url.getHost()))
    {
      throw new PIURLException(PIURLException.SERVICE_UNAVAILABLE);
    }
    if (!useParams) {
      requestType = null;
      gParams = null;
    }
    PIURLProvider provider = null;
    if (openCon == null) {
      if (urlCon != null) {
        urlCon.disconnect();
      }
      openCon = getNewURLCon(header);
      attachPostInfo(openCon);
    }
    int result = 0;
    String resp = openCon.getHeaderField(0);
    if (resp == null) {
      result = openCon.getResponseCode();
    }
    else {
      // Business as usual
      try {
        int ind = resp.indexOf(' ');
        while (resp.charAt(ind) == ' ') {
          ind++;
        }
        result = Integer.parseInt(resp.substring(ind, ind + 3));
        String rstatus = resp.substring(ind + 4).trim();
      }
      catch (Exception rcode0) {
      }
    }
    switch (result) {
      case 301:
      case 302: // This is a Moved situation...
        int redirects = 0;
        while ( (result == 302 || result == 301)) {
          // Check the conections headers for a Cookie
          updateCookieValues(openCon);
          String newURL = openCon.getHeaderField("Location");
          openCon.disconnect();
          if (++redirects > 20) {
            throw new PIURLException(PIURLException.UNKNOWN_CONNECTION_FAILURE);
          }
          String sURL = url.toString();
          if (newURL.length() >= 5 &&
              newURL.substring(0, 4).equals("http")) {
            url = new URL(newURL);
          }
          else if (newURL.substring(0, 1).equals("/") ||
                   newURL.substring(0, 1).equals("\\")) {
            // Local to the server
            sb = new StringBuffer();
            sb.append(url.getProtocol());
            sb.append("://");
            sb.append(url.getHost());
            int port = url.getPort();
            if (port != -1 && port != 80) {
              sb.append(new StringBuffer().append(":").append(port).toString());
            }
            if(newURL.length() > 1)
              sb.append( newURL);
            url = new URL(sb.toString());
          }
          else {
            // Relative to the current directory
            if (url.getRef() != null) {
              url = new URL(url, newURL);
            }
            else {
              if (url.getFile() != null) {
                int index = url.getFile().lastIndexOf("/");
                if (index != -1) {
                  sb = new StringBuffer();
                  sb.append(url.getProtocol());
                  sb.append("://");
                  sb.append(url.getHost());
                  int port = url.getPort();
                  if (port != -1 && port != 80) {
                    sb.append(new StringBuffer().append(":").append(port).
                              toString());
                  }
                  sb.append(url.getFile().substring(0, index));
                  sb.append("/");
                  sb.append(newURL);
                  url = new URL(sb.toString());
                }
                else {
                  // Means just an open / after the host:index
                  sb = new StringBuffer();
                  sb.append(url.getProtocol());
                  sb.append("://");
                  sb.append(url.getHost());
                  int port = url.getPort();
                  if (port != -1 && port != 80) {
                    sb.append(new StringBuffer().append(":").append(port).
                              toString());
                  }
                  sb.append("/");
                  sb.append(newURL);
                  url = new URL(sb.toString());
                }
              }
              else {
                // We'll try an append
                sb = new StringBuffer();
                sb.append(url.getProtocol());
                sb.append("://");
                sb.append(url.getHost());
                int port = url.getPort();
                if (port != -1 && port != 80) {
                  sb.append(new StringBuffer().append(":").append(port).
                            toString());
                }
                sb.append("/");
                sb.append(newURL);
                url = new URL(sb.toString());
              }
            }
          }
          if(BadDomainCache.isDomainBad(url.getHost()))
          {
            throw new PIURLException(PIURLException.SERVICE_UNAVAILABLE);
          }
          // Use the new url
          openCon = (HttpURLConnection) url.openConnection();
          setURLValues(openCon, header);
          result = openCon.getResponseCode();
        }
        break;
      case 401:
        updateCookieValues(openCon);
        openCon.disconnect();
        throw new PIURLException(PIURLException.BASIC_REQUIRED);
      case -1:
        break;
      case 200:
        break;
      default:
        openCon.disconnect();
        if (result == 0 || result >= 500) {
          BadDomainCache.addBadDomain(url.getHost());
        }
        throw new PIURLException(PIURLException.UNKNOWN_CONNECTION_FAILURE);
    }
    // At this point we should attempt to get the cookie
    if (openCon != null) {
      updateCookieValues(openCon);
    }
    return openCon;
  }

  /**
   * Open as a stream
   * @return InputStream
   * @throws IOException for I/O
   */

  public InputStream openStream() throws IOException, PIURLException {
    URLConnection openCon = openConnection();
    if (openCon != null) {
      return openCon.getInputStream();
    }
    else {
      return null;
    }
  }
  /**
   * Do the specific getContent()
   * @return Object as expected for specified URL
   * @throws IOException for I/O
   */

  public Object getContent() throws IOException, PIURLException {
    return openConnection().getContent();
  }
  /**
   * Return the system URL
   * @return real URL
   */

  public URL getRealURL() {
    return url;
  }

  /**
   * Allows specification of the Language Type
   * By passing this into the portal the customer can
   * specify an acceptable language
   *
   * Netscape returns something like
   * en-us,en;q=0.5
   *
   * @param languages - Accept-Language Setting
   */
  public void setLanguages(String languages) {
    gLanguages = languages;
  }

  /**
   * Allows us to retrieve the COOKIEs from here
   * and store in some other HTTP request if needed
   * @return the cookie vector
   */
  public java.util.Vector getCookies() {
    java.util.Vector cookies = new java.util.Vector();
    int firstSlash = 0;
    String url = this.toString();
    firstSlash = url.indexOf("/", 8);
    if (firstSlash == -1) {
      firstSlash = url.length();
    }
    url = url.substring(url.indexOf("//") + 2, firstSlash);
    Vector urlCookies = getDomainCookies(url);
    int start = 0;
    int end = 0;
    CookieEx tmpCookie = null;
    while (true) {
      if (urlCookies != null) {
        Enumeration enumeration = urlCookies.elements();
        while (enumeration.hasMoreElements()) {
          tmpCookie = (CookieEx) enumeration.nextElement();
          cookies.addElement(tmpCookie);
        }
      } // Check until we have all the cookies from here to ~
      start = url.indexOf(".");
      if (start == 0) {
        start = url.indexOf(".", 1);
      }
      if (start == -1) {
        // No more left
        break;
      }
      end = url.length();
      url = url.substring(start, end);
      urlCookies = getDomainCookies(url);
    }
    return cookies;
  }

  /**
   * Removes the cookies stored in the session for the host of the given URL
   * @param curSess the current session
   * @param theURL to remove cookies for
   */
  public void removeURLCookies(HttpSession curSess, PIURL theURL) {
    // Just like saveCookie we need to establish the domain
    if (curSess == null || theURL == null) {
      return;
    }
    String domain = theURL.getHost();
    if (domain == null) {
      return;
    }
    Hashtable sessionCookies = (Hashtable) curSess.
        getAttribute("SESSION_COOKIES");
    if (sessionCookies != null) {
      sessionCookies.remove(domain);

    }

  }

  /**
   * Add a cookie extracted from the service
   * to the session context.
   * @param curSess to use
   * @param uc search to match between cookies
   * @param curCookie to add
   */
  private void saveCookie(HttpSession curSess, URLConnection uc, CookieEx curCookie) {
    String domain = null;
    int firstSlash = 0;
    domain = ( (Cookie) curCookie).getDomain();
    if (domain == null) {
      domain = url.getHost();
    }
    else {
      // Verify that this cookie can be stored by checking
      // the connection URL against the domain
      String file = url.getHost();
      // If not within domain return
      // Domain of .yahoo.com would match mail.yahoo.com
      String purlString = uc.getURL().getHost().toLowerCase(Locale.ENGLISH);
      String lDomain = domain.toLowerCase(Locale.ENGLISH);
      if (!purlString.equals(lDomain) &&
          !purlString.endsWith(lDomain.startsWith(".") ? lDomain : "." + lDomain)) {
        return;
      }
    }

    // Remaining lifetime of the cookie
    if (curCookie.getExpires() != 0) {
      long expireTime = curCookie.getExpires() -
          System.currentTimeMillis();
    }

    Vector urlCookies = getDomainCookies(domain);

    if (urlCookies != null) {
      Enumeration enumeration = urlCookies.elements();
      while (enumeration.hasMoreElements()) {
        CookieEx tmpCookie = (CookieEx) enumeration.nextElement();
        if ( ( (Cookie) curCookie).getName().equalsIgnoreCase( ( (Cookie)
            tmpCookie).getName()) &&
            ( (Cookie) curCookie).getPath().equalsIgnoreCase( ( (Cookie)
            tmpCookie).getPath())) {
          ( (Cookie) tmpCookie).setValue( ( (Cookie) curCookie).getValue());
          ( (Cookie) tmpCookie).setComment( ( (Cookie) curCookie).getComment());
          ( (Cookie) tmpCookie).setMaxAge( ( (Cookie) curCookie).getMaxAge());
          return; // No need for anything, we have updated the needed cookie
        } // This must have just been a unique name
      }
    }
    // We need to add this
    if (urlCookies != null) {
      urlCookies.addElement(curCookie);
    }
    else {
      // :TODO: We need to make sure the expires is coded in
      urlCookies = new Vector();
      urlCookies.addElement(curCookie);
      Hashtable sessionCookies = (Hashtable) curSess.getAttribute(
          "SESSION_COOKIES");
      if (sessionCookies == null) {
        sessionCookies = new Hashtable();
        curSess.setAttribute("SESSION_COOKIES", sessionCookies);
      }
      sessionCookies.put(domain, urlCookies);
    }

  }

  /**
   * Given a certain domain return whats is available
   * in the session context cookies
   * @param domain to get
   * @return Vector of cookies for that domain
   */
  private Vector getDomainCookies(String domain) {
    Hashtable sessionCookies = (Hashtable) currentSession.
        getAttribute("SESSION_COOKIES");
    if (sessionCookies != null) {
      Vector domainCookies = (Vector) sessionCookies.get(domain);
      if (domainCookies != null) {
        return domainCookies;
      }
    }
    return null;
  }

  /**
   * Having built a URL, add the cookie
   * to the header in the correct format
   * Glues together the cookies into a single line for a single site
   * @param curSess is the current session
   * @param uc is the HTTP connection for headers
   */
  private void addCookies(HttpSession curSess, URLConnection uc) {
    StringBuffer sbCookie = new StringBuffer(); ;
    long currentTime = 0; // Do not calculate it
    int dotPointer = 0;
    URL newURL = url;

    StringBuffer sb = null;
    String url = newURL.getHost();
    Vector urlCookies = getDomainCookies(url);
    int start = 0;
    int end = 0;
    boolean firstCookie = true;
    while (true) {
      if (urlCookies != null) {
        Enumeration enumeration = urlCookies.elements();
        while (enumeration.hasMoreElements()) {
          CookieEx tmpCookie = (CookieEx) enumeration.nextElement();
          currentTime = System.currentTimeMillis();
          long expTime = tmpCookie.getExpires();
          if (expTime != 0 && expTime < currentTime) {
            continue;
          }
          sb = new StringBuffer();
          sb.append( ( (Cookie) tmpCookie).getName());
          sb.append("=");
          sb.append( ( (Cookie) tmpCookie).getValue());
          // Only send cookies whose path is part of the connection URL
          if ( ( (Cookie) tmpCookie).getPath() != null &&
              (uc.getURL().toString().indexOf( ( (Cookie) tmpCookie).getPath()) > 0)) {

            if (firstCookie) {
              sbCookie.append(sb);
              firstCookie = false;
            }
            else {
              sbCookie.append("; ");
              sbCookie.append(sb);
            }
          }
        }
      } // Check until we have all the cookies from here to ~
      start = url.indexOf(".");
      if (start == 0) {
        start = url.indexOf(".", 1);
      }
      if (start == -1) {
        // No more left
        break;
      }
      end = url.length();
      url = url.substring(start, end);
      urlCookies = getDomainCookies(url);
    }
    if (sbCookie != null && sbCookie.length() > 1) {
      uc.setRequestProperty("Cookie",
                            sbCookie.toString());
    }
  }
}
