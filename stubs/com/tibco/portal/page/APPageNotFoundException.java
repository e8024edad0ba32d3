// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.page.APPageNotFoundException): a plain in-memory host, called members only.
package com.tibco.portal.page;

public class APPageNotFoundException extends Exception {
    public APPageNotFoundException(String s) { super(s); }
}
