// Stand-in for the admin console's snap-in scopes (com.novell.application.console.snapin.scope): the kind of snap-in a registration is for.
package com.novell.application.console.snapin.scope;

public class Scope {
    private final String snapinType;

    public Scope(String snapinType) {
        this.snapinType = snapinType;
    }

    public String getSnapinType() {
        return snapinType;
    }
}
