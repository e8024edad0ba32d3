// Stand-in for the maker's XML event bus (com.novell.xis.base.XisListener): a service subscribed to actions.
package com.novell.xis.base;

public interface XisListener {
    void handleEvent(XisEvent event);
}
