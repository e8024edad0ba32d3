// Stand-in for the admin console's ObjectEntryEnumeration (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

import java.util.Iterator;
import java.util.List;

public class ObjectEntryEnumeration {
    private final Iterator<ObjectEntry> it;

    public ObjectEntryEnumeration(List<ObjectEntry> entries) {
        this.it = entries.iterator();
    }

    public boolean hasMoreElements() {
        return it.hasNext();
    }

    public ObjectEntry next() {
        return it.next();
    }

    public ObjectEntry nextElement() {
        return it.next();
    }
}
