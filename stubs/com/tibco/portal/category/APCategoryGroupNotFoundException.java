// Stand-in for the other vendor's portal plug-in API (com.tibco.portal.category.APCategoryGroupNotFoundException): a plain in-memory host, called members only.
package com.tibco.portal.category;

public class APCategoryGroupNotFoundException extends Exception {
    public APCategoryGroupNotFoundException(String s) { super(s); }
}
