// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.role.APRoleNotFoundException): a plain in-memory host, called members only.
package com.tibco.portal.role;

public class APRoleNotFoundException extends Exception {
    public APRoleNotFoundException(String s) { super(s); }
}
