/*
 * Fetches an XML document from a configured URL and writes it into the gadget's output, optionally
 * through a cache. getData wraps getSectionData in the gadget tags. getSectionData expands the
 * parameters, checks the cache, opens a GET or POST connection and passes the stream to
 * getDataAndVerify, which parses the XML, writes it and stores it in the cache. The two cache
 * tables are static, so every instance shares them. getSectionData must set m_cacheKey before
 * getDataAndVerify reads it.
 */
package com.novell.nps.gadgets.xmlremote;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.xml.dom.DOMUtil;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class XMLRemoteGadget extends ShortcutableInstance {

    private ResourceBundle m_res = null;
    private static String DT = "XMLRemoteGadget";
    /**
     * Holds parsed documents under a key made of the URL plus the parameters. Entries are only
     * overwritten here, never removed.
     */
    private static Hashtable dataCache = new Hashtable();
    /**
     * Holds the time each entry was stored, as a millisecond string under the same key as
     * dataCache.
     */
    private static Hashtable timeCached = new Hashtable();
    private String m_cacheKey = null;
    XMLRemoteConfig config = null;
	static NPSMacroParser macroParser = new NPSMacroParser();


    public void init(String[] args) {
        m_res = ResourceBundle.getBundle(
                                "com.novell.nps.gadgets.xmlremote.XMLRemoteGadgetRes",
                                getLocale());
		config = new XMLRemoteConfig(this);
    }

    
    /**
     * Writes the code as an XML fragment. For example, 11 gives
     * <ERROR_MESSAGE><ERROR>11</ERROR></ERROR_MESSAGE>. Write failures are only logged.
     */
    public static void writeErrorMessage(int code, BufferedWriter writer)
    {
    	try {
	    	writer.write("<ERROR_MESSAGE>");
    		writer.write("<ERROR>" + code + "</ERROR>");
	    	writer.write("</ERROR_MESSAGE>");
	    } catch (Exception e) {
	    	Debug.log(DT + " - Exception", e);
	    }
    }    
    
    /**
     * Returns a new Properties in which every value has gone through the macro parser. A value
     * that is exactly "%username%" or "%password%" is first replaced by the stored credentials.
     * Null input returns null, which the caller treats as no parameters. Exceptions from
     * getUserInformation propagate to the caller.
     */
    public Properties parseParams(Properties p, HttpServletRequest c) 
    throws GadgetInstanceException {
    	Enumeration keys;
    	Properties newProps;
    	BasicCredentials creds = null; 
    	if (p == null) return null;
   		keys = p.keys();
   		String val;
   		newProps = new Properties();
   		while (keys.hasMoreElements()) {
   			String key = (String) keys.nextElement();
   			val = p.getProperty(key);
   			/*
   			 * %username% and %password% are replaced with the user's
   			 * stored credentials for the XML resource.
   			 */
   			if ((!val.equals("%username%")) && (!val.equals("%password%"))) {
   				val = NPSMacroParser.parseMacroString(val, this.getSession(), true);
   				newProps.setProperty(key, val);
   			} else {
   				// Credentials are looked up at most once per call, and only if a placeholder
   				// actually occurs.
   				if (creds == null) {
   	   				creds = getUserInformation(c, config.xmlResource, null);
   				}
   				if (val.equals("%username%")) val = creds.getUserName();
   				if (val.equals("%password%")) val = creds.getPassword();
				newProps.setProperty(key, NPSMacroParser.parseMacroString(val, this.getSession(), true));
   			}
    	}
    	return newProps;
	}

    public void getData(final HttpServletRequest client_request, 
    		final BufferedWriter client_writer, Document doc) {
		// in the gadget's own section (its class name), so the package's views match only its data
		try {
			writeGadgetXMLStartTag(client_writer);
			getSectionData(client_request, client_writer);
			writeGadgetXMLEndTag(client_writer);
		} catch (IOException e) {
			Debug.log(DT, e);
		}
    }

    void getSectionData(final HttpServletRequest client_request, final BufferedWriter client_writer) {
		Debug.log("XMLRemote", "Starting XMLRemoteGadget");
		try { 
			// A failure here is only logged, so the fetch still goes ahead.
			setUserInformation(client_request, null, null);
		} catch (Exception e) {
			Debug.log("XMLRemote", "Failed to setup credentials");
		}
		InputStream xmlStream = null;
		Properties nps5Credentials = null;
		// Covers the case where init has not run yet.
		if (config == null)		
			config = new XMLRemoteConfig(this);
		// A missing URL is reported as error 11 and nothing is fetched.
		if (config.xmlResource == null) {
			writeErrorMessage(11, client_writer);
			return;
		}
		try {
			nps5Credentials = parseParams(config.xmlParams, client_request);
		} catch (Exception e) {
			// Any failure while building the parameters, such as missing credentials, is answered
			// with the credentials prompt.
			displayGetCredentials(client_writer, m_res
					.getString("Please_Enter_Username"), config.xmlResource, false, false);
			return;
		}
		// Because the key includes the expanded parameters, different credentials get separate
		// cache entries. For example, the URL followed by "{user=x}".
		m_cacheKey = config.xmlResource + (nps5Credentials == null ? "" : nps5Credentials.toString());
		Document theDoc = null;
		if (config.cache) {
			if ((theDoc = (Document) dataCache.get(m_cacheKey)) != null) {
				try {
					// With a cacheAge of 60000, an entry stored at time t is served until t+59999
					// ms. A missing or unparsable time falls through to a fresh fetch.
					long cacheTimeVal = Long.parseLong((String) timeCached.get(m_cacheKey));
					long currentTime = System.currentTimeMillis();
					long diff = (currentTime - cacheTimeVal);
					if (diff < config.cacheAge) {
						Debug.log(Debug.LOG_LOW, DT, "Found Cached: " + config.xmlResource);
						writeOutDOM(theDoc, client_writer);
						return;
					}
				} catch (Exception e) {
					Debug.log(DT, e);
				}
				/*
				 * either we had a problem getting the time info or it wasn't
				 * fresh enough. So continue to get fresh copy
				 */
			}
		}
		HttpURLConnection nps5Connection = null;
		try {
			PortalURL myURL = new PortalURL(getSession(), config.xmlResource);
			if (config.doPost) {
				nps5Connection = (HttpURLConnection) myURL
						.openPost(nps5Credentials);
			} else {
				nps5Connection = (HttpURLConnection) myURL
						.openGet(nps5Credentials);
			}
			xmlStream = nps5Connection.getInputStream();
		} catch (IOException dirConnectErr) {
			// Releases the connection before reporting error 11.
			if (nps5Connection != null) nps5Connection.disconnect();
			writeErrorMessage(11, client_writer);
			return;
		}
		// The stream is closed inside getDataAndVerify, and the connection is disconnected
		// afterwards.
		getDataAndVerify(xmlStream, client_writer);
		nps5Connection.disconnect();
		return;
    }



    public void getStylesheetAndResourceSets(
            final HttpServletRequest client_request,
            final StylesheetSetMap client_stylesheets,
            final ResourceSetMap client_resources) {

        // Registers the stylesheet only when XSLT_STYLESHEET is configured.
        if (config.styleSheetURL != null) {
            StylesheetSet ss = new StylesheetSet("com.novell.nps.gadgets." +
                    "xmlremote.XMLRemoteGadget");
            ss.add(config.styleSheetURL);
            client_stylesheets.put(ss);        
        }        
        return;
    }
    
	public void configureComplete(ConfigData data) {
		super.configureComplete(data);
		// Rebuilds the settings so that new values take effect for later requests.
		config = new XMLRemoteConfig(this);
	}

	public void getDataAndVerify(InputStream xmlStream, BufferedWriter client_writer) {
		try {
			XMLParser parser = new SAXParserImpl();		
			Document theDoc = parser.parse(xmlStream);
			// Parser errors are only logged. The document is still written out.
			Enumeration errorList = parser.getErrorMsgs().elements();
			if (errorList != null) {
				while (errorList.hasMoreElements()) {
					String msg = (String) errorList.nextElement();
					Debug.log(Debug.LOG_HIGH, DT, "Error List: " + msg);
				}
			}
			writeOutDOM(theDoc, client_writer);
			if (config.cache) {
				// Falls back to the bare URL when no key was set, which happens when this method
				// is called outside getSectionData.
				String key = (m_cacheKey != null) ? m_cacheKey : config.xmlResource;
				dataCache.put(key, theDoc);
				timeCached.put(key, String.valueOf(System.currentTimeMillis()));
				Debug.log(Debug.LOG_LOW, DT, "Cached: " + config.xmlResource);
			}
		} catch (Exception e) {
			// Any failure skips caching. The finally block still closes the stream.
			Debug.log(DT, e);
			return;
		} finally {
			try {
				if (xmlStream != null) xmlStream.close();
			} catch (IOException ioe) {
				Debug.log(DT, ioe);
			}
		}		
	}
    
    private void writeOutDOM(Document doc, BufferedWriter client_writer) {
    	try {
			/*wraps the document in the configured root tag, if any*/
			String docroot;
			// ROOTTAG is read on every write rather than taken from the config object.
			if ((docroot = getConfigSetting("ROOTTAG")) != null)
				XmlUtil.writeStartTag(docroot, client_writer);
			DOMUtil.stripWhitespace(doc);
			DOMUtil.printDocumentWithFormat(client_writer, doc);
			if (docroot != null)
				XmlUtil.writeEndTag(docroot, client_writer);
		} catch (Exception e) {
			Debug.log(DT, e);
		}
    }    
}
