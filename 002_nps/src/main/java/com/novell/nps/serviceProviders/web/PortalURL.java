/*
 * Fetches a URL over HTTP for a portal session, keeping a cookie jar per session and following
 * redirects itself. openGet adds encoded parameters to the URL, and openPost keeps them to write
 * later as the request body. Both go through the private openConnection, which refuses hosts
 * listed in BadDomainCache, lets SecretStoreConnection add Basic credentials, sends session
 * headers, languages and matching cookies, then reads the status. Set-Cookie headers from each
 * response are stored in the session's SESSION_COOKIES table, keyed by domain, so later requests
 * on that session send them back. The url field is replaced as parameters are added and redirects
 * are followed.
 */
package com.novell.nps.serviceProviders.web;

import com.novell.nps.debug.Debug;
import com.novell.nps.serviceProviders.BadDomainCache;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.internal.ssl.Provider;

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

public class PortalURL {
	/**
	 * Current target. openGet and each followed redirect replace it, so getRealURL gives the last
	 * URL requested, not the constructor's spec.
	 */
	protected URL url = null;

	private URLProvider lnkSSOProvider;

	private PortalSession currentSession;

	/**
	 * Set to POST only by openPost. attachPostInfo writes a body only for that value, and
	 * openConnection clears it unless useParams is true.
	 */
	private String requestType = null;

	/**
	 * Body parameters read later by attachPostInfo; they must be non-null whenever requestType is
	 * POST.
	 */
	private Properties gParams = null;

	/**
	 * Sent as Accept-Language after the session headers, so a caller header with the same name
	 * replaces it.
	 */
	private String gLanguages = null;

	/**
	 * Passed with the URL to the credential lookup in SecretStoreConnection.
	 */
	private String gTag = null;

	private String DT = "Portal URL";

	static {
		// SSL Security
		Security.addProvider(new SSLProvider());
		// These calls run once when the class loads and change JVM-wide settings (security
		// providers, trust manager type, protocol handler package, default hostname verifier), so
		// they affect every HTTPS connection in the process.
		Security.addProvider(new Provider());
		Security.setProperty("sun.ssl.trustmanager.type", "NovellJSSE");
		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		HttpsURLConnection.setDefaultHostnameVerifier(new PortalHostnameVerifier());
	}

	public PortalURL() {
	}

	public PortalURL(PortalSession session, String spec) throws PortalURLException, IOException {
		currentSession = session;
		url = new URL(spec);
	}

	public PortalURL(PortalSession session, String tag, String spec)
			throws PortalURLException, IOException {
		currentSession = session;
		url = new URL(spec);
		gTag = tag;
	}

	public PortalURL(PortalSession session, String tag, PortalURL context, String spec)
			throws PortalURLException, IOException {
		currentSession = session;
		url = new URL(context.getRealURL(), spec);
		gTag = tag;
	}

	public PortalURL(PortalSession session, String tag, String protocol, String host, int port,
			String file) throws PortalURLException, IOException {
		currentSession = session;
		url = new URL(protocol, host, port, file);
		gTag = tag;
	}

	public PortalURL(PortalSession session, String tag, String protocol, String host, String file)
			throws PortalURLException, IOException {
		currentSession = session;
		url = new URL(protocol, host, file);
		gTag = tag;
	}

	public int getPort() {
		return url.getPort();
	}

	public String getProtocol() {
		return url.getProtocol();
	}

	public String getHost() {
		return url.getHost();
	}

	public String getFile() {
		return url.getFile();
	}

	public String getRef() {
		return url.getRef();
	}

	public boolean equals(Object obj) {
		// Equality and hashing delegate to java.net.URL, whose equals and hashCode may resolve
		// host names.
		return obj instanceof PortalURL && url.equals(((PortalURL) obj).getRealURL());
	}

	public int hashCode() {
		return url.hashCode();
	}

	public boolean sameFile(PortalURL other) {
		return url.sameFile(other.getRealURL());
	}

	public String toString() {
		return url.toString();
	}

	public String toExternalForm() {
		return url.toExternalForm();
	}

	public URLConnection openPost(Properties params) throws PortalURLException, IOException {
		return openPost(params, null);
	}

