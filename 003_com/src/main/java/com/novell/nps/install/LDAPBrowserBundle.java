/*
 * Supplies the English label strings LDAPBrowser looks up, keyed by its public S_ constants, plus
 * an empty title entry.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents =
	{
		{ "LDAPBrowser_title", "", },
		{ LDAPBrowser.S_REFRESH, "Refresh", },
		{ LDAPBrowser.S_OK, "Ok", },
		{ LDAPBrowser.S_CANCEL, "Cancel", },
		{ LDAPBrowser.S_LABEL_CONTEXT, "Context:", },
		{ LDAPBrowser.S_UP, "Up", },
	};
}
