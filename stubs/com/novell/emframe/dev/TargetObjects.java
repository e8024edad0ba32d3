// Stand-in for the web admin framework's TargetObjects (com.novell.emframe.dev): the objects a task acts on,
// named in one comma-separated string; names that don't resolve are kept with their errors.
package com.novell.emframe.dev;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;

import java.util.ArrayList;
import java.util.List;

public class TargetObjects {
    private final List<ObjectEntry> entries = new ArrayList<ObjectEntry>();
    private final List<String> bad = new ArrayList<String>();
    private final List<Exception> errors = new ArrayList<Exception>();

    public TargetObjects(String names, TaskContext context) {
        ObjectEntry root = (ObjectEntry) context.getAuthenticationBroker().getAPIObject("NDSNamespace");
        for (String name : names.split(",")) {
            try {
                entries.add(((NDSNamespace) root.getNamespace()).getObjectEntry(name.trim()));
            } catch (Exception e) {
                bad.add(name);
                errors.add(e);
            }
        }
    }

    public int getCount() {
        return entries.size();
    }

    public boolean isMultiple() {
        return entries.size() > 1;
    }

    public ObjectEntry getObjectEntry() {
        return entries.get(0);
    }

    public ObjectEntryEnumeration getObjectEntryEnumeration() {
        return new ObjectEntryEnumeration(entries);
    }

    public String[] getBadObjectNames() {
        return bad.isEmpty() ? null : bad.toArray(new String[bad.size()]);
    }

    public Exception[] getErrors() {
        return errors.isEmpty() ? null : errors.toArray(new Exception[errors.size()]);
    }
}