	public URLConnection openGet(Properties params) throws PortalURLException, IOException {
		return openGet(params, null);
	}

	public URLConnection openPost(Properties params, Properties header) throws PortalURLException,
			IOException {
		// Nothing is sent yet; the fields are read by attachPostInfo inside openConnection, and
		// useParams true stops them being cleared.
		requestType = "POST";
		gParams = params;
		return openConnection(header, true);
	}

	/**
	 * Percent-escapes only / & ? = and :, copying every other character unchanged; a null param
	 * gives an empty string. For example a/b=c becomes a%2Fb%3Dc.
	 */
	public static String convertParam(String param) throws IOException {
		char currentChar = 0;
		CharArrayWriter newString = new CharArrayWriter();
		if (param != null) {
			for (int i = 0; i < param.length(); i++) {
				currentChar = param.charAt(i);
				switch (currentChar) {
				case '/': // /
					newString.write("%2F");
					break;
				case '&': // &
					newString.write("%26");
					break;
				case '?': // ?
					newString.write("%3F");
					break;
				case '=': // =
					newString.write("%3D");
					break;
				case ':': // :
					newString.write("%3A");
					break;
				default: // All values not in the above case
					newString.write(currentChar);
				}
			}
		}
		String theString = newString.toString();
		newString.flush();
		newString.close();
		return theString;
	}

