// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.profile.APUser): a plain in-memory host, called members only.
package com.tibco.portal.profile;

import com.tibco.portal.APJndiRepositoryObject;
import com.tibco.portal.APRepositoryObjectNotFoundException;

/**
 * In this stub, secure properties are stored as ordinary extra properties under the same keys, so
 * getExtraProperty also reads them.
 */
public class APUser extends APJndiRepositoryObject {
    public static APUser getUser(String name) throws APRepositoryObjectNotFoundException {
        APUser u = (APUser) byName(APUser.class, name);
        if (u == null) throw new APRepositoryObjectNotFoundException(name);
        return u;
    }

    public void setPassword(String password) { setExtraProperty("password", password); }
    public String getExtraSecureProperty(String key) { return getExtraProperty(key); }
    public void setExtraSecureProperty(String key, String value) { setExtraProperty(key, value); }

    public APSubscription getSubscription(String id) {
        return (APSubscription) byID(APSubscription.class, id);
    }
}
