/*
 * Builds the NetStorage gadget's XML answer by logging the portal user into a NetStorage server
 * and passing on its session cookie. getData reads the server address and height from the gadget
 * config, stores Basic credentials for that host in the session, and opens the login URL through
 * PortalURL. On success it writes a FILELIST element holding the gadget id, server, height and
 * session value. On failure it writes either a credential prompt or a FileError element.
 * convertParam and byteToHex percent-encode values for URLs, and addCookies keeps cookies along
 * with a shortened domain.
 */
package com.novell.nps.gadgets.netstorage;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.serviceProviders.web.PortalURLException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * NetStorage gadget.
 * Displays the users filesystem for the portal.
 *
 */
public class NetStorage extends BaseSSGadgetInstance
{
	/**
	 * Set only by addCookies, which stores the given Vector itself rather than a copy.
	 */
	private Vector 					urlCookies = null;
	/**
	 * Holds the domain from its second-to-last dot onward, or the whole domain if it has fewer
	 * than two dots.
	 */
	private String					urlDomain = null;
	private static final String 	CREDENTIAL_TAG = new String("MyCredentials");
	ResourceBundle                  messages = null;
	/**
	 * Guards the lazy load of messages, so concurrent getData calls load the bundle once.
	 */
	Object                          syncLock = new Object();
	
	/**
	 *  Converts a byte to a two character hex string
	 */
	
	public static String byteToHex(byte b)
	{
	  // Returns hex String representation of byte b
	  char hexDigit[] = {'0', '1', '2', '3', '4', '5', '6', '7',
						 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	  // Masking with 0x0f after the shift keeps a negative byte in range. For example, (byte)0xC3
	  // is -61, -61 >> 4 is -4, and -4 & 0x0f is 12, so the result is "C3".
	  char[] array = {hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f]};
	  return new String(array);
	}

	/**
	 *  Function to convert string parameter to url parameter.
	 */
	public static String convertParam(String value)
	{
	  try
	  {
		  // The string is encoded as UTF-8 bytes first, so each non-ASCII character becomes
		  // several escaped bytes.
		  byte[] utfBytes = value.getBytes("UTF8");
		  int ch = 0;
		  CharArrayWriter charArrayWriter = new CharArrayWriter();
		  if(value != null)
		  {
			 for (int i = 0; i < utfBytes.length; i++)
			 {
			    byte c = utfBytes[i];
			    switch (c)
				    {
					    case ' ': 
					    	charArrayWriter.write("%20"); 
					    	break;
					    case '=':  
					    	charArrayWriter.write("%3D"); 
					    	break;
					    case '?':  
					    	charArrayWriter.write("%3F"); 
					    	break;
					    case '&':  
					    	charArrayWriter.write("%26"); 
					    	break;
					    case '%':
					    	charArrayWriter.write("%25");
					    	break;
					    case '#':
					    	charArrayWriter.write("%23");
					    	break;
					    case '+':
					    	charArrayWriter.write("%2B");
					    	break;
					    case ':':
					    	charArrayWriter.write("%3A"); 
					    	break;
					    default:   
				    		// Bytes of non-ASCII characters are negative in Java, so they also
				    		// take this branch. For example, é is 0xC3 0xA9 in UTF-8 and is
				    		// written as %C3%A9, and a newline is written as %0A.
				    		if (c < 0x20)
						    {
						    	charArrayWriter.write('%' + byteToHex(c));
						    }
						    else 
						    {
							    charArrayWriter.write(c);
						    }
				    }
		  		}
		  }
		  	String ret = charArrayWriter.toString();
		  	charArrayWriter.flush();
		  	charArrayWriter.close();
		  	return ret;
	  	} catch (IOException ex) {
	  		return null;
	  	}
	}
	/**
	 * Stores the cookies sent by the URL and keeps the domain from its
	 * second to last '.' on.
	 * 
	 */

