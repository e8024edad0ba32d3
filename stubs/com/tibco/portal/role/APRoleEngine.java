// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.role.APRoleEngine): a plain in-memory host, called members only.
package com.tibco.portal.role;

import com.tibco.portal.APJndiRepositoryObject;

public class APRoleEngine {
    /** A role of the repository; the host's own role "Authenticated Users", which every logged-in user holds, is always there. */
    public static APRole getRole(String name) throws APRoleNotFoundException {
        APRole r = (APRole) APJndiRepositoryObject.byName(APRole.class, name);
        if (r == null && name.equals("Authenticated Users")) {
            r = new APRole();
            r.setName(name);
            try { r.save(); } catch (Exception e) { throw new IllegalStateException(e); }
        }
        if (r == null) throw new APRoleNotFoundException(name);
        return r;
    }
}
