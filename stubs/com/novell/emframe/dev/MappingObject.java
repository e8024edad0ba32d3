// Stand-in for the web admin framework's MappingObject (com.novell.emframe.dev): dotted console names to LDAP DNs and back.
package com.novell.emframe.dev;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;

public class MappingObject {
    final NDSNamespace namespace;

    public MappingObject(NDSNamespace namespace) {
        this.namespace = namespace;
    }

    public String NDSNameToLDAPName(ObjectEntry entry) {
        return entry.getDN();
    }

    /** The DN of a dotted name; null when it names no object. */
    public String NDSNameToLDAPName(String name) {
        try {
            return namespace.getObjectEntry(name).getDN();
        } catch (SPIException e) {
            return null;
        }
    }

    public static String LDAPNameToNDSName(String dn) {
        return new ObjectEntry(null, dn, null, null).getFullName();
    }
}
