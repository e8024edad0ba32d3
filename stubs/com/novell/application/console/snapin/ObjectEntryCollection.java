// Stand-in for the admin console's ObjectEntryCollection (com.novell.application.console.snapin): the selected objects.
package com.novell.application.console.snapin;

import java.util.Arrays;

public class ObjectEntryCollection {
    private final ObjectEntry[] entries;

    public ObjectEntryCollection(ObjectEntry[] entries) {
        this.entries = entries;
    }

    public ObjectEntry getFirstElement() {
        return entries.length == 0 ? null : entries[0];
    }

    public boolean hasNoElements() {
        return entries.length == 0;
    }

    public ObjectEntryEnumeration elements() {
        return new ObjectEntryEnumeration(Arrays.asList(entries));
    }
}
