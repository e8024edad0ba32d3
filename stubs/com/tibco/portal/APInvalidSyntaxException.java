// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APInvalidSyntaxException): a plain in-memory host, called members only.
package com.tibco.portal;

public class APInvalidSyntaxException extends Exception {
    public APInvalidSyntaxException(String s) { super(s); }
}
