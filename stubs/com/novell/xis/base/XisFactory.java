// Stand-in for the maker's XML event bus (com.novell.xis.base.XisFactory): makes events.
package com.novell.xis.base;

import org.w3c.dom.Element;

public class XisFactory {
    public static XisEvent createEvent(String action, Element object, Element parms) {
        return new XisEvent(action, object, parms);
    }
}
