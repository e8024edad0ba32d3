// Stand-in for the admin console's MultiSelectNamespaceBaseTypeScope (com.novell.application.console.snapin.scope): as NamespaceTypeScope, for several selected objects.
package com.novell.application.console.snapin.scope;

public class MultiSelectNamespaceBaseTypeScope extends NamespaceTypeScope {
    public MultiSelectNamespaceBaseTypeScope(String snapinType, String namespace, String objectType) {
        super(snapinType, namespace, objectType);
    }
}
