// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.category.APCategoryEngine): a plain in-memory host, called members only.
package com.tibco.portal.category;

import com.tibco.portal.APJndiRepositoryObject;

public class APCategoryEngine {
    public static APCategory getCategoryByID(String id) {
        return (APCategory) APJndiRepositoryObject.byID(APCategory.class, id);
    }
}
