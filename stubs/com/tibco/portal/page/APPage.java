// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.page.APPage): a plain in-memory host, called members only.
package com.tibco.portal.page;

import com.tibco.portal.APJndiRepositoryObject;

public class APPage extends APJndiRepositoryObject {
    public void setLayout(String layout) { setExtraProperty("layout", layout); }
    public void setContainer(int pane, String container) { setExtraProperty("container" + pane, container); }
}
