// Stand-in for the admin console's AttributeHandler (com.novell.admin.common.snapins): a page names the attributes it edits.
package com.novell.admin.common.snapins;

public interface AttributeHandler {
    String[] getHandledAttributeNames();
}
