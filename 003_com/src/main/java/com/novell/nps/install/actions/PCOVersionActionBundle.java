/*
 * Holds the English base strings for PCOVersionAction. ResourceBundle falls back to it when no
 * locale variant matches or a variant lacks a key, and getContents returns the same static array
 * every time.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle extends ListResourceBundle {
public Object[][] getContents() {
	return contents;
}

static final Object[][] contents = {
    {"PCOVersionAction_title", "Set version for Portal Config Object"},
    {"PCOVersionAction_description", "Setting version for Portal Config Object..."},
	{"S_PREINSTALL_SUMMARY", "Set the version for Portal Configuration Object " +
							 "in the Directory."},
	{"S_POSTINSTALL_SUMMARY", "Set the version for Portal Configuration Object " +
							 "in the Directory."}	 
};

}
