// Stand-in for the admin console's DisplayIconSnapin (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

import javax.swing.Icon;

public interface DisplayIconSnapin extends Snapin {
    Icon getDisplayIcon(ObjectEntry entry);

    Icon getDisplayIcon(String namespace, String objectType);

    boolean doesIconChangePerEntry(ObjectType type);
}
