package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle_ja</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle_ja extends ListResourceBundle {

	/**
	 * Same keys as the base bundle. The {0} placeholders sit between escaped characters and must
	 * be kept unescaped, because the panel substitutes paths into them.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "IIS Web\u30B5\u30FC\u30D0\u306E\u8A2D\u5B9A" },
		{ "WebServerIISPanel_description", "Web\u30B5\u30FC\u30D0\u306E\u60C5\u5831\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044:\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "Web\u30B5\u30FC\u30D0\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\u3078\u306E\u30D1\u30B9:" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "Web\u30B5\u30FC\u30D0\u306E\u30D0\u30A4\u30CA\u30EA\u30D5\u30A1\u30A4\u30EB\u3078\u306E\u30D1\u30B9:" },
		{ "SF_CONF_PATH_EXAMPLE", "(\u4F8B: {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "\u767A\u884C\u7528\u306E\u5225\u540D:" },

		{ "S_ERROR_NO_ALIAS_TITLE", "\u30A8\u30E9\u30FC" },

		{ "S_ERROR_NO_ALIAS", "\u30DD\u30FC\u30BF\u30EB\u306E\u5225\u540D\u3092\u6307\u5B9A\u3059\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002" },

		{ "S_ERROR_NO_WRITE_TITLE", "\u30A8\u30E9\u30FC" },

		{ "SF_ERROR_NO_WRITE", "\u300C{0}\u300D\u306B\u66F8\u304D\u8FBC\u3081\u307E\u305B\u3093\u3002" },

		{ "S_ERROR_FNF_TITLE", "\u30A8\u30E9\u30FC" },

		{ "SF_ERROR_FNF", "\u300C{0}\u300D\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\u3002" },

		{ "S_OK", "OK" },


	};
	/******************************************************************************************************
	 * Return an array of message ids and their text.
	 * 
	 * @return the associated string table.
	 *****************************************************************************************************/

	public Object[][] getContents() {

		// Returns the shared static table without copying it.
		return contents;
	}
}
