// Stand-in for the admin console's ObjectEntry (com.novell.application.console.snapin): a directory object
// by its LDAP DN, shown with dotted names ("admin.novell"); the tree root has the DN "".
package com.novell.application.console.snapin;

import com.novell.admin.ns.nds.NDSNamespace;

public class ObjectEntry {
    private final NDSNamespace namespace;
    private final String dn;
    private final String className;
    private final String rootName;

    public ObjectEntry(NDSNamespace namespace, String dn, String className, String rootName) {
        this.namespace = namespace;
        this.dn = dn;
        this.className = className;
        this.rootName = rootName;
    }

    public String getDN() {
        return dn;
    }

    public Object getNamespace() {
        return namespace;
    }

    public ObjectType getObjectType() {
        return new ObjectType(className, namespace);
    }

    /** The leaf name ("admin"); the tree root's name is ".TREE.". */
    public String getName() {
        if (dn.length() == 0) return rootName;
        String rdn = dn.split("(?<!\\\\),")[0];
        return rdn.substring(rdn.indexOf('=') + 1);
    }

    /** The dotted name ("admin.novell"). */
    public String getFullName() {
        StringBuilder b = new StringBuilder();
        for (String rdn : dn.split("(?<!\\\\),")) {
            if (b.length() > 0) b.append('.');
            b.append(rdn.substring(rdn.indexOf('=') + 1).replace(".", "\\."));
        }
        return b.toString();
    }

    public ObjectEntry getParent() {
        int i = dn.indexOf(',');
        return i < 0 ? namespace.getRoot() : new ObjectEntry(namespace, dn.substring(i + 1), null, null);
    }
}
