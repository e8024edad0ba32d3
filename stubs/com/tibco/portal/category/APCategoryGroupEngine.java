// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.category.APCategoryGroupEngine): a plain in-memory host, called members only.
package com.tibco.portal.category;

import com.tibco.portal.APJndiRepositoryObject;

public class APCategoryGroupEngine {
    private static final APCategoryGroup root = new APCategoryGroup();

    public static APCategoryGroup getCategoryGroup(String name) throws APCategoryGroupNotFoundException {
        APCategoryGroup g = (APCategoryGroup) APJndiRepositoryObject.byName(APCategoryGroup.class, name);
        if (g == null) throw new APCategoryGroupNotFoundException(name);
        return g;
    }

    public static APCategoryGroup getRootCategoryGroup() { return root; }
}
