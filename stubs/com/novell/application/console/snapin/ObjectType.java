// Stand-in for the admin console's ObjectType (com.novell.application.console.snapin): the class of a
// directory object and the namespace it lives in.
package com.novell.application.console.snapin;

public class ObjectType {
    private final String name;
    private final Namespace namespace;

    public ObjectType(String name, Namespace namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public Namespace getNamespace() {
        return namespace;
    }
}
