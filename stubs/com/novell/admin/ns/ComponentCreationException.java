// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.ComponentCreationException): a value that its syntax refuses.
package com.novell.admin.ns;

public class ComponentCreationException extends Exception {
    public ComponentCreationException(String message) {
        super(message);
    }
}
