// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.category.APCategory): a plain in-memory host, called members only.
package com.tibco.portal.category;

import com.tibco.portal.APJndiRepositoryObject;
import com.tibco.portal.transformation.APTransformation;

public class APCategory extends APJndiRepositoryObject {
    private String groupID;
    private String title;
    private APTransformation transformation = new APTransformation();

    public static String getPortalOutputName() { return "Portal"; }
    public String getCategoryGroupID() { return groupID; }
    public void setCategoryGroupID(String groupID) { this.groupID = groupID; }
    public void setTitle(String title) { this.title = title; }
    public void setIsPersonalized(boolean b) { }
    public void setAlertHistoryEnabled(boolean b) { }
    public void setAllowSyndication(boolean b) { }
    public void setRefreshInterval(int seconds) { }
    public APTransformation getTransformation() { return transformation; }
}
