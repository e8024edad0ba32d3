// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.profile.APSubscription): a plain in-memory host, called members only.
package com.tibco.portal.profile;

import com.tibco.portal.APJndiRepositoryObject;
import com.tibco.portal.category.APCategory;
import com.tibco.portal.category.APCategoryEngine;

/** A category placed on a page; kept in the repository as soon as it is made. */
public class APSubscription extends APJndiRepositoryObject {
    private final String categoryID;

    public APSubscription(String categoryID) {
        this.categoryID = categoryID;
        setName(getID());
        try { save(); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public APCategory getCategory() { return APCategoryEngine.getCategoryByID(categoryID); }
    public void setPageID(String pageID) { setExtraProperty("page", pageID); }
    public void setPaneID(int pane) { setExtraProperty("pane", String.valueOf(pane)); }
    public void setPosition(int position) { setExtraProperty("position", String.valueOf(position)); }
}
