// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.plugin.APPlugInSettingsEngine): a plain in-memory host, called members only.
package com.tibco.portal.plugin;

import com.tibco.portal.APJndiRepositoryObject;

public class APPlugInSettingsEngine {
    public static APPlugInSettings getSettings(String name) {
        return (APPlugInSettings) APJndiRepositoryObject.byName(APPlugInSettings.class, name);
    }
}
