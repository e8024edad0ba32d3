// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.NSObject): a directory object with its attributes and classes, read or to be written.
package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.ArrayList;
import java.util.List;

public class NSObject {
    private final ObjectEntry entry;
    private final List<ObjectAttribute> attributes;
    private final List<String> deleted = new ArrayList<String>();
    private final List<ClassDefinition> classes = new ArrayList<ClassDefinition>();

    public NSObject(ObjectEntry entry, List<ObjectAttribute> attributes) {
        this.entry = entry;
        this.attributes = attributes;
        ObjectAttribute oc = getAttribute("objectClass");
        if (oc != null)
            for (Object v : oc.values) classes.add(new ClassDefinition(v.toString()));
    }

    public ObjectEntry getObjectEntry() {
        return entry;
    }

    public List<ObjectAttribute> getAttributes() {
        return attributes;
    }

    public ObjectAttribute getAttribute(String name) {
        String ldapName = com.novell.admin.ns.nds.NDSNamespace.ldapAttributeName(name);
        for (ObjectAttribute a : attributes)
            if (a.getAttributeDefinition().getName().equalsIgnoreCase(ldapName)) return a;
        return null;
    }

    public void addAttribute(ObjectAttribute attribute) {
        attributes.add(attribute);
    }

    /** Drops an attribute; update() removes it from the directory. */
    public void deleteAttribute(String name) {
        ObjectAttribute a = getAttribute(name);
        if (a != null && attributes.remove(a)) deleted.add(a.getAttributeDefinition().getName());
    }

    public List<String> getDeletedAttributes() {
        return deleted;
    }

    public ClassDefinition[] getClassDefinitions() {
        return classes.toArray(new ClassDefinition[classes.size()]);
    }

    /** Adds an auxiliary class; update() writes it. */
    public boolean addAuxiliaryClassDefinition(ClassDefinition aux, Object unused) {
        ObjectAttribute oc = getAttribute("objectClass");
        if (oc == null) return false;
        oc.values.add(new StringValue(0, aux.getName()));
        return classes.add(aux);
    }
}
