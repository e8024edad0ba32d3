/*
 * Reads the gadget's remote-XML settings once, at construction, into package-visible fields. These
 * cover the URL, the stylesheet, the request parameters, the HTTP method and the caching switch
 * and lifetime.
 */
package com.novell.nps.gadgets.xmlremote;

import com.novell.nps.debug.Debug;

import java.util.Properties;

public class XMLRemoteConfig {
	String xmlResource;
	String styleSheetURL;
	Properties xmlParams;
	boolean usesSecretStore;
	boolean doPost = false;
	boolean cache = false;
	/**
	 * Cache lifetime in milliseconds. It is overwritten only when Cache is "true".
	 */
	long cacheAge = 60 * 1000;
	
	public XMLRemoteConfig(XMLRemoteGadget parent) {
		Debug.log("XMLRemote", "Starting XMLRemoteGadget");
		xmlResource = parent.getConfigSetting("XMLURL");
		styleSheetURL = parent.getConfigSetting("XSLT_STYLESHEET");
		String[] params = parent.getConfigSettings("PARAMS");
		if (params != null)
			xmlParams = arrayToProps(params);
		String dopostStr = parent.getConfigSetting("DOPOST");
		String cacheStr;
		if ((dopostStr != null) && (dopostStr.equals("true")))
			doPost = true;
		cacheStr = parent.getConfigSetting("Cache");
		if ((cacheStr != null) && (cacheStr.equals("true"))) {
			cache = true;
			// Seconds become milliseconds. For example, the default "60" gives 60000. A
			// non-numeric value makes Long.parseLong throw out of the constructor.
			cacheAge = Long.parseLong(parent.getConfigSetting("TimeInSeconds",
					"60"))*1000;
		}
	}

	/**
	 * Splits each "key=value" entry at its first '='. For example, "user=%username%" gives key
	 * "user" and value "%username%". An entry without '=' becomes its own key with an empty value,
	 * and a repeated key keeps the last value.
	 */
	public Properties arrayToProps(String[] a) {
		if (a == null)
			return null;
		Properties p = new Properties();
		for (int i = 0; i < a.length; i++) {
			String key = a[i];
			String value = "";
			int pos = key.indexOf("=");
			if ((pos != -1) && (pos < key.length())) {
				key = a[i].substring(0, pos);
				value = a[i].substring(pos + 1);
			}
			p.setProperty(key, value);
		}
		return p;
	}
}
