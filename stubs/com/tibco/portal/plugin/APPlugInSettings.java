// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInSettings): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import com.tibco.portal.APJndiRepositoryObject;

public class APPlugInSettings extends APJndiRepositoryObject {
    public void setPlugInName(String className) { setExtraProperty("class", className); }
}
