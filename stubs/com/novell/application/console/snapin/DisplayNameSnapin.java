// Stand-in for the admin console's DisplayNameSnapin (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

public interface DisplayNameSnapin extends Snapin {
    String getDisplayName(String namespaceName, String objectTypeName);

    String getDisplayName(ObjectEntry entry);
}
