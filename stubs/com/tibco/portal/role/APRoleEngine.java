// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.role.APRoleEngine): a plain in-memory host, called members only.
package com.tibco.portal.role;

import com.tibco.portal.APJndiRepositoryObject;

public class APRoleEngine {
    public static APRole getRole(String name) throws APRoleNotFoundException {
        APRole r = (APRole) APJndiRepositoryObject.byName(APRole.class, name);
        if (r == null) throw new APRoleNotFoundException(name);
        return r;
    }
}
