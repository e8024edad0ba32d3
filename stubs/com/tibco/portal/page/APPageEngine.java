// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.page.APPageEngine): a plain in-memory host, called members only.
package com.tibco.portal.page;

import com.tibco.portal.APJndiRepositoryObject;

public class APPageEngine {
    public static APPage getPage(String name) throws APPageNotFoundException {
        APPage p = (APPage) APJndiRepositoryObject.byName(APPage.class, name);
        if (p == null) throw new APPageNotFoundException(name);
        return p;
    }
}