	public void addCookies(Vector cookies, String domain) 
	{
		urlCookies = cookies;
		int pos = 0;
		int numSep = 0;
		
		// Scans from the end and stops at the second dot. For "a.b.example.com", pos stops before
		// "example", giving ".example.com".
		for (pos = (domain.length() - 1); pos >= 0; pos--) 
		{
			char cc = domain.charAt(pos);
			if (cc == '.') 
			{
				numSep++;
				if (numSep == 2)
					break;
			}
		}
		// If the loop finds fewer than two dots, it ends with pos at -1, so the full domain is
		// kept.
		if (pos >= 0) 
			urlDomain = domain.substring(pos);
		else 
			urlDomain = domain;

	}
	/** 
	 * Writes the NetStorage session information to the HttpServletResponse writer.
	 */
	
	public void getData(HttpServletRequest request, BufferedWriter out, Document theCustomizationData) throws GadgetInstanceException 
	{
		HttpURLConnection openCon = null;
		String sStyle = null;
		PortalURL thePortalURL = null;
		BufferedReader in = null;
		String unParsedURL = null;
		LDAPCredentials theCreds = AuthenticationManager.getCurrentCredentials(session);
		unParsedURL  = getConfigSetting("WEBSERVER", "http://localhost");
		String height = getConfigSetting("HEIGHT", "500");
		String theURL = unParsedURL;
		
		synchronized (syncLock)
		{
			// The bundle uses the locale of the first request that reaches this point, and later
			// requests reuse it.
			if (messages == null) 
			{
				messages = ResourceBundle.getBundle("com.novell.nps.gadgets.netstorage.NetStorage", request.getLocale());
			}
		}

		try
		{
			setUserInformation(request, null, null);
		}catch(Exception ex){
		}
		try 
		{
			String key = "oneNet/xtier-login";
			if (!theURL.endsWith("/"))
				theURL = theURL + "/";
			theURL += key;
			thePortalURL = new PortalURL(getSession(), theURL);
			BasicCredentials theCred = new BasicCredentials(theCreds.getUserName(), theCreds.getPassword());
			BasicCredentials crendata = null;
			{
				try{
					// Basic credentials already stored for this host win over the portal user's
					// LDAP name and password. If the lookup throws, the LDAP pair is stored
					// instead.
					crendata = (BasicCredentials)AuthenticationManager.getCredentials(session, "Basic", thePortalURL.getHost(), null);
					if (crendata == null)
						AuthenticationManager.setCredentials(getSession(), "Basic", thePortalURL.getHost(), theCred);
					else
						AuthenticationManager.setCredentials(getSession(), "Basic", thePortalURL.getHost(), crendata);
				}catch(Exception ex){
					AuthenticationManager.setCredentials(getSession(), "Basic", thePortalURL.getHost(), theCred);
				}
			}
			openCon = (HttpURLConnection) thePortalURL.openConnection();
			in = new BufferedReader(new InputStreamReader(openCon.getInputStream(), "UTF-8"));

		} 
		catch (PortalURLException ex) 
		{
			try
			{
				// Retries once with the same URL, now that credentials are set. A second failure
				// is reported, not retried.
				thePortalURL = new PortalURL(getSession(), theURL);
				openCon = (HttpURLConnection) thePortalURL.openConnection();
				in = new BufferedReader(new InputStreamReader(openCon.getInputStream(), "UTF-8"));
			}catch(PortalURLException pEx){
				// The server asked for Basic auth, so the user is shown a login prompt instead of
				// an error.
				if (pEx.getMessage().equals(PortalURLException.BASIC_REQUIRED))
				{
					displayGetCredentials(out, messages.getString("login"), thePortalURL.getHost(), true, false );
					return;
				}
				try {
					Debug.log("NetStorage getData: PortalURLException");
					out.write("<FileError><Error>NetStorage getData:PortalURLException <br/>URL = " + theURL + "<br/>" + ex.getLocalizedMessage() + "</Error></FileError>");
				} 
				catch (Exception e) { }
				return;
			}catch(java.io.IOException e) {
				try {
					Debug.log("NetStorage getData: IOException");
					out.write("<FileError><Error>NetStorage getData: IOException<br/>URL = " + theURL + "<br/>" + e.getLocalizedMessage() + "</Error></FileError>");
				} 
				catch (Exception e1) { }
				return;
			}
		} 
		catch (IOException ex) 
		{
			// walk the response header keys
			for (int i = 0; true; i++)
			{
				String headName=null;
				try 
				{
					// If openCon is still null, the call throws and is caught, headName stays
					// null, and the loop ends at once.
					headName = openCon.getHeaderFieldKey(i);
				}catch(Exception e) {}
				if (headName == null)
					break;
			}
			Debug.log("NetStorage getData: IOException ");
			if (openCon != null)
			{
				try 
				{
					Debug.log("NetStorage getData: theCon != null");
					int code = openCon.getResponseCode();
					// A 401 status means the stored credentials were rejected, so the login prompt
					// is shown again.
					if (code == 401)
					{
						displayGetCredentials(out, messages.getString("login"), thePortalURL.getHost(), true, false );
						return;
					}
				} catch (Exception e2)
				{
					try 
					{
						out.write("<FileError><Error>NetStorage getData: " + messages.getString("msgNoResponse") + "<BR/>" + e2.getLocalizedMessage()+ "</Error></FileError>");
					} 
					catch (Exception e) { }
				}
			}
			else
			{
				try 
				{
					out.write("<FileError><Error>NetStorage getData: IOException<br/>URL = " + theURL + "<br/>" + ex.getLocalizedMessage() + "</Error></FileError>");
				} 
				catch (Exception e) { }
			}
			return;
		}
		catch (Exception e) 
		{
			for (int i = 0; true; i++)
			{
				String headName = null;
				try 
				{
					headName = openCon.getHeaderFieldKey(i);
				}catch(Exception e1){}
				if (headName == null)
					break;
			}
			// Any other failure also falls back to the login prompt, using thePortalURL's host.
			displayGetCredentials(out, messages.getString("login"), thePortalURL.getHost(), true, false );
			return;
		}
		
		try 
		{
			String endTag = "</FILELIST>";
			// Reached only after a connection opened without error, so openCon and thePortalURL
			// are set here.
			out.write("<FILELIST>");
			out.write("<GADGETID>" + getGadgetInstanceID() + "</GADGETID>");
			out.write("<WEBSERVER>" + unParsedURL + "</WEBSERVER>");
			out.write("<HEIGHT>" + height + "</HEIGHT>");
			// The raw Set-Cookie header is kept as a fallback in case PortalURL's cookie list has
			// no session cookie.
			sStyle = openCon.getHeaderField("Set-Cookie");
			Vector c = thePortalURL.getCookies();
			for (int i = 0; i < c.size(); i++)
			{
				Cookie theCookie = (Cookie) c.elementAt(i);
				if (theCookie.getName().equals("novellsession1"))
				{
					out.write("<SESSION>" + theCookie.getValue() + "</SESSION>");
					// Clearing sStyle stops the header parse below from writing a second SESSION
					// element.
					sStyle = null;
				}
			}
			if (sStyle != null)
			{
				String inString = sStyle;
				int sessionStart = inString.indexOf("novellsession1=");
				if (sessionStart != -1)
				{
					int sessionEnd = inString.indexOf(";", sessionStart);
					if (sessionEnd != -1)
					{
						// 15 is the length of "novellsession1=". For example, "novellsession1=abc;
						// path=/" yields "abc", and a header with no ';' yields the rest of the
						// string.
						out.write("<SESSION>" + inString.substring(sessionStart + 15, sessionEnd) + "</SESSION>");
					}else{
						out.write("<SESSION>" + inString.substring(sessionStart + 15) + "</SESSION>");
					}
				}
			}
			out.write(endTag);
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace(System.out);
			Debug.log(ex.getLocalizedMessage());
		}
		finally
		{
			// Runs only when the output step was reached; the early returns above leave the
			// connection as it is.
			if (in != null)
			{
				try
				{
					in.close();
				}catch(IOException e) { }
			}
			if (openCon != null)
				openCon.disconnect();
		}
	}


}
