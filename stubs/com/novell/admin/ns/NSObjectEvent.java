// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.NSObjectEvent): a console event about one directory object.
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinEvent;

public class NSObjectEvent extends SnapinEvent {
    private final ObjectEntry entry;

    public NSObjectEvent(String event, ObjectEntry entry) {
        super(event);
        this.entry = entry;
    }

    public ObjectEntry getObjectEntry() {
        return entry;
    }
}
