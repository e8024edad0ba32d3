// Stand-in for the admin console's Namespace (com.novell.application.console.snapin): a namespace that holds object entries.
package com.novell.application.console.snapin;

public interface Namespace {
    String getUniqueID();
}
