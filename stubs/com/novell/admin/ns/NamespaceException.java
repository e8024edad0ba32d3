// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.NamespaceException).
package com.novell.admin.ns;

public class NamespaceException extends Exception {
    public NamespaceException(String message) {
        super(message);
    }
}
