// Stand-in for the admin console's RegistrationItem (com.novell.application.console.snapin): a snap-in class registered for a scope.
package com.novell.application.console.snapin;

import com.novell.application.console.snapin.scope.Scope;

public class RegistrationItem {
    private final Scope scope;
    private final String className;
    private final Object instanceData;

    public RegistrationItem(Scope scope, String className) {
        this(scope, className, null);
    }

    public RegistrationItem(Scope scope, String className, Object instanceData) {
        this.scope = scope;
        this.className = className;
        this.instanceData = instanceData;
    }

    public Scope getScope() {
        return scope;
    }

    public String getClassName() {
        return className;
    }

    public Object getInstanceData() {
        return instanceData;
    }
}
