// Stand-in for the admin console's GlobalScope (com.novell.application.console.snapin.scope): a snap-in for the whole console.
package com.novell.application.console.snapin.scope;

public class GlobalScope extends Scope {
    public GlobalScope(String snapinType) {
        super(snapinType);
    }
}
