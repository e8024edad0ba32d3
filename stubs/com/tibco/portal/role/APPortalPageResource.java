// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.role.APPortalPageResource): a plain in-memory host, called members only.
package com.tibco.portal.role;

import com.tibco.portal.profile.APSubscription;

public class APPortalPageResource {
    private String pageID;

    public void setPortalPageID(String pageID) { this.pageID = pageID; }
    public APSubscription addSubscription(String categoryID) { return new APSubscription(categoryID); }
}
