// Stand-in for the admin console's NamespaceTypeScope (com.novell.application.console.snapin.scope): a snap-in for one object type of a namespace.
package com.novell.application.console.snapin.scope;

public class NamespaceTypeScope extends Scope {
    private final String namespace;
    private final String objectType;

    public NamespaceTypeScope(String snapinType, String namespace, String objectType) {
        super(snapinType);
        this.namespace = namespace;
        this.objectType = objectType;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getObjectType() {
        return objectType;
    }
}
