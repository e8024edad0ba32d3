// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.role.APRole): a plain in-memory host, called members only.
package com.tibco.portal.role;

import com.tibco.portal.APJndiRepositoryObject;

public class APRole extends APJndiRepositoryObject {
    public APPortalPageResource addResource() { return new APPortalPageResource(); }
}
