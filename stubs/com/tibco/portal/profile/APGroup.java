// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.profile.APGroup): a plain in-memory host, called members only.
package com.tibco.portal.profile;

import com.tibco.portal.APJndiRepositoryObject;

public class APGroup extends APJndiRepositoryObject {
}
