// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.transformation.APMethodNotSupportedException): a plain in-memory host, called members only.
package com.tibco.portal.transformation;

public class APMethodNotSupportedException extends Exception {
    public APMethodNotSupportedException(String s) { super(s); }
}
