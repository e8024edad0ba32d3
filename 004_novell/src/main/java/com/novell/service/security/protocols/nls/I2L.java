/*
 * Loads the LF resource bundle once, when the class is initialized. If the default-locale lookup
 * throws anything, it retries with English. All string and object lookups are served from that one
 * shared bundle.
 */
package com.novell.service.security.protocols.nls;

import java.util.Locale;
import java.util.ResourceBundle;

public class I2L {

    static final ResourceBundle res = getBundle();

    private static final ResourceBundle getBundle() {
	ResourceBundle res;

	try {
	   res = java.util.ResourceBundle.getBundle("com.novell.service.security.protocols.nls.LF");
	} catch (Throwable th) {
           res = java.util.ResourceBundle.getBundle("com.novell.service.security.protocols.nls.LF", Locale.ENGLISH);
	}

	return(res);
    }

    public static String getString(String key) {
        return(res.getString(key));
    }

    public static Object getObject(String key) {
	return(res.getObject(key));
    }

}
