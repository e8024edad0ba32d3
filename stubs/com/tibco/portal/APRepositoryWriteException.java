// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.APRepositoryWriteException): a plain in-memory host, called members only.
package com.tibco.portal;

public class APRepositoryWriteException extends Exception {
    public APRepositoryWriteException(String s) { super(s); }
}