	// add a search for a "?" and if not there then add with none
	// if there then ether just add & key
	public URLConnection openGet(Properties params, Properties header) throws PortalURLException,
			IOException {
		requestType = "GET";
		// Builds name=value pairs joined by &; only values are URL-encoded, and the pair order
		// follows the Properties enumeration.
		if (params != null && params.size() > 0) {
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
				int index = url.toString().indexOf("?");
				if (index == -1) { // no seperator
					sb = new StringBuffer();
					sb.append(url.toString());
					sb.append("?");
					sb.append(parameterList.toString());
					url = new URL(sb.toString());
					sb = null;
				} else { // add another param
					sb = new StringBuffer();
					sb.append(url.toString());
					sb.append("&");
					sb.append(parameterList.toString());
					url = new URL(sb.toString());
					sb = null;
				}
			}
		}
		// The one-argument openConnection clears requestType and gParams, so state left by an
		// earlier openPost sends no body here.
		return openConnection(header);
	}

	private void setProperties(HttpURLConnection uc, Properties theInfo) {
		Enumeration theNames = theInfo.propertyNames();
		String currentName = null;
		while (theNames.hasMoreElements()) {
			currentName = (String) theNames.nextElement();
			uc.setRequestProperty(currentName, theInfo.getProperty(currentName));
		}

	}

	private void setURLValues(HttpURLConnection uc, Properties header) {
		// setFollowRedirects is static, so this turns off automatic redirects for all
		// HttpURLConnections in the JVM; openConnection handles 302 itself.
		HttpURLConnection.setFollowRedirects(false);
		// The order sets precedence: session REQUEST_HEADER values, then Accept-Language, then
		// Cookie, then the caller's header. A later setRequestProperty replaces an earlier one
		// with the same name.
		Properties sessionValues = (Properties) currentSession
				.getAttribute(PortalSession.REQUEST_HEADER);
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

	private void attachPostInfo(HttpURLConnection uc) {
		// A failing setRequestMethod is only logged. A value that fails to encode leaves a partial
		// pair instead of stopping the body.
		if (requestType != null && requestType.equals("POST")) {
			// add post data
			try {
				uc.setRequestMethod("POST");
			} catch (Exception e) {
				Debug.log(DT, 1, e);
			}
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
				} catch (Exception eX) {
				}
				if (theNames.hasMoreElements()) {
					parameterList.append("&");
				}
			}
			// Opening the output stream sends the request line and headers, so setURLValues must
			// already have run. An empty parameter set writes no body.
			if (parameterList.length() != 0) {
				try {
					uc.setDoOutput(true);
					DataOutputStream out = new DataOutputStream(uc.getOutputStream());
					out.writeBytes(parameterList.toString());
					out.flush();
					out.close();
				} catch (IOException io) {
					Debug.log(DT, 1, io);
				}
			}
		}
	}

	/**
	 * Walks the response headers by index until getHeaderField returns null, turning each
	 * Set-Cookie into a CookieEx for saveCookie. Name and value come from the text before the
	 * first ;, split at the first =. For example, "id=7; path=/app; domain=.ex.com" gives name id,
	 * value 7, path /app and domain .ex.com.
	 */
	private void updateCookieValues(HttpURLConnection uc) {
		int i = 0;
		String hf = uc.getHeaderField(i);
		String hfk = uc.getHeaderFieldKey(i);
		String temp = null;
		int position = 0;
		int end = 0;

		while (hf != null) {

			if (hfk != null && hfk.equalsIgnoreCase("set-cookie")) {
				end = hf.indexOf(";");
				if (end < 0) {
					end = hf.length();
				}
				CookieEx tempCookie = new CookieEx(hf.substring(0, hf.indexOf("=")), hf.substring(
						hf.indexOf("=") + 1, end));

				// Attributes are found by substring search over the whole header. position > 0
				// skips a match at the very start.
				position = hf.toLowerCase(Locale.ENGLISH).indexOf("domain");
				if (position > 0) {
					int start = hf.indexOf("=", position);
					end = hf.indexOf(";", position);
					if (end == -1) { 
						end = hf.length();
					}
					tempCookie.setDomain(hf.substring(start + 1, end));
					start = 0;
					end = 0;
					position = 0;
				}
				position = hf.toLowerCase(Locale.ENGLISH).indexOf("path");

				if (position > 0) {
					int start = hf.indexOf("=", position);
					end = hf.indexOf(";", position);
					if (end == -1) { 
						end = hf.length();
					}
					tempCookie.setPath(hf.substring(start + 1, end));
					start = 0;
					end = 0;
					position = 0;
				} else {
					String sPath = url.getPath();
					if (sPath != null && sPath.indexOf("/") != sPath.lastIndexOf("/")) {
						tempCookie.setPath(sPath.substring(0, sPath.lastIndexOf("/")));
					} else {
						tempCookie.setPath("/");
					}
				}

				// Unlike domain and path, expires is matched case-sensitively. The date is parsed
				// with US locale as day-name, dd-MMM-yyyy HH:mm:ss zone; a parse failure is only
				// logged.
				position = hf.indexOf("expires");
				if (position > 0) {
					int start = hf.indexOf("=", position);
					end = hf.indexOf(";", position);
					if (end == -1) { 
						end = hf.length();
					}
					try {
						Date newDate = new SimpleDateFormat("EEEEEEEEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US)
								.parse(hf.substring(start + 1, end));
						tempCookie.setExpires(newDate.getTime());
						newDate = null;
					} catch (Exception e) {
						Debug.log("URL Exception", e);
					}
					start = 0;
					end = 0;
					position = 0;
				}
				saveCookie(currentSession, uc, tempCookie);
			}
			i++;
			hf = uc.getHeaderField(i);
			hfk = uc.getHeaderFieldKey(i);
		}
	}

	public URLConnection openConnection() throws PortalURLException, IOException {
		return openConnection(null, false);
	}

	public URLConnection openConnection(Properties header) throws PortalURLException, IOException {
		return openConnection(header, false);
	}

	// This does not set the post information.
	private HttpURLConnection getNewURLCon(Properties header) throws IOException {
		// Opens a fresh connection to the current url and applies headers and cookies, but does
		// not send the request yet.
		HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
		setURLValues(urlCon, header);
		return urlCon;
	}

	/**
	 * Throws SERVICE_UNAVAILABLE before any network work when the host is in BadDomainCache.
	 * Reading header field 0 sends the request. A 302 is followed by hand, 401 raises
	 * BASIC_REQUIRED, and any other code except 200 or -1 raises UNKNOWN_CONNECTION_FAILURE.
	 * Cookies from the final response are saved before returning.
	 */
	private URLConnection openConnection(Properties header, boolean useParams)
			throws PortalURLException, IOException {
		StringBuffer sb = null;
		HttpURLConnection openCon = null;
		HttpURLConnection urlCon = null;
		int index = 0;

		if (BadDomainCache.isDomainBad(url.getHost())) {
			throw new PortalURLException(PortalURLException.SERVICE_UNAVAILABLE);
		}
		if (!useParams) {
			requestType = null;
			gParams = null;
		}

		// A new provider each call: doYouOwnThisURL stores the credentials in a field that
		// getConnection then reads, so both must run in that order on one instance.
		URLProvider provider = new SecretStoreConnection();

		if (provider.doYouOwnThisURL(currentSession, url, gTag)) { // If yes. post the info if it is
																	// a post
			urlCon = getNewURLCon(header);
			openCon = (HttpURLConnection) provider.getConnection(currentSession, urlCon, gTag);
			if (openCon != null) { // This does not run the command so information can be
									// added.
				attachPostInfo(urlCon);
			}
		}
		// If the provider found no credentials or returned null, the unused connection is dropped
		// and a plain one gets the POST body.
		if (openCon == null) { // If the provider does not own it. post the info if it is a post.
			if (urlCon != null) {
				urlCon.disconnect();
			}
			openCon = getNewURLCon(header);
			attachPostInfo(openCon);
		}
		int result = 0;
		// Header field 0 is the status line, e.g. "HTTP/1.1 302 Found". The code skips the spaces
		// after the first one and parses the next three characters, giving 302. A null or
		// malformed line is swallowed and result stays 0.
		String resp = openCon.getHeaderField(0);

		// Parse the status code out of the status line
		try {
			index = resp.indexOf(' ');
			while (resp.charAt(index) == ' ') {
				index++;
			}
			result = Integer.parseInt(resp.substring(index, index + 3));
			String str = resp.substring(index + 4);
			str = str.trim();
		} catch (Exception e) {
		}

		if (result != 200 && result != -1) {
			switch (result) {
			case 302: // do redirect; more than 20 hops, the JDK's own limit, is a cycle
				int hops = 0;
				// Each hop saves that response's cookies, rebuilds url from Location, and reopens
				// with the same header and current cookies. Redirected requests get no POST body.
				// The first code other than 302 ends the loop and is returned without the 401 or
				// failure checks.
				while (result == 302) {
					if (++hops > 20) {
						openCon.disconnect();
						throw new PortalURLException(PortalURLException.UNKNOWN_CONNECTION_FAILURE);
					}
					updateCookieValues(openCon);
					String newURL = openCon.getHeaderField("Location");
					index = 0;
					if (newURL.length() >= 5 && newURL.substring(0, 4).equals("http")) {
						url = new URL(newURL);
					} else if (newURL.substring(0, 1).equals("/")) { // http<s>://portal-domain<:port>/
						sb = new StringBuffer();
						sb.append(url.getProtocol());
						sb.append("://");
						sb.append(url.getAuthority());
						sb.append(newURL);
						url = new URL(sb.toString());
						sb = null;
					} else if (url.getRef() != null) { // these are the cases where there is #
						sb = new StringBuffer();
						sb.append(new URL(url, newURL).toString());
						url = new URL(sb.toString());
						sb = null;
					} else if (url.getFile() != null) { // should always be true
						// Otherwise Location goes after the directory of the current file, e.g.
						// /a/b.jsp and c.jsp give /a/c.jsp; with no slash it goes after the root.
						index = url.getFile().lastIndexOf("/");
						if (index != -1) { // there was a / in the file value
							sb = new StringBuffer();
							sb.append(url.getProtocol());
							sb.append("://");
							sb.append(url.getAuthority());
							sb.append(url.getFile().substring(0, index));
							sb.append("/");
							sb.append(newURL);
							url = new URL(sb.toString());
							sb = null;
						} else { // there wasn't any
							sb = new StringBuffer();
							sb.append(url.getProtocol());
							sb.append("://");
							sb.append(url.getAuthority());
							sb.append("/");
							sb.append(newURL);
							url = new URL(sb.toString());
							sb = null;
						}
					} else {
						sb = new StringBuffer();
						sb.append(url.getProtocol());
						sb.append("://");
						sb.append(url.getAuthority());
						sb.append("/");
						sb.append(newURL);
						url = new URL(sb.toString());
						sb = null;
					}

					openCon.disconnect();
					// Checked on every hop, so a redirect to a host already marked bad fails
					// without connecting.
					if (BadDomainCache.isDomainBad(url.getHost())) {
						throw new PortalURLException(PortalURLException.SERVICE_UNAVAILABLE);
					}
					openCon = (HttpURLConnection) url.openConnection();
					setURLValues(openCon, header);
					result = openCon.getResponseCode();
				}
				break;
			case 401:
				// Cookies from the 401 response are kept before the caller is told Basic
				// authentication is needed.
				updateCookieValues(openCon);
				openCon.disconnect();
				throw new PortalURLException(PortalURLException.BASIC_REQUIRED);
			default:
				openCon.disconnect();
				// Only 0 (no parsable status) or 5xx marks the host in BadDomainCache, making
				// later requests fail at once; other 4xx codes fail without marking.
				if (result == 0 || result >= 500) {
					BadDomainCache.addBadDomain(url.getHost());
				}
				throw new PortalURLException(PortalURLException.UNKNOWN_CONNECTION_FAILURE);
			}
		}
		if (openCon != null) {
			updateCookieValues(openCon);
		}
		return openCon;
	}

	/**
	 * Plain request with no parameters or extra headers; any stored POST state is cleared first.
	 */
	public InputStream openStream() throws PortalURLException, IOException {
		URLConnection openCon = openConnection();
		if (openCon != null) {
			return openCon.getInputStream();
		}
		return null;
	}

	public Object getContent() throws PortalURLException, IOException {
		return openConnection().getContent();
	}

	public URL getRealURL() {
		return url;
	}

	public void setLanguages(String languages) {
		gLanguages = languages;

	}

	public Vector getCookies() {
		Vector cookies = new Vector();
		int firstSlash = 0;
		String url = toString();
		int start = 0;
		int end = 0;
		CookieEx tmpCookie = null;
		Enumeration enumeration = null;

		firstSlash = url.indexOf("/", 8);
		if (firstSlash == -1) {
			firstSlash = url.length();
		}
		url = url.substring(url.indexOf("//") + 2, firstSlash);
		Vector urlCookies = getUrlCookies(url);

		while (true) {
			if (urlCookies != null) {
				enumeration = urlCookies.elements();
				while (enumeration.hasMoreElements()) {
					tmpCookie = (CookieEx) enumeration.nextElement();
					if (tmpCookie.getExpires() <= 0
							|| !(System.currentTimeMillis() - tmpCookie.getExpires() > 0)) {
						cookies.addElement(tmpCookie);
					}
				}
			}

			start = url.indexOf(".");
			if (start == 0) {
				start = url.indexOf(".", 1);
			}
			if (start == -1) { // if no dot then you are done
				break;
			}
			end = url.length();
			url = url.substring(start, end);
			urlCookies = getUrlCookies(url);
		}
		return cookies;
	}

	/**
	 * Removes only the list stored under theURL's exact host; lists under parent domains such as
	 * .ex.com remain.
	 */
	public void removeURLCookies(PortalSession curSess, PortalURL theURL) {
		if (curSess == null || theURL == null) {
			return;
		}
		String domain = null;
		domain = theURL.getHost();
		if (domain == null) {
			return;
		}
		Hashtable sessionCookies = (Hashtable) curSess.getAttribute("SESSION_COOKIES");
		if (sessionCookies != null) {
			sessionCookies.remove(domain);
			return;
		}
		return;
	}

	/**
	 * Stores the cookie under its domain attribute, or under the request host if it has none. A
	 * domain is accepted only if it equals the responding host, or is a suffix on a dot boundary
	 * with a dot after its first character. Host a.ex.com accepts .ex.com or ex.com but rejects
	 * .com or x.com, and a rejected cookie is dropped.
	 */
	private void saveCookie(PortalSession curSess, URLConnection uc, CookieEx curCookie) {

		String domain = null;
		int firstSlash = 0;
		Enumeration enumeration = null;
		CookieEx tmpCookie = null;

		domain = curCookie.getDomain();

		if (domain == null) {
			domain = url.getHost();
		} else { // Checks to protect against phony domain values as per spec
			url.getHost();
			String host = uc.getURL().getHost().toLowerCase(Locale.ENGLISH);
			String dom = domain.toLowerCase(Locale.ENGLISH);
			boolean tailMatch = host.endsWith(dom) && (dom.startsWith(".") || host.endsWith("." + dom));
			if (!host.equals(dom) && !(tailMatch && dom.indexOf('.', 1) > 0)) {
				domain = null;
				return; // Out of here.
			}
		}
		if (curCookie.getExpires() != 0) {
			long l = curCookie.getExpires() - System.currentTimeMillis();
		}

		// A stored cookie with the same name and path, ignoring case, gets the new value, comment
		// and max age. Otherwise the cookie is appended, and a missing Vector or SESSION_COOKIES
		// table is created.
		Vector urlCookies = getUrlCookies(domain);
		if (urlCookies != null) {
			enumeration = urlCookies.elements();
			while (enumeration.hasMoreElements()) {
				tmpCookie = (CookieEx) enumeration.nextElement();
				if (curCookie.getName().equalsIgnoreCase(tmpCookie.getName())
						&& curCookie.getPath().equalsIgnoreCase(tmpCookie.getPath())) {
					tmpCookie.setValue(curCookie.getValue());
					tmpCookie.setComment(curCookie.getComment());
					tmpCookie.setMaxAge(curCookie.getMaxAge());
					return;
				}

			}
		}
		if (urlCookies != null) {
			urlCookies.addElement(curCookie);
		} else {
			urlCookies = new Vector();
			urlCookies.addElement(curCookie);
			Hashtable sessionCookies = (Hashtable) curSess.getAttribute("SESSION_COOKIES");
			if (sessionCookies == null) {
				sessionCookies = new Hashtable();
				curSess.setAttribute("SESSION_COOKIES", sessionCookies);
			}
			sessionCookies.put(domain, urlCookies);
		}
	}

	/**
	 * Returns the Vector held in the session itself, so adding to it changes the jar; null when
	 * the table or the domain entry is missing.
	 */
	private Vector getUrlCookies(String domain) {
		Hashtable sessionCookies = (Hashtable) currentSession.getAttribute("SESSION_COOKIES");
		if (sessionCookies != null) {
			Vector domainCookies = (Vector) sessionCookies.get(domain);
			if (domainCookies != null) {
				return domainCookies;
			}
		}
		return null;
	}

	private void addCookies(PortalSession curSess, URLConnection uc) {

		StringBuffer sbCookie = new StringBuffer();
		int start = 0;
		int end = 0;
		int dotPointer = 0;
		URL newURL = url;
		StringBuffer sb = null;
		CookieEx tmpCookie = null;
		Enumeration enumeration = null;
		boolean firstCookie = true;
		String url = newURL.getHost();

		Vector urlCookies = getUrlCookies(url);

		while (true) {
			if (urlCookies != null) {
				enumeration = urlCookies.elements();
				while (enumeration.hasMoreElements()) {
					tmpCookie = (CookieEx) enumeration.nextElement();
					if (tmpCookie.getExpires() > 0
							&& System.currentTimeMillis() - tmpCookie.getExpires() > 0) {
						continue;
					}
					sb = new StringBuffer();
					sb.append(tmpCookie.getName());
					sb.append("=");
					sb.append(tmpCookie.getValue());
					if (tmpCookie.getPath() != null
							&& uc.getURL().toString().indexOf(tmpCookie.getPath()) > 0) {
						if (firstCookie) {
							sbCookie.append(sb);
							firstCookie = false;
						} else {
							sbCookie.append("; ");
							sbCookie.append(sb);
						}
					}
				}
			}
			start = url.indexOf(".");
			if (start == 0) {
				start = url.indexOf(".", 1);
			}
			if (start == -1) { // if no dot then you are done
				break;
			}
			end = url.length();
			url = url.substring(start, end);
			urlCookies = getUrlCookies(url);
		}
		if (sbCookie != null && sbCookie.length() > 1) {
			uc.setRequestProperty("Cookie", sbCookie.toString());
		}

	}
}
