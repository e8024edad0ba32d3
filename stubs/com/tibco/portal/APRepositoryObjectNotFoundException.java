// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APRepositoryObjectNotFoundException): a plain in-memory host, called members only.
package com.tibco.portal;

public class APRepositoryObjectNotFoundException extends Exception {
    public APRepositoryObjectNotFoundException(String s) { super(s); }
}
