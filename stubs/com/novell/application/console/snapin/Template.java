// Stand-in for the admin console's Template (com.novell.application.console.snapin): a snap-in given the instance data of its registration.
package com.novell.application.console.snapin;

public interface Template {
    void setInstanceData(Object data);
}
