// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.category.APCategoryGroup): a plain in-memory host, called members only.
package com.tibco.portal.category;

import com.tibco.portal.APJndiRepositoryObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class APCategoryGroup extends APJndiRepositoryObject {
    private String parentID;

    public void setParentGroupID(String parentID) { this.parentID = parentID; }

    /** The categories right in this group. */
    public Iterator getCategories() {
        List l = new ArrayList();
        for (Object c : all(APCategory.class)) if (getID().equals(((APCategory) c).getCategoryGroupID())) l.add(c);
        return l.iterator();
    }

    /** The categories of this group and of the groups beneath it; the root group holds them all. */
    public Iterator getAllChildCategories() {
        List l = new ArrayList();
        for (Object c : all(APCategory.class)) if (within(((APCategory) c).getCategoryGroupID())) l.add(c);
        return l.iterator();
    }

    private boolean within(String groupID) {
        for (APCategoryGroup g = (APCategoryGroup) byID(APCategoryGroup.class, groupID); ; g = (APCategoryGroup) byID(APCategoryGroup.class, g.parentID)) {
            if (this == APCategoryGroupEngine.getRootCategoryGroup() || (g != null && g.getID().equals(getID()))) return true;
            if (g == null) return false;
        }
    }
}
